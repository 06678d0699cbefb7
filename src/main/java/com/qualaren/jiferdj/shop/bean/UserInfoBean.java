/*
 * Holds one contact row's display text: id, name, phone, and address and sex as words rather than
 * codes.
 */
package com.qualaren.jiferdj.shop.bean;

/**
 * 联系人列表中一行显示的信息（性别、地址为显示的文字）
 */
public class UserInfoBean {
	/**
	 * All fields are public and start null; the getters and setters only read and write them.
	 */
	public String id;
	public String name;
	public String phone;
	public String address;
	public String sex;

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
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
}
