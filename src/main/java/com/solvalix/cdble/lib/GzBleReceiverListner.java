package com.solvalix.cdble.lib;

import android.content.Context;
import android.content.Intent;

public interface GzBleReceiverListner {
	/**
	 * Receives characteristic notifications and read results, with UUID string and GATT status.
	 */
	void onBleReceiver(Context context, Intent intent, byte[] value, String uuid, int status);
}
