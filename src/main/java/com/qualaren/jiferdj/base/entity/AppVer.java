/*
 * Holds an app version number and its install package path as plain strings, stored and returned
 * unchanged with no checks.
 */
package com.qualaren.jiferdj.base.entity;

//APP版本
public class AppVer extends Entity {
	private static final long serialVersionUID = 6733131366023003391L;

	private String ver;//版本号

	private String path;//安装包路径，接在DOWNLOAD_ADDRESS后

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
