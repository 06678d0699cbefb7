/*
 * Display holder for one order: its id, the Combo it covers, the user id, state, a time string, a
 * BigDecimal amount and a quantity. Unlike the Model types, it extends nothing and is not
 * Serializable.
 */
package com.qualaren.jiferdj.base.model;

import com.qualaren.jiferdj.base.entity.Combo;

import java.math.BigDecimal;

public class OrderDemoAllModel {//订单展示model

	private String orderId;
	private Combo combo;
	private String userId;
	private Integer orderState;
	private String STime;
	private BigDecimal BP;
	private Integer quaSntity;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public Combo getCombo() {
		return combo;
	}

	public void setCombo(Combo combo) {
		this.combo = combo;
	}

	/**
	 * This getter and setter expose userId under the bean property name user. Anything that binds
	 * by property name sees user, not userId.
	 */
	public String getUser() {
		return userId;
	}

	public void setUser(String userId) {
		this.userId = userId;
	}

	public Integer getOrderState() {
		return orderState;
	}

	public void setOrderState(Integer orderState) {
		this.orderState = orderState;
	}

	public String getSTime() {
		return STime;
	}

	public void setSTime(String sTime) {
		STime = sTime;
	}

	public BigDecimal getBP() {
		return BP;
	}

	public void setBP(BigDecimal bP) {
		BP = bP;
	}

	public Integer getQuaSntity() {
		return quaSntity;
	}

	public void setQuaSntity(Integer quaSntity) {
		this.quaSntity = quaSntity;
	}


}
