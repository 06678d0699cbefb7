package com.qualaren.jiferdj.shop.bean.Area;

/**
 * One city of the area XML: its id (sent as gpsArea) and its name (the key of the application's
 * area map).
 */
public class AreaInfoBean {
	private String id;
	private String name;

	public AreaInfoBean(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
