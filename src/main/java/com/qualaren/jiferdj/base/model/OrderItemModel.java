/*
 * Carries one line of an order being placed: quantity, store id and name, goods id and type, and
 * the cart id it came from. The quantity is a String like every other field, so "3" must be parsed
 * before any totals are computed.
 */
package com.qualaren.jiferdj.base.model;

public class OrderItemModel extends Model {
	private static final long serialVersionUID = 2188789885928574666L;

	private String quantity;

	private String storeId;

	private String storeName;

	private String commId;//商品id

	private String type;//商品类型

	private String cartId;//购物车id

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getCommId() {
		return commId;
	}

	public void setCommId(String commId) {
		this.commId = commId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

}
