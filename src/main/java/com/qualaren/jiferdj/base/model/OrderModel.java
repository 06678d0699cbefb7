/*
 * Order request model with constraints assigned to groups. Add checks price, userId, ucId,
 * exchangeId, productId and showPrice; Srch checks only userId; Can checks only id. rep and memo
 * have size limits in the default group only, so a validation run for Add, Srch or Can alone skips
 * them. items and type carry no constraints at all.
 */
package com.qualaren.jiferdj.base.model;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

public class OrderModel extends Model {
	private static final long serialVersionUID = 5733595884947005602L;
	@NotNull(groups={Can.class})
	private String id;
	
	/**
	 * The price must be a single digit with one or two decimals, or start with 1-9 and have at
	 * most ten integer digits plus an optional one- or two-digit fraction. For example, 0.5 and
	 * 12.34 pass, while 0, 05 and 1.234 fail.
	 */
	@NotNull(groups={Add.class})
	@Pattern(regexp="^(\\d\\.\\d{1,2})|([1-9]\\d{0,9}(\\.\\d{1,2})?)$",groups={Add.class})
	private String price;
	
	@Pattern(regexp="^$|^[a-f0-9]{32}$",groups={Add.class})
	private String ucId;
	
	@Size(max=20)
	private String rep;
	
	private OrderItemModel[] items;
	
	@Pattern(regexp="^$|^[a-f0-9]{32}$",groups={Add.class})
	private String exchangeId;
	
	@Pattern(regexp="^$|^[a-f0-9]{32}$",groups={Add.class})
	private String productId;
	
	@Pattern(regexp="^(\\d\\.\\d{1,2})|([1-9]\\d{0,9}(\\.\\d{1,2})?)$",groups={Add.class})
	private String showPrice;
	
	private String type;
	
	@NotNull(groups={Srch.class,Add.class})
	@Pattern(regexp="^[a-f0-9]{32}$",groups={Srch.class,Add.class})
	private String userId;
	
	@Size(max=225)
	private String memo;

	public interface Can{

	}
	
	
	public String getUserId() {
		return userId;
	}


	public void setUserId(String userId) {
		this.userId = userId;
	}


	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUcId() {
		return ucId;
	}

	public void setUcId(String ucId) {
		this.ucId = ucId;
	}

	public String getRep() {
		return rep;
	}

	public void setRep(String rep) {
		this.rep = rep;
	}

	public OrderItemModel[] getItems() {
		return items;
	}

	public void setItems(OrderItemModel[] items) {
		this.items = items;
	}

	public String getExchangeId() {
		return exchangeId;
	}

	public void setExchangeId(String exchangeId) {
		this.exchangeId = exchangeId;
	}


	public String getProductId() {
		return productId;
	}


	public void setProductId(String productId) {
		this.productId = productId;
	}


	public String getShowPrice() {
		return showPrice;
	}


	public void setShowPrice(String showPrice) {
		this.showPrice = showPrice;
	}


	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getMemo() {
		return memo;
	}


	public void setMemo(String memo) {
		this.memo = memo;
	}
	
}
