/*
 * Pairs a user coupon id with its price text, plus an int icon. The public fields are declared at
 * the end of the class.
 */
package com.qualaren.jiferdj.shop.bean;

public class UserChooseCouponBean {
	public String getUserCoupondId() {
		return userCoupondId;
	}
	public void setUserCoupondId(String userCoupondId) {
		this.userCoupondId = userCoupondId;
	}
	public String getCoupondPrice() {
		return coupondPrice;
	}
	public void setCoupondPrice(String coupondPrice) {
		this.coupondPrice = coupondPrice;
	}
	/**
	 * icon is not set here and stays 0 until setIcon is called.
	 */
	public UserChooseCouponBean(String userCoupondId, String coupondPrice) {
		super();
		this.userCoupondId = userCoupondId;
		this.coupondPrice = coupondPrice;
	}
	public UserChooseCouponBean() {
		super();
	}
	public int icon;
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	
	public String userCoupondId;
	public String coupondPrice;
}
