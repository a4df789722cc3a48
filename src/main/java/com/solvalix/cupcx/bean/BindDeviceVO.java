package com.solvalix.cupcx.bean;

/**
 * A cup bound to an account, a BINDLIST row; type 1 = C cup, 2 = X cup.
 */
public class BindDeviceVO {
	private String userId;
	private String deviceName;
	private String deviceAddress;
	private int type;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
