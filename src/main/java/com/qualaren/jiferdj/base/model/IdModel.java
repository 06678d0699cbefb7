/*
 * Carries a general id together with the id of a purchased service, so one request can name both.
 */
package com.qualaren.jiferdj.base.model;

public class IdModel extends Model {
	private static final long serialVersionUID = 5259434907509393874L;

	private String id;

	private String userServeId;//已购服务id

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserServeId() {
		return userServeId;
	}

	public void setUserServeId(String userServeId) {
		this.userServeId = userServeId;
	}

}
