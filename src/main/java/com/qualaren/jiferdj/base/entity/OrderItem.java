/*
 * Entity that adds no fields to the id it inherits.
 */
package com.qualaren.jiferdj.base.entity;

//订单项
public class OrderItem extends Entity {
	private static final long serialVersionUID = 4003377155545844410L;
}
