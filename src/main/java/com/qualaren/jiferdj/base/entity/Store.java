/*
 * Holds a store's name, type, image, phone and address, all as strings.
 */
package com.qualaren.jiferdj.base.entity;

//门店
public class Store extends Entity {
	private static final long serialVersionUID = -3692030070762553288L;

	private String name;

	/**
	 * A string code, so compare it with "0" or "1" as text rather than as a number.
	 */
	private String type;//0体验店 1实体店

	private String img;

	private String tel;//电话

	private String addr;//地址

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

}
