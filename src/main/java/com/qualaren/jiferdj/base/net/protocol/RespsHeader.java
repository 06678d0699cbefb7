/*
 * Result header of each response: a result code string and two string arrays of message keys and
 * error keys, all stored and returned as given.
 */
package com.qualaren.jiferdj.base.net.protocol;

import java.io.Serializable;

/**
 * 响应头。ret："S"成功，"F"失败，"R"需要重新确认；
 * msg为业务提示的键（E.*），err为校验错误的键（Pattern.* 等），都可能为null。
 */
public class RespsHeader implements Serializable {
	private static final long serialVersionUID = -1764550927215300428L;

	private String ret;

	/**
	 * The arrays are handed out directly, so any change a caller makes to them shows in this
	 * header.
	 */
	private String[] msg;

	private String[] err;

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String[] getMsg() {
		return msg;
	}

	public void setMsg(String[] msg) {
		this.msg = msg;
	}

	public String[] getErr() {
		return err;
	}

	public void setErr(String[] err) {
		this.err = err;
	}

}
