/*
 * Gson target wrapping the location, null when absent.
 */
package com.qualaren.jiferdj.shop.bean.baidu;

/**
 * 百度地理编码的result
 */
public class BaiDuResult {
	private BaiDuLocation location;

	public BaiDuLocation getLocation() {
		return location;
	}
}
