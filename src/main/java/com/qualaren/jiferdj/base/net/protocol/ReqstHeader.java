/*
 * Describes the client in each request: app name, operating system string and app version, all
 * plain strings set by the caller.
 */
package com.qualaren.jiferdj.base.net.protocol;

import java.io.Serializable;

/**
 * 请求头：应用名、系统版本、应用版本
 */
public class ReqstHeader implements Serializable {
	private static final long serialVersionUID = -6218093447510391536L;

	private String app;//应用名

	private String os;//如 "android 23"

	private String ver;//应用版本号

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

}
