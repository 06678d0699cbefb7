/*
 * Mutable holder for combo data: ids and text as String, counts and states as Integer, prices as
 * double and two times as long. It extends Model but declares no constraints, so validating it
 * checks nothing.
 */
package com.qualaren.jiferdj.base.model;

public class ComboModel extends Model{

	private static final long serialVersionUID = -6361041864499411945L;


	private String comboId;
	private String comboName;
	private String comboDes;
	private Integer comboSub;
	private Integer comboCount;
	/**
	 * Primitive doubles default to 0.0 when never set, while the Integer fields default to null.
	 * So for these price fields, a price that was never set cannot be told apart from a real zero.
	 */
	private double comboPrice;
	private double comboPriceT;
	private String comboImgSrc;
	private Integer comboRep;
	private Integer comboState;
	private double comboCostPrice;
	/**
	 * These primitive longs default to 0 when unset, just like the double prices.
	 */
	private long comboTimeFp;
	private long comboTimeDp;
	public String getComboId() {
		return comboId;
	}
	public void setComboId(String comboId) {
		this.comboId = comboId;
	}
	public String getComboName() {
		return comboName;
	}
	public void setComboName(String comboName) {
		this.comboName = comboName;
	}
	public String getComboDes() {
		return comboDes;
	}
	public void setComboDes(String comboDes) {
		this.comboDes = comboDes;
	}
	public Integer getComboSub() {
		return comboSub;
	}
	public void setComboSub(Integer comboSub) {
		this.comboSub = comboSub;
	}
	public Integer getComboCount() {
		return comboCount;
	}
	public void setComboCount(Integer comboCount) {
		this.comboCount = comboCount;
	}
	public double getComboPrice() {
		return comboPrice;
	}
	public void setComboPrice(double comboPrice) {
		this.comboPrice = comboPrice;
	}
	public double getComboPriceT() {
		return comboPriceT;
	}
	public void setComboPriceT(double comboPriceT) {
		this.comboPriceT = comboPriceT;
	}
	public String getComboImgSrc() {
		return comboImgSrc;
	}
	public void setComboImgSrc(String comboImgSrc) {
		this.comboImgSrc = comboImgSrc;
	}
	public Integer getComboRep() {
		return comboRep;
	}
	public void setComboRep(Integer comboRep) {
		this.comboRep = comboRep;
	}
	public Integer getComboState() {
		return comboState;
	}
	public void setComboState(Integer comboState) {
		this.comboState = comboState;
	}
	public double getComboCostPrice() {
		return comboCostPrice;
	}
	public void setComboCostPrice(double comboCostPrice) {
		this.comboCostPrice = comboCostPrice;
	}
	public long getComboTimeFp() {
		return comboTimeFp;
	}
	public void setComboTimeFp(long comboTimeFp) {
		this.comboTimeFp = comboTimeFp;
	}
	public long getComboTimeDp() {
		return comboTimeDp;
	}
	public void setComboTimeDp(long comboTimeDp) {
		this.comboTimeDp = comboTimeDp;
	}
	/**
	 * This static accessor returns the serialization id constant. Because it is static, bean
	 * introspection does not treat it as a property.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	
}
