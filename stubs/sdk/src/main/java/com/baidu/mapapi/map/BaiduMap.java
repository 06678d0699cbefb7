// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap: only the member the app calls.
package com.baidu.mapapi.map;

public class BaiduMap {

	public void setMyLocationEnabled(boolean enabled) {
	}
}
