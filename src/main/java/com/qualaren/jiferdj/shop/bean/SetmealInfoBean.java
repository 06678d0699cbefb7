/*
 * Carries price, rep and PkgId as strings. Being Serializable, it can be put into an Intent or
 * Bundle extra.
 */
package com.qualaren.jiferdj.shop.bean;

import java.io.Serializable;
import java.lang.reflect.Type;

public class SetmealInfoBean implements Type,Serializable{
	public String price;
	public String rep;
	public String PkgId;
	
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRep() {
		return rep;
	}

	public void setRep(String rep) {
		this.rep = rep;
	}

	public String getPkgId() {
		return PkgId;
	}

	/**
	 * The field is capitalized, so the parameter name differs and no this prefix is needed.
	 */
	public void setPkgId(String pkgId) {
		PkgId = pkgId;
	}

	public SetmealInfoBean() {
		super();
	}

	public SetmealInfoBean(String price, String rep, String pkgId) {
		super();
		this.price = price;
		this.rep = rep;
		PkgId = pkgId;
	}
	
	
}
