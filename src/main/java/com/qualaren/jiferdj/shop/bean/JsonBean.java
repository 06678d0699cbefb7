/*
 * Wraps a list of JsonTestBean items in data; Type declares no method it must implement.
 */
package com.qualaren.jiferdj.shop.bean;

import java.lang.reflect.Type;
import java.util.List;

public class JsonBean implements Type{
	public List<JsonTestBean> data;

	public JsonBean() {
		super();
	}

	public JsonBean(List<JsonTestBean> data) {
		super();
		this.data = data;
	}

	public List<JsonTestBean> getData() {
		return data;
	}

	public void setData(List<JsonTestBean> data) {
		this.data = data;
	}


}
