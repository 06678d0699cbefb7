package com.qualaren.jiferdj.shop.bean.Area;

/**
 * One city element of the area XML, listed by name in the city picker.
 */
public class CityBean {
	private String name;

	public CityBean(String name) {
		super();
		this.name = name;
	}
	public String getName() {
		return name;
	}
}
