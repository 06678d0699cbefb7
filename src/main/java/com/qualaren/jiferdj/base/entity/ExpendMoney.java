/*
 * Pairs a date string with a BigDecimal amount spent; SalesRecord keeps a list of these.
 */
package com.qualaren.jiferdj.base.entity;

import java.math.BigDecimal;

public class ExpendMoney {

	private String date;
	private BigDecimal expendMoney;	

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Leaves both fields null; the two-argument constructor sets both at once.
	 */
	public ExpendMoney(){
		
	}
	
    public ExpendMoney(String date,BigDecimal expendMoney) {
		this.date=date;
		this.expendMoney=expendMoney;
	}
    
	public BigDecimal getExpendMoney() {
		return expendMoney;
	}
	
	public void setExpendMoney(BigDecimal expendMoney) {
		this.expendMoney = expendMoney;
	}
	

}
