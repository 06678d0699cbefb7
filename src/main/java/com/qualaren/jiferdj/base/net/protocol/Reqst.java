/*
 * Generic request envelope that groups the client header, the user and area info, and a business
 * payload of type T.
 */
package com.qualaren.jiferdj.base.net.protocol;

import java.io.Serializable;

/**
 * 请求体：header（客户端信息）、info（用户与区域）、data（业务数据）。
 * 整个对象随HttpBean放进Intent，所以它和data都必须可序列化。
 */
public class Reqst<T> implements Serializable {
	private static final long serialVersionUID = 4873412069853027319L;

	private ReqstHeader header;

	private ReqstInfo info;

	/**
	 * T has no bound, so a payload that is not Serializable still compiles but fails once the
	 * envelope is serialized.
	 */
	private T data;

	public ReqstHeader getHeader() {
		return header;
	}

	public void setHeader(ReqstHeader header) {
		this.header = header;
	}

	public ReqstInfo getInfo() {
		return info;
	}

	public void setInfo(ReqstInfo info) {
		this.info = info;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

}
