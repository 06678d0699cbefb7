/*
 * Identifies the current user and the located area for each request, both as string ids.
 */
package com.qualaren.jiferdj.base.net.protocol;

import java.io.Serializable;

/**
 * 请求信息：当前用户和定位区域
 */
public class ReqstInfo implements Serializable {
	private static final long serialVersionUID = 2305867731648129042L;

	private String userId;//用户id

	private String gpsArea;//当前城市的区域id

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGpsArea() {
		return gpsArea;
	}

	public void setGpsArea(String gpsArea) {
		this.gpsArea = gpsArea;
	}

}
