/*
 * Carries cart data between the app and the server: cart id, item id, quantity, item type and
 * store id. Every field is a String, the quantity included, so a quantity of 2 travels as "2" and
 * must be parsed before any arithmetic.
 */
package com.qualaren.jiferdj.base.model;

public class CartModel extends Model {
	private static final long serialVersionUID = -9022796373018519420L;

	private String id;//购物车id

	private String itemId;//商品id

	private String quantity;//数量

	private String type;//0服务 2套餐

	private String storeId;//门店id

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

}
