/*
 * Holds a coupon's name and face value. The value is a BigDecimal, so an amount such as 10.50
 * keeps its exact cents.
 */
package com.qualaren.jiferdj.base.entity;

import java.math.BigDecimal;

//优惠券
public class Coupon extends Entity {
	private static final long serialVersionUID = 9077926645179537627L;

	private String name;

	private BigDecimal price;//面额

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

}
