/*
 * Carries one HTTP exchange in both directions: the URL from the constructor and a request body
 * set later, then the status code and response text written back onto the same object. kind lets
 * the caller's handler tell replies apart when several requests are outstanding.
 */
package com.qualaren.jiferdj.shop.bean;

import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.ReqstHeader;
import com.qualaren.jiferdj.shop.base.BaseWatched;

/**
 * 一次http请求：放进Intent的"Http_Key"交给HttpServer发送，
 * 返回后由JiferHomeApplication.handler调用notifyAllWatcher()通知观察者。
 */
public class HttpBean extends BaseWatched {
	/**
	 * Fixes the serialized form, so objects written and read back match even if fields are added.
	 */
	private static final long serialVersionUID = -2877906423158160771L;

	private String url;//请求地址

	private Reqst<?> reqst;//请求体

	/**
	 * Starts at 0 until setKind is called, so callers should pick non-zero kinds to tell them from
	 * an unset one.
	 */
	private int kind;//调用者自定的请求类别，返回时据此区分

	public String code;//http状态码，如"200"；为null表示没有返回

	private String json;//返回内容

	/**
	 * 调用处都传url、附加参数（一般为""）、请求头、数据键（如"id"）和附加对象（一般为null）；
	 * 发送只用url，请求头在reqst里
	 */
	public HttpBean(String url, String param, ReqstHeader header, String key, Object obj) {
		// Of the five arguments only url is stored; reqst, kind, code and json start null or 0.
		super();
		this.url = url;
	}

	public String getURL() {
		return url;
	}

	public Reqst<?> getReqst() {
		return reqst;
	}

	public void setReqst(Reqst<?> reqst) {
		this.reqst = reqst;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

}
