/*
 * Gson target for the system dictionary response, read through getData.
 */
package com.qualaren.jiferdj.shop.bean.SysBean;

/**
 * 系统字典（SYS_URL）的返回，用Gson读取。data中四项都是文本：
 * message、validation为json，area、item为xml。
 */
public class SysBean {
	/**
	 * Stays null when the response has no data object, so callers must check before reading.
	 */
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	/**
	 * Static, so Gson can create it without an enclosing SysBean.
	 */
	public static class DataBean {
		private String message;//提示信息 E.*
		private String validation;//校验提示 Pattern.*
		private String area;//区域
		private String item;//选项字典

		public String getMessage() {
			return message;
		}

		public String getValidation() {
			return validation;
		}

		public String getArea() {
			return area;
		}

		public String getItem() {
			return item;
		}
	}
}
