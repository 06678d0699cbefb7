/*
 * Declares store expenses as their own Entity subtype, adding only a fixed serialVersionUID.
 */
package com.qualaren.jiferdj.base.entity;

//门店支出
public class StoreExpense extends Entity {
	private static final long serialVersionUID = 3052300788000325047L;
}
