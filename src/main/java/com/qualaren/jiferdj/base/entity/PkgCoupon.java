/*
 * Entity with only the inherited id and its own serialVersionUID.
 */
package com.qualaren.jiferdj.base.entity;

//套餐中的优惠券
public class PkgCoupon extends Entity {
	private static final long serialVersionUID = 631200871636111610L;
}
