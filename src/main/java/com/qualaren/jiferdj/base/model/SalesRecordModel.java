/*
 * Carries a sales query for one store, with the period given as text: either a month or a single
 * date.
 */
package com.qualaren.jiferdj.base.model;

public class SalesRecordModel extends Model {
	private static final long serialVersionUID = -3424337477830028396L;

	private String storeId;

	private String time;//月份或日期

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
