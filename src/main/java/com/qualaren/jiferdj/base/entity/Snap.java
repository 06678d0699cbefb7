/*
 * Copies service and coupon details into one flat record. server2Snap copies fields from a
 * ServerSs or a ServerRs and records which kind it came from. userCoupon2Snap copies a coupon's
 * name and price. The two copy methods write separate fields, so they can run in either order. Any
 * field that neither method writes, such as serverTime, keeps whatever a setter gave it.
 */
package com.qualaren.jiferdj.base.entity;

import java.math.BigDecimal;

public class Snap extends Entity {
	private static final long serialVersionUID = 1289774317069101073L;

	private String serverParts;
	
	private String serverListPrice;//原价
	
	private String serverPrice;//促销价
	
	private String serverSymptoms;//症状

	/**
	 * Neither copy method writes this field; only setServerTime changes it.
	 */
	private Integer serverTime;
	
	private Integer serverType;//0代表是rs,1代表ss
	
	private String serverImg;
	
	private String serverName;
	
	private String storeName;
	
	private String storeAddr;
	
	private String ucName;//优惠券名称
	
	/**
	 * The coupon price is kept as a BigDecimal, while the service list and promotional prices are
	 * stored as strings.
	 */
	private BigDecimal ucPrice;
	
	/**
	 * 把ServerSs或ServerRs的内容复制到snap中，其他类型不处理
	 * @param server ServerSs或ServerRs
	 * */
	public void server2Snap(Object server){
		// Dispatch is by runtime type. A null argument, or an object of any other type, fails both
		// instanceof tests and leaves every field unchanged, serverType included.
		if(server instanceof ServerSs){
			ServerSs serverSs = (ServerSs)server;
			this.setServerType(1);
			this.setServerParts(serverSs.getParts());
			this.setServerListPrice(serverSs.getListPrice());
			this.setServerPrice(serverSs.getPrice());
			this.setServerSymptoms(serverSs.getSymptoms());
			this.setServerImg(serverSs.getImg());
			this.setServerName(serverSs.getName());
			// The store name and address come from the ServerSs's store. If getStore returns null,
			// the chained getName call throws NullPointerException before any store field is set.
			this.setStoreName(serverSs.getStore().getName());
			this.setStoreAddr(serverSs.getStore().getAddr());
		}else if(server instanceof ServerRs){
			// The ServerRs branch writes no store fields, so storeName and storeAddr keep any
			// values they already held.
			ServerRs serverRs = (ServerRs) server;
			this.setServerType(0);
			this.setServerParts(serverRs.getParts());
			this.setServerListPrice(serverRs.getListPrice());
			this.setServerPrice(serverRs.getPrice());
			this.setServerSymptoms(serverRs.getSymptoms());
			this.setServerImg(serverRs.getImg());
			this.setServerName(serverRs.getName());
		}
		return;
	}
	/**
	 * The coupon is read through userCoupon.getCoupon(). A null userCoupon or a null coupon throws
	 * NullPointerException before either field is set.
	 */
	public void userCoupon2Snap(UserCoupon userCoupon){
		this.setUcName(userCoupon.getCoupon().getName());
		this.setUcPrice(userCoupon.getCoupon().getPrice());
		return;
	}
	public String getServerParts() {
		return serverParts;
	}

	public void setServerParts(String serverParts) {
		this.serverParts = serverParts;
	}

	public String getServerListPrice() {
		return serverListPrice;
	}

	public void setServerListPrice(String serverListPrice) {
		this.serverListPrice = serverListPrice;
	}

	public String getServerPrice() {
		return serverPrice;
	}

	public void setServerPrice(String serverPrice) {
		this.serverPrice = serverPrice;
	}

	public String getServerSymptoms() {
		return serverSymptoms;
	}

	public void setServerSymptoms(String serverSymptoms) {
		this.serverSymptoms = serverSymptoms;
	}
	public Integer getServerTime() {
		return serverTime;
	}
	public void setServerTime(Integer serverTime) {
		this.serverTime = serverTime;
	}
	public Integer getServerType() {
		return serverType;
	}
	public void setServerType(Integer serverType) {
		this.serverType = serverType;
	}
	public String getServerImg() {
		return serverImg;
	}
	public void setServerImg(String serverImg) {
		this.serverImg = serverImg;
	}
	public String getServerName() {
		return serverName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getStoreAddr() {
		return storeAddr;
	}
	public void setStoreAddr(String storeAddr) {
		this.storeAddr = storeAddr;
	}
	public String getUcName() {
		return ucName;
	}
	public void setUcName(String ucName) {
		this.ucName = ucName;
	}
	public BigDecimal getUcPrice() {
		return ucPrice;
	}
	public void setUcPrice(BigDecimal ucPrice) {
		this.ucPrice = ucPrice;
	}
	
}
