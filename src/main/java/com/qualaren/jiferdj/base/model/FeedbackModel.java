/*
 * Carries one piece of user feedback: the user's id and the feedback text.
 */
package com.qualaren.jiferdj.base.model;

public class FeedbackModel extends Model {
	private static final long serialVersionUID = -2593840482869305339L;

	private String userId;

	private String cont;//反馈内容

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCont() {
		return cont;
	}

	public void setCont(String cont) {
		this.cont = cont;
	}

}
