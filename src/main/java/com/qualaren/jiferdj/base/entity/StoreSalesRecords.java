/*
 * Holds one store sales entry: a store id, a money amount, a time string, a sales name, an earning
 * flag and a linked IaeRecord. All of these are set through plain setters with no checks.
 */
package com.qualaren.jiferdj.base.entity;

import java.math.BigDecimal;

public class StoreSalesRecords extends Entity {

	private static final long serialVersionUID = 3292590600539397101L;
	private String storeId;
	private BigDecimal scalesMoney;
	/**
	 * The time is kept as free text, and its format is not checked here.
	 */
	private String time;
	private String salesName;
	/**
	 * This is a boxed Boolean, so it can be null as well as true or false.
	 */
	private Boolean earning;
	private IaeRecord iaeRecord;
	
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public BigDecimal getScalesMoney() {
		return scalesMoney;
	}
	public void setScalesMoney(BigDecimal scalesMoney) {
		this.scalesMoney = scalesMoney;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getSalesName() {
		return salesName;
	}
	public void setSalesName(String salesName) {
		this.salesName = salesName;
	}
	public Boolean getEarning() {
		return earning;
	}
	public void setEarning(Boolean earning) {
		this.earning = earning;
	}
	public IaeRecord getIaeRecord() {
		return iaeRecord;
	}
	public void setIaeRecord(IaeRecord iaeRecord) {
		this.iaeRecord = iaeRecord;
	}
	
}
