/*
 * Query input naming a serve and a store by optional ids, plus a type string that is required.
 */
package com.qualaren.jiferdj.base.model;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

public class ServeModel extends Model{

	private static final long serialVersionUID = 8289001007699144458L;
	@Pattern(regexp="^$|^[a-f0-9]{32}$")	
	private String serveId;
	
	@Pattern(regexp="^$|^[a-f0-9]{32}$")	
	private String storeId;
	
	/**
	 * Only non-null is required, so any string is accepted, including an empty one.
	 */
	@NotNull
	private String type;
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getServeId() {
		return serveId;
	}

	public void setServeId(String serveId) {
		this.serveId = serveId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}


}
