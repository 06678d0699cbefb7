/*
 * Input for changing a beautician's password: the beautician id plus the old and new passwords.
 * Each field is checked only by a pattern in the default validation group.
 */
package com.qualaren.jiferdj.base.model;

import javax.validation.constraints.Pattern;

public class BeauticianPwdChgModel extends Model{
	private static final long serialVersionUID = -2166079916610919768L;
	@Pattern(regexp="^[a-f0-9]{32}$")
	private String beauticianId;
	
	/**
	 * Requires six to sixteen ASCII characters, a range that also admits spaces and control
	 * characters.
	 */
	@Pattern(regexp="^\\p{ASCII}{6,16}$")
	private String pwdOld;
	
	@Pattern(regexp="^\\p{ASCII}{6,16}$")
	private String pwdNew;
	public String getPwdOld() {
		return pwdOld;
	}
	public void setPwdOld(String pwdOld) {
		this.pwdOld = pwdOld;
	}
	public String getPwdNew() {
		return pwdNew;
	}
	public void setPwdNew(String pwdNew) {
		this.pwdNew = pwdNew;
	}
	public String getBeauticianId() {
		return beauticianId;
	}
	public void setBeauticianId(String beauticianId) {
		this.beauticianId = beauticianId;
	}
	
}
