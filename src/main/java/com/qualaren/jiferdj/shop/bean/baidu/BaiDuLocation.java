/*
 * Latitude and longitude kept as strings; turning them into numbers is left to the reader.
 */
package com.qualaren.jiferdj.shop.bean.baidu;

/**
 * 百度地理编码的经纬度
 */
public class BaiDuLocation {
	private String lat;//纬度
	private String lng;//经度

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
