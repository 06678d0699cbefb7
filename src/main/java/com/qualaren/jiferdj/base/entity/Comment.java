/*
 * Holds one review that ties an order, a beautician and a user to a star rating, review text, tags
 * and an end flag. Every field can be null, the rating too since it is a boxed Integer, and
 * nothing is checked here.
 */
package com.qualaren.jiferdj.base.entity;

//评价
public class Comment extends Entity {
	private static final long serialVersionUID = -8907186339906318643L;

	private String orderId;//订单id

	private String beauticianId;//美容师id

	private String userId;//用户id

	private Integer star;//星级

	private String text;//评价内容

	/**
	 * The tags stay in one string, so "neat#on time" holds two tags; splitting them is up to
	 * callers.
	 */
	private String tag;//标签，以#分隔

	private String isEnd;//"yes"为最后一次评价

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getBeauticianId() {
		return beauticianId;
	}

	public void setBeauticianId(String beauticianId) {
		this.beauticianId = beauticianId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Integer getStar() {
		return star;
	}

	public void setStar(Integer star) {
		this.star = star;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getIsEnd() {
		return isEnd;
	}

	public void setIsEnd(String isEnd) {
		this.isEnd = isEnd;
	}

}
