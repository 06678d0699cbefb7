/*
 * Holds one package line of an order: its name and a boxed Integer quantity that may be null.
 */
package com.qualaren.jiferdj.base.entity;

//订单中的套餐
public class OrderPkg extends Entity {
	private static final long serialVersionUID = 1876632572181650306L;

	private String name;//套餐名

	private Integer quantity;//数量

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

}
