package com.solvalix.cdble.lib;

import android.bluetooth.BluetoothDevice;

/**
 * Scan callbacks of GzBleManager, the third delegate next to GzBleManagerListner and
 * GzBleReceiverListner.
 */
public interface GzBleScanListener {
	/** A device passed the manager's device filter; called for every advertisement seen. */
	void gzBleManagerScanning(BluetoothDevice device, int rssi, byte[] scanRecord);

	void gzBleManagerStartScan(boolean suc, String desc);

	/** desc is "timeout", "normal" or "begin connect". */
	void gzBleManagerStopScan(boolean suc, String desc);
}
