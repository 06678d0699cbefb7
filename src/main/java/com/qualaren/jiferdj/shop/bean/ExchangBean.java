/*
 * Holds one exchange-coupon row: the row's view and its expiry come from the constructor, while
 * the coupon id, product id, type, shown text and used flag are filled in afterwards through
 * setters or the public fields.
 */
package com.qualaren.jiferdj.shop.bean;

import android.widget.LinearLayout;

/**
 * 兑换券一行的视图和状态，同CouponBean，另有商品id和类型
 */
public class ExchangBean {
	/**
	 * Public like every field here, so callers may read it directly or through the getter.
	 */
	public LinearLayout ll;
	public boolean expired;
	/**
	 * 兑换券列表里放的是商品名称
	 */
	public String coupondPrice;
	public String userCoupondId;
	public String productId;
	public String type;
	public boolean isUsed;

	/**
	 * Only the view and expiry are set here; the three strings stay null and isUsed false until
	 * set.
	 */
	public ExchangBean(LinearLayout ll, boolean expired) {
		super();
		this.ll = ll;
		this.expired = expired;
	}
	public LinearLayout getLl() {
		return ll;
	}
	public boolean isExpired() {
		return expired;
	}
	public boolean isUsed() {
		return isUsed;
	}
	public void setUsed(boolean isUsed) {
		this.isUsed = isUsed;
	}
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
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
