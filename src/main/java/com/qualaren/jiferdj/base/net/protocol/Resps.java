/*
 * Generic response envelope: a result header, a map of named values of type T, and an extra
 * string. json2Resps is the entry point. It builds the parameterized type Resps<clazz>, so Jackson
 * reads every map value as clazz instead of as a raw Map.
 */
package com.qualaren.jiferdj.base.net.protocol;

import com.fasterxml.jackson.databind.type.TypeFactory;
import com.qualaren.jiferdj.base.util.JsonUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * 响应体：{"header":{ret,msg,err},"data":{键:值},"var":"..."}
 * data的每个值按T读取；T为Object或List时，对象读成Map、数组读成List、整数读成Integer、小数读成Double。
 */
public class Resps<T> implements Serializable {
	private static final long serialVersionUID = 6120885362408795313L;

	private RespsHeader header;

	private Map<String, T> data;

	private String var;//附加值，含义由接口决定

	/**
	 * 把返回的json转成Resps，data中的值按clazz读取
	 * @param json 服务器返回的内容
	 * @param clazz data中值的类型，如 AppVer.class、Cust[].class、Object.class
	 */
	public static <T> Resps<T> json2Resps(String json, Class<T> clazz) {
		// Parse failures come out of JsonUtil as IllegalArgumentException. With Cust[].class, data
		// becomes a Map<String, Cust[]>.
		return JsonUtil.toObject(json, TypeFactory.defaultInstance()
				.constructParametricType(Resps.class, clazz));
	}

	public RespsHeader getHeader() {
		return header;
	}

	public void setHeader(RespsHeader header) {
		this.header = header;
	}

	public Map<String, T> getData() {
		return data;
	}

	public void setData(Map<String, T> data) {
		this.data = data;
	}

	public String getVar() {
		return var;
	}

	public void setVar(String var) {
		this.var = var;
	}

}
