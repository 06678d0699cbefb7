/*
 * Carries an allas entry: its own allasId, the owning user id, the allas text and a numeric
 * allasType. It extends Entity rather than Model and declares no validation constraints, so any
 * values, including nulls, are accepted.
 */
package com.qualaren.jiferdj.base.model;

import com.qualaren.jiferdj.base.entity.Entity;

public class AllasModel  extends Entity{
	private static final long serialVersionUID = 157249867595722443L;

	private String allasId;
	
	private String userId;
	
	private String allas;
	
	private Integer allasType;

	public String getAllasId() {
		return allasId;
	}

	public void setAllasId(String allasId) {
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
