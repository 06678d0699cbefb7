/*
 * Plain bean for one appointment entry, pairing a service's id, name, image, price, times, status
 * and type with the customer's name, mobile and an address split into city, village and street
 * line. Unlike most classes here it does not extend Entity, and every field is a String, so this
 * class parses, checks and formats nothing.
 */
package com.qualaren.jiferdj.base.entity;

//预约列表
public class BeauticianServe {
	private String beaServeId;
	private String beaServeName;

	private String beaServeImg;

	/**
	 * Price is text, so any arithmetic needs parsing first, e.g. new BigDecimal("99.00"); a null
	 * or non-numeric value fails at that point, not here.
	 */
	private String beaServePrice;

	/**
	 * Appointment time and start time are separate strings, with no format or ordering enforced
	 * between them.
	 */
	private String beaServeApptTime;

	private String beaServeStat;

	private String beaServeType;

	private String beaCustName;

	private String beaCustMobile;

	private String beaCustCity;

	private String beaCustVillage;

	private String beaCustAddr;

	private String beaServeStartTime;

	/**
	 * beaStat is a different field from beaServeStat; setting one never changes the other.
	 */
	private String beaStat;

	public String getBeaStat() {
		return beaStat;
	}

	public void setBeaStat(String beaStat) {
		this.beaStat = beaStat;
	}

	public String getBeaServeId() {
		return beaServeId;
	}

	public void setBeaServeId(String beaServeId) {
		this.beaServeId = beaServeId;
	}

	public String getBeaServeName() {
		return beaServeName;
	}

	public void setBeaServeName(String beaServeName) {
		this.beaServeName = beaServeName;
	}

	public String getBeaServeImg() {
		return beaServeImg;
	}

	public void setBeaServeImg(String beaServeImg) {
		this.beaServeImg = beaServeImg;
	}

	public String getBeaServePrice() {
		return beaServePrice;
	}

	public void setBeaServePrice(String beaServePrice) {
		this.beaServePrice = beaServePrice;
	}

	public String getBeaServeApptTime() {
		return beaServeApptTime;
	}

	public void setBeaServeApptTime(String beaServeApptTime) {
		this.beaServeApptTime = beaServeApptTime;
	}

	public String getBeaServeStat() {
		return beaServeStat;
	}

	public void setBeaServeStat(String beaServeStat) {
		this.beaServeStat = beaServeStat;
	}

	public String getBeaServeType() {
		return beaServeType;
	}

	public void setBeaServeType(String beaServeType) {
		this.beaServeType = beaServeType;
	}

	public String getBeaCustName() {
		return beaCustName;
	}

	public void setBeaCustName(String beaCustName) {
		this.beaCustName = beaCustName;
	}

	public String getBeaCustMobile() {
		return beaCustMobile;
	}

	public void setBeaCustMobile(String beaCustMobile) {
		this.beaCustMobile = beaCustMobile;
	}

	public String getBeaCustCity() {
		return beaCustCity;
	}

	public void setBeaCustCity(String beaCustCity) {
		this.beaCustCity = beaCustCity;
	}

	public String getBeaCustVillage() {
		return beaCustVillage;
	}

	public void setBeaCustVillage(String beaCustVillage) {
		this.beaCustVillage = beaCustVillage;
	}

	public String getBeaCustAddr() {
		return beaCustAddr;
	}

	public void setBeaCustAddr(String beaCustAddr) {
		this.beaCustAddr = beaCustAddr;
	}

	public String getBeaServeStartTime() {
		return beaServeStartTime;
	}

	public void setBeaServeStartTime(String beaServeStartTime) {
		this.beaServeStartTime = beaServeStartTime;
	}
}
