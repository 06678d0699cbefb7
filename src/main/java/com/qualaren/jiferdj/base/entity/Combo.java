/*
 * Entity subtype describing a combo offer: name, description, image, id, three BigDecimal amounts,
 * a count and integer codes, plus two long values and a double cost. Primitive fields default to
 * 0, while the boxed Integer fields stay null until set, so callers of getComboCount, getComboRep
 * or getComboState must check for null before unboxing.
 */
package com.qualaren.jiferdj.base.entity;

import java.math.BigDecimal;

public class Combo extends Entity {
	private static final long serialVersionUID = -4838778823727376296L;
	private String comboName;
	private String comboDes;
	/**
	 * The BigDecimal amounts keep exact decimal values, so compare them with compareTo: equals
	 * treats 10.0 and 10.00 as different.
	 */
	private BigDecimal comboSub;
	private BigDecimal comboPrice;
	private BigDecimal comboPriceT;
	private Integer comboCount;
	private String comboImgSrc;
	private String comboId;
	private Integer comboRep;
	private Integer comboState;
	/**
	 * Being a primitive long, this reads 0 when never set, which cannot be told apart from an
	 * explicit zero; the same holds for comboTimeDp.
	 */
	private long comboTimeFp;
	private long comboTimeDp;
	/**
	 * Unlike the BigDecimal amounts this is a binary double: BigDecimal.valueOf(0.1) yields 0.1,
	 * whereas new BigDecimal(0.1) keeps the long binary expansion.
	 */
	private double comboCostPrice;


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

	public BigDecimal getComboSub() {
		return comboSub;
	}

	public void setComboSub(BigDecimal comboSub) {
		this.comboSub = comboSub;
	}

	public Integer getComboCount() {
		return comboCount;
	}

	public void setComboCount(Integer comboCount) {
		this.comboCount = comboCount;
	}

	public BigDecimal getComboPrice() {
		return comboPrice;
	}

	public void setComboPrice(BigDecimal comboPrice) {
		this.comboPrice = comboPrice;
	}

	public BigDecimal getComboPriceT() {
		return comboPriceT;
	}

	public void setComboPriceT(BigDecimal comboPriceT) {
		this.comboPriceT = comboPriceT;
	}

	public String getComboImgSrc() {
		return comboImgSrc;
	}

	public void setComboImgSrc(String comboImgSrc) {
		this.comboImgSrc = comboImgSrc;
	}

	public String getComboId() {
		return comboId;
	}

	public void setComboId(String comboId) {
		this.comboId = comboId;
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

}
