/*
 * Holds the contact and address details of a customer for a home visit: name, phone, sex, city,
 * residential compound and street address.
 */
package com.qualaren.jiferdj.base.entity;

//上门服务的客户信息
public class Cust extends Entity {
	private static final long serialVersionUID = 3283504794315334565L;

	private String name;//姓名

	private String mobile;//电话

	/**
	 * A string code, not a number, so compare it with "0" or "1" as text.
	 */
	private String sex;//性别 0男 1女

	private String city;//城市

	private String village;//小区

	private String addr;//详细地址

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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

}
