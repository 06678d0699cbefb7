/*
 * Carries user account data for requests: id, login name, password, SMS code, inviter, sales
 * adviser number, mobile and nickname. All fields are plain strings stored as given, with no
 * format checks, so checking a phone number or an SMS code is left to callers or the server.
 */
package com.qualaren.jiferdj.base.model;

public class UserModel extends Model {
	private static final long serialVersionUID = -602874923842806510L;

	private String id;

	private String username;//手机号

	private String pwd;//密码

	private String sms;//短信验证码

	private String invtUsername;//邀请人

	private String rep;//销售顾问编号

	private String mobile;

	private String alias;//昵称

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getSms() {
		return sms;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}

	public String getInvtUsername() {
		return invtUsername;
	}

	public void setInvtUsername(String invtUsername) {
		this.invtUsername = invtUsername;
	}

	public String getRep() {
		return rep;
	}

	public void setRep(String rep) {
		this.rep = rep;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

}
