/*
 * Holds the fields read back from a WeChat Pay unified order call: return and result codes, app
 * id, merchant id, prepay id and nonce string, all as strings. Both return_code and result_code
 * are kept, so a caller can tell a failed call apart from a failed business result.
 */
package com.qualaren.jiferdj.base.pay.wxpay;

import java.io.Serializable;

/**
 * 微信统一下单的返回，字段名与微信接口一致
 */
public class UnifiedOrderReturn implements Serializable {
	private static final long serialVersionUID = -7784265853106150709L;

	private String return_code;

	private String result_code;

	private String appid;

	private String mch_id;//商户号

	private String prepay_id;//预支付id

	private String nonce_str;

	public String getReturn_code() {
		return return_code;
	}

	public void setReturn_code(String return_code) {
		this.return_code = return_code;
	}

	public String getResult_code() {
		return result_code;
	}

	public void setResult_code(String result_code) {
		this.result_code = result_code;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getMch_id() {
		return mch_id;
	}

	public void setMch_id(String mch_id) {
		this.mch_id = mch_id;
	}

	public String getPrepay_id() {
		return prepay_id;
	}

	public void setPrepay_id(String prepay_id) {
		this.prepay_id = prepay_id;
	}

	public String getNonce_str() {
		return nonce_str;
	}

	public void setNonce_str(String nonce_str) {
		this.nonce_str = nonce_str;
	}

}
