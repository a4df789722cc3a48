package com.solvalix.cdble.common;

import android.bluetooth.BluetoothDevice;

/**
 * One device of the scan list, keyed by its address, with the last signal strength seen.
 */
public class BleDeviceInfo {
	private final BluetoothDevice device;
	private int rssi;

	public BleDeviceInfo(BluetoothDevice device, int rssi) {
		this.device = device;
		this.rssi = rssi;
	}

	public BluetoothDevice getBluetoothDevice() {
		return device;
	}

	public int getRssi() {
		return rssi;
	}

	public void updateRssi(int rssi) {
		this.rssi = rssi;
	}
}
