/*
 * Holds an order's number, its creation time as a string and its packages. setPkgs stores the
 * given list itself, so later changes to that list show through getPkgs.
 */
package com.qualaren.jiferdj.base.entity;

import java.util.List;

//订单
public class Order extends Entity {
	private static final long serialVersionUID = -8302193421795284035L;

	private String sn;//订单号

	private String crtDate;//下单时间

	private List<OrderPkg> pkgs;//套餐

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getCrtDate() {
		return crtDate;
	}

	public void setCrtDate(String crtDate) {
		this.crtDate = crtDate;
	}

	public List<OrderPkg> getPkgs() {
		return pkgs;
	}

	public void setPkgs(List<OrderPkg> pkgs) {
		this.pkgs = pkgs;
	}

}
