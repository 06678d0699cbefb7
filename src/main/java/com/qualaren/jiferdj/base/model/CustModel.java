/*
 * Carries a customer's address record: id, name, sex, city, compound, street address, phone and
 * map position. Latitude and longitude travel as strings, e.g. "31.23" and "121.47", so they need
 * parsing before any distance work.
 */
package com.qualaren.jiferdj.base.model;

public class CustModel extends Model {
	private static final long serialVersionUID = -4843450691681147260L;

	private String id;

	private String name;

	/**
	 * A text code, not a number.
	 */
	private String sex;//0男 1女

	private String city;

	private String village;

	private String addr;

	private String mobile;

	/**
	 * Paired with lng; both are kept exactly as received, with no range check.
	 */
	private String lat;//纬度

	private String lng;//经度

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getVillage() {
		return village;
	}

	public void setVillage(String village) {
		this.village = village;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

}
