/*
 * Entity subtype that stores one allas string for a user, together with its own id and a type
 * code, each reached through a plain getter and setter pair.
 */
package com.qualaren.jiferdj.base.entity;

public class Allas extends Entity {

    private static final long serialVersionUID = -1428751732292667571L;
    private String allasId;
    private String userId;
    private String allas;
    /**
     * Boxed Integer, so the type reads null until it is set, rather than 0.
     */
    private Integer allasType;

    public String getAllasId () {
        return allasId;
    }
    public void setAllasId (String allasId) {
        this.allasId = allasId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAllas() {
        return allas;
    }
    public void setAllas(String allas) {
        this.allas = allas;
    }

    public Integer getAllasType() {
        return allasType;
    }

    public void setAllasType(Integer allasType) {
        this.allasType = allasType;
    }
}
