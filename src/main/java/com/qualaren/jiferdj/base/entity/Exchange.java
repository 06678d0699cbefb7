/*
 * Holds a redemption voucher: whether it is used or expired, its expiry date as text, and the id,
 * type and name of the goods it redeems.
 */
package com.qualaren.jiferdj.base.entity;

//兑换券
public class Exchange extends Entity {
	private static final long serialVersionUID = 1739443552384596695L;

	/**
	 * Boxed Booleans, so used and expired can each be null as well as true or false, and unboxing
	 * a null throws.
	 */
	private Boolean used;//是否已使用

	private Boolean expired;//是否已过期

	/**
	 * Kept as a string; no date parsing is done here.
	 */
	private String expireDate;//有效期

	private String commId;//兑换的商品id

	private String type;//商品类型
	private String commName;//兑换的商品名称

	public Boolean getUsed() {
		return used;
	}

	public void setUsed(Boolean used) {
		this.used = used;
	}

	public Boolean getExpired() {
		return expired;
	}

	public void setExpired(Boolean expired) {
		this.expired = expired;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public String getCommId() {
		return commId;
	}

	public void setCommId(String commId) {
		this.commId = commId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCommName() {
		return commName;
	}

	public void setCommName(String commName) {
		this.commName = commName;
	}
}
