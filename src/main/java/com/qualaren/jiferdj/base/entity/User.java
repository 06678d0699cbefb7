/*
 * Holds a user's nickname, a crowdfunding flag and a push registration id, all as plain strings.
 */
package com.qualaren.jiferdj.base.entity;

//用户
public class User extends Entity {
	private static final long serialVersionUID = -1566622676683807415L;

	private String alias;//昵称

	/**
	 * A text flag, so test it with "0".equals rather than by parsing.
	 */
	private String isCrowdf;//是否参与众筹，0否

	private String regId;//极光推送注册id

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getIsCrowdf() {
		return isCrowdf;
	}

	public void setIsCrowdf(String isCrowdf) {
		this.isCrowdf = isCrowdf;
	}

	public String getRegId() {
		return regId;
	}

	public void setRegId(String regId) {
		this.regId = regId;
	}

}
