/*
 * Gson target whose result is null when the response has none.
 */
package com.qualaren.jiferdj.shop.bean.baidu;

/**
 * 百度地理编码的返回（Gson）
 */
public class BaiDuBean {
	private BaiDuResult result;

	public BaiDuResult getResult() {
		return result;
	}
}
