// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption: only the setting
// the stand-in client honours.
package com.baidu.location;

public class LocationClientOption {

	boolean isNeedAddress;

	/** Whether a fix carries province and city. */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
