/*
 * Default-group order input that references a serverSsId. The customer name and mobile,
 * serverSsId, price and userId are required. memo, ucId, couponPrice and exchangeId are optional
 * and are checked only when non-null. Unlike OrderRsModel, it has no customer address field.
 */
package com.qualaren.jiferdj.base.model;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

public class OrderSsModel extends Model {
	private static final long serialVersionUID = 5733595884947005602L;
	
	@NotNull
	@Size(max=10,min=1)
	private String custName;
	
	@NotNull
	@Pattern(regexp="^1\\d{10}$")
	private String custMobile;
	
	
	@NotNull
	@Pattern(regexp="^[a-f0-9]{32}$")	
	private String serverSsId;
	
	@NotNull
	@Pattern(regexp="^(\\d\\.\\d{1,2})|([1-9]\\d{0,9}(\\.\\d{1,2})?)$")
	private String price;
	
	@Size(max=255)
	private String memo;
	
	@Pattern(regexp="^$|^[a-f0-9]{32}$")
	private String ucId;
	
	
	@Pattern(regexp="^$|^(\\d\\.\\d{1,2})|([1-9]\\d{0,9}(\\.\\d{1,2})?)$")
	private String couponPrice;
	
	@Pattern(regexp="^$|^[a-f0-9]{32}$")
	private String exchangeId;
	
	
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


	public String getServerSsId() {
		return serverSsId;
	}

	public void setServerSsId(String serverSsId) {
		this.serverSsId = serverSsId;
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

	public String getCouponPrice() {
		return couponPrice;
	}

	public void setCouponPrice(String couponPrice) {
		this.couponPrice = couponPrice;
	}

	public String getExchangeId() {
		return exchangeId;
	}

	public void setExchangeId(String exchangeId) {
		this.exchangeId = exchangeId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
}
