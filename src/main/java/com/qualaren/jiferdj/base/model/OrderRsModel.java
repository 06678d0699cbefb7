/*
 * Default-group order input that references a serverRsId. The customer name, mobile and address,
 * serverRsId, price and userId are required. memo, ucId, exchangeId and couponPrice are optional
 * and are checked only when non-null.
 */
package com.qualaren.jiferdj.base.model;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

public class OrderRsModel extends Model {
	private static final long serialVersionUID = 5733595884947005602L;
	
	@NotNull
	@Size(max=10,min=1)
	private String custName;
	
	@NotNull
	@Pattern(regexp="^1\\d{10}$")
	private String custMobile;
	
	@NotNull
	@Size(max=255,min=1)
	private String custAddr;
	
	@NotNull
	@Pattern(regexp="^[a-f0-9]{32}$")	
	private String serverRsId;
	
	@NotNull
	@Pattern(regexp="^(\\d\\.\\d{1,2})|([1-9]\\d{0,9}(\\.\\d{1,2})?)$")
	private String price;
	
	@Size(max=255)
	private String memo;
	
	@Pattern(regexp="^$|^[a-f0-9]{32}$")
	private String ucId;
	
	@Pattern(regexp="^$|^[a-f0-9]{32}$")
	private String exchangeId;
	
	/**
	 * Extends the price format with an empty-string alternative, so an empty value passes as well
	 * as values like 3.5. A null value also passes.
	 */
	@Pattern(regexp="^$|^(\\d\\.\\d{1,2})|([1-9]\\d{0,9}(\\.\\d{1,2})?)$")
	private String couponPrice;
	
	@NotNull
	@Pattern(regexp="^[a-f0-9]{32}$")
	private String userId;

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getCustMobile() {
		return custMobile;
	}

	public void setCustMobile(String custMobile) {
		this.custMobile = custMobile;
	}

	public String getCustAddr() {
		return custAddr;
	}

	public void setCustAddr(String custAddr) {
		this.custAddr = custAddr;
	}

	public String getServerRsId() {
		return serverRsId;
	}

	public void setServerRsId(String serverRsId) {
		this.serverRsId = serverRsId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getUcId() {
		return ucId;
	}

	public void setUcId(String ucId) {
		this.ucId = ucId;
	}

	public String getExchangeId() {
		return exchangeId;
	}

	public void setExchangeId(String exchangeId) {
		this.exchangeId = exchangeId;
	}

	public String getCouponPrice() {
		return couponPrice;
	}

	public void setCouponPrice(String couponPrice) {
		this.couponPrice = couponPrice;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
}
