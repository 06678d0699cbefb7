/*
 * Declares store income as its own Entity subtype, adding only a fixed serialVersionUID.
 */
package com.qualaren.jiferdj.base.entity;

//门店收入
public class StoreIncome extends Entity {
	private static final long serialVersionUID = -1730142987879398416L;
}
