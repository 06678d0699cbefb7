/*
 * Holds a home service for display: name, image, promotional and list prices, body parts,
 * symptoms, service content, booking notes, taboos and duration. The prices are strings, so any
 * arithmetic needs parsing first. The duration is a boxed Integer of minutes, e.g. 90 for an hour
 * and a half.
 */
package com.qualaren.jiferdj.base.entity;

//上门服务
public class ServerRs extends Entity {
	private static final long serialVersionUID = -6921692654056874783L;

	private String name;

	private String img;

	/**
	 * Held as text, e.g. "199.00"; no numeric form is kept alongside it.
	 */
	private String price;//促销价

	private String listPrice;//原价

	private String parts;//部位

	private String symptoms;//症状

	private String conts;//服务内容

	private String apptNotes;//预约须知

	private String tabooNotes;//禁忌

	/**
	 * May be null, so callers that unbox it to int must check first.
	 */
	private Integer time;//服务时长（分钟）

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

	public String getConts() {
		return conts;
	}

	public void setConts(String conts) {
		this.conts = conts;
	}

	public String getApptNotes() {
		return apptNotes;
	}

	public void setApptNotes(String apptNotes) {
		this.apptNotes = apptNotes;
	}

	public String getTabooNotes() {
		return tabooNotes;
	}

	public void setTabooNotes(String tabooNotes) {
		this.tabooNotes = tabooNotes;
	}

	public Integer getTime() {
		return time;
	}

	public void setTime(Integer time) {
		this.time = time;
	}

}
