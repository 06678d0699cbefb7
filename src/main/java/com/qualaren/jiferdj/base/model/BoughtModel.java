/*
 * Request model whose constraints are split by validation group. Srch checks only userId, Dea
 * checks only id, and Mdfy checks id, apptTime and custId.
 */
package com.qualaren.jiferdj.base.model;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

public class BoughtModel extends Model{
	private static final long serialVersionUID = 5735739271999469871L;
	
	@NotNull(groups={Srch.class})
	@Pattern(regexp="^[a-f0-9]{32}$",groups={Srch.class})
	private String userId;
	
	@NotNull(groups={Dea.class,Mdfy.class})
	private String id;
	
	/**
	 * Mdfy requires apptTime to be non-null but does not check its format.
	 */
	@NotNull(groups={Mdfy.class})
	private String apptTime;
	
	@NotNull(groups={Mdfy.class})
	@Pattern(regexp="^[a-f0-9]{32}$",groups={Mdfy.class})
	private String custId;

	/**
	 * A group marker declared here, alongside the Del, Add, Mdfy and Srch markers inherited from
	 * Model.
	 */
	public interface Dea{}

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getApptTime() {
		return apptTime;
	}
	public void setApptTime(String apptTime) {
		this.apptTime = apptTime;
	}
	public String getCustId() {
		return custId;
	}
	public void setCustId(String custId) {
		this.custId = custId;
	}
	
}
