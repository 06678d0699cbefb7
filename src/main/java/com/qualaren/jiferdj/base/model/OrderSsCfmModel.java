/*
 * Confirmation input pairing a user id with a serverSsId. In the default validation group, both
 * must be non-null strings of 32 lowercase hex characters.
 */
package com.qualaren.jiferdj.base.model;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

public class OrderSsCfmModel extends Model {
	private static final long serialVersionUID = 8289001007699144458L;
	
	@NotNull
	@Pattern(regexp="^[a-f0-9]{32}$")
	private String userId;

	
	@NotNull
	@Pattern(regexp="^[a-f0-9]{32}$")	
	private String serverSsId;


	public String getUserId() {
		return userId;
	}


	public void setUserId(String userId) {
		this.userId = userId;
	}


	public String getServerSsId() {
		return serverSsId;
	}


	public void setServerSsId(String serverSsId) {
		this.serverSsId = serverSsId;
	}
	
	
}
