/*
 * Holds the request fields for a WeChat Pay unified order: goods description, order number, client
 * IP and amount. The amount is a string of whole cents, so 12.50 yuan is sent as "1250".
 */
package com.qualaren.jiferdj.base.pay.wxpay.model;

import java.io.Serializable;

/**
 * 微信统一下单的请求数据，字段名与微信接口一致
 */
public class UnifiedOrderModel implements Serializable {
	private static final long serialVersionUID = -6307956687872664034L;

	private String body;//商品描述

	private String out_trade_no;//订单号

	/**
	 * Filled in by the caller; nothing here sets it.
	 */
	private String spbill_create_ip;//终端IP

	private String total_fee;//金额（分）

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getSpbill_create_ip() {
		return spbill_create_ip;
	}

	public void setSpbill_create_ip(String spbill_create_ip) {
		this.spbill_create_ip = spbill_create_ip;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

}
