/*
 * Carries a single user id on top of whatever Model provides.
 */
package com.qualaren.jiferdj.base.model;

public class CrowdUserModel extends Model {
	private static final long serialVersionUID = 774678826663027296L;

	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
