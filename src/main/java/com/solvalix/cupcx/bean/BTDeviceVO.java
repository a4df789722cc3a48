package com.solvalix.cupcx.bean;

/**
 * One row of the scan list: the advertised name and the MAC address.
 */
public class BTDeviceVO {
	private String name;
	private String address;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
