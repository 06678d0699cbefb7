/*
 * Entity that carries nothing but the inherited id.
 */
package com.qualaren.jiferdj.base.entity;

//套餐中的商品
public class PkgProduct extends Entity {
	private static final long serialVersionUID = -2391255910322615627L;
}
