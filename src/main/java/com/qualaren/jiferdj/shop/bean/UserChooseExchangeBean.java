/*
 * Records the exchange coupon the user picked, with the same productId and type fields as
 * ExchangBean plus a chosen flag.
 */
package com.qualaren.jiferdj.shop.bean;

/**
 * 用户选中的兑换券
 */
public class UserChooseExchangeBean {
	/**
	 * Fields are public, so callers can use them directly or through the getters and setters.
	 */
	public String exchangeName;
	public String exchangeId;
	public String productId;
	public String type;
	/**
	 * Defaults to false until setIschoose(true) marks the coupon as picked.
	 */
	public boolean ischoose;

	public String getExchangeName() {
		return exchangeName;
	}
	public void setExchangeName(String exchangeName) {
		this.exchangeName = exchangeName;
	}
	public String getExchangeId() {
		return exchangeId;
	}
	public void setExchangeId(String exchangeId) {
		this.exchangeId = exchangeId;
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
	public boolean isIschoose() {
		return ischoose;
	}
	public void setIschoose(boolean ischoose) {
		this.ischoose = ischoose;
	}
}
