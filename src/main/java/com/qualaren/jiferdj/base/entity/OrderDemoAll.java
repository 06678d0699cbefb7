/*
 * Entity subtype for an order, holding the full Combo object, the user id, a state code, a time
 * string, a BigDecimal amount and a quantity.
 */
package com.qualaren.jiferdj.base.entity;

import java.math.BigDecimal;

public class OrderDemoAll extends Entity {

    private static final long serialVersionUID = -3706193212416662307L;
    private String orderId;
    private Combo combo;
    private String userId;
    private Integer orderState;
    private String STime;
    private BigDecimal BP;
    private Integer quaSntity;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Combo getCombo() {
        return combo;
    }

    public void setCombo(Combo combo) {
        this.combo = combo;
    }

    /**
     * Under JavaBeans naming, these accessors expose a property named user, not userId, even
     * though they read and write the userId field.
     */
    public String getUser() {
        return userId;
    }

    public void setUser(String userId) {
        this.userId = userId;
    }

    public Integer getOrderState() {
        return orderState;
    }

    public void setOrderState(Integer orderState) {
        this.orderState = orderState;
    }

    /**
     * The JavaBeans introspector keeps a name unchanged when its first two letters are capitals,
     * so this property is STime, and likewise BP.
     */
    public String getSTime() {
        return STime;
    }

    public void setSTime(String sTime) {
        STime = sTime;
    }

    public BigDecimal getBP() {
        return BP;
    }

    public void setBP(BigDecimal bP) {
        BP = bP;
    }

    public Integer getQuaSntity() {
        return quaSntity;
    }

    public void setQuaSntity(Integer quaSntity) {
        this.quaSntity = quaSntity;
    }
}
