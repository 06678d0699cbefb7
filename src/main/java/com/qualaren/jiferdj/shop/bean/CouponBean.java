/*
 * Holds one coupon's state: the LinearLayout it is shown in, the expired and used flags, the price
 * text and the user coupon id. All fields are public, so the getters and setters only offer
 * another way to reach them.
 */
package com.qualaren.jiferdj.shop.bean;

import android.widget.LinearLayout;

public class CouponBean {
	public LinearLayout ll;
	public  boolean expired;
	public String coupondPrice;
	public String userCoupondId;
	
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
	public  boolean isUsed;
	public boolean isUsed() {
		return isUsed;
	}
	public void setUsed(boolean isUsed) {
		this.isUsed = isUsed;
	}
	/**
	 * Sets only the row and the expired flag; price and id stay null and isUsed stays false.
	 */
	public CouponBean(LinearLayout ll, boolean expired) {
		super();
		this.ll = ll;
		this.expired = expired;
	}
	
	public CouponBean() {
		super();
	}
	public LinearLayout getLl() {
		return ll;
	}
	public void setLl(LinearLayout ll) {
		this.ll = ll;
	}
	public boolean isExpired() {
		return expired;
	}
	public void setExpired(boolean expired) {
		this.expired = expired;
	}
	
	
}
