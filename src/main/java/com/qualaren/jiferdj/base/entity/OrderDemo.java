/*
 * Request data for ordering an activity package: the user id, the package id and a quantity. The
 * quantity is a boxed Integer, so it may be null.
 */
package com.qualaren.jiferdj.base.entity;

//活动套餐下单
public class OrderDemo extends Entity {
	private static final long serialVersionUID = 4590918294016240934L;

	private String userId;//用户id

	private String comboId;//活动套餐id

	private Integer quaSntity;//数量

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getComboId() {
		return comboId;
	}

	public void setComboId(String comboId) {
		this.comboId = comboId;
	}

	public Integer getQuaSntity() {
		return quaSntity;
	}

	public void setQuaSntity(Integer quaSntity) {
		this.quaSntity = quaSntity;
	}

}
