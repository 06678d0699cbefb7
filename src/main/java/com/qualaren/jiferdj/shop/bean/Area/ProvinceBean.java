package com.qualaren.jiferdj.shop.bean.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * One province element of the area XML with its cities in XML order.
 */
public class ProvinceBean {
	private String name;
	private List<CityBean> cityBean = new ArrayList<CityBean>();

	public ProvinceBean(String name) {
		super();
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public List<CityBean> getCityBean() {
		return cityBean;
	}
}
