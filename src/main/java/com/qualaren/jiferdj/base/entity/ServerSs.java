/*
 * Holds an in-store service. It has the same display fields as the home service, without content,
 * notes and duration, plus the Store it belongs to. The Store is held as a full object, not an id,
 * so it is serialized together with this entity.
 */
package com.qualaren.jiferdj.base.entity;

//到店服务
public class ServerSs extends Entity {
	private static final long serialVersionUID = -3196725921109904760L;

	private String name;

	private String img;

	private String price;//促销价

	private String listPrice;//原价

	private String parts;//部位

	private String symptoms;//症状

	private Store store;//所属门店

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getListPrice() {
		return listPrice;
	}

	public void setListPrice(String listPrice) {
		this.listPrice = listPrice;
	}

	public String getParts() {
		return parts;
	}

	public void setParts(String parts) {
		this.parts = parts;
	}

	public String getSymptoms() {
		return symptoms;
	}

	public void setSymptoms(String symptoms) {
		this.symptoms = symptoms;
	}

	public Store getStore() {
		return store;
	}

	public void setStore(Store store) {
		this.store = store;
	}

}
