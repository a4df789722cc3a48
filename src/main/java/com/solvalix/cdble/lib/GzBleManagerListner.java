/*
 * Callbacks the manager calls on its delegate for the results of service binding, GATT connection
 * and disconnection, adapter on and off changes, service discovery, notification enabling and BLE
 * server startup.
 */
package com.solvalix.cdble.lib;

import android.bluetooth.BluetoothGattService;

import java.util.List;

/**
 * 提供给外部调用的Listner
 * 代理的实现，由上层程序去处理
 * 蓝牙连接状态与操作事件的监听
 */
public interface GzBleManagerListner {

	void initBTServiceSuc();

	void initBTServiceFailed();

	void multiBTDeviceConnected();

	void btConnSuc();

	void btConnFail(int error);
	
	void btDisConnSuc();

	void btDisConnFail(int error);
	
	void btStateChanged(boolean isOpen);

	void serviceDiscoveryed(List<BluetoothGattService> serviceList);

	void notificationEnabled();
	
	void initBTServerServiceFailed();
	
	void startServerState(String serviceUUId,String characteristicUUID, boolean isStarted );
}
