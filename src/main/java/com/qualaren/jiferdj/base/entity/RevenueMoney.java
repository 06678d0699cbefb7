/*
 * Pairs a date string with a BigDecimal revenue amount, the income counterpart of ExpendMoney used
 * in SalesRecord.
 */
package com.qualaren.jiferdj.base.entity;

import java.math.BigDecimal;

public class RevenueMoney {
	
	private String date;
	private BigDecimal revenueMoney;
	
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public BigDecimal getRevenueMoney() {
		return revenueMoney;
	}
	
	public void setRevenueMoney(BigDecimal revenueMoney) {
		this.revenueMoney = revenueMoney;
	}
	
	public RevenueMoney(String date,BigDecimal revenueMoney){
		this.date=date;
		this.revenueMoney=revenueMoney;
	}
	
	/**
	 * Leaves date and amount null; use the two-argument constructor to set both.
	 */
	public RevenueMoney(){
		
	}
	
}
