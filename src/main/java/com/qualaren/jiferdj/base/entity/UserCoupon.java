/*
 * Links a coupon a user has claimed to its Coupon, held as a full object.
 */
package com.qualaren.jiferdj.base.entity;

//用户领取的优惠券
public class UserCoupon extends Entity {
	private static final long serialVersionUID = 3017375220482498139L;

	private Coupon coupon;//优惠券

	public Coupon getCoupon() {
		return coupon;
	}

	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}

}
