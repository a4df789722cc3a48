/*
 * Runs a bound GATT server in the peripheral role that publishes one primary service with a single
 * characteristic and its CCC descriptor. A caller binds, calls initialize to cache the
 * BluetoothManager, then calls startServer, which needs that manager. Write requests store the
 * bytes on the characteristic object, and read requests answer from those stored bytes starting at
 * the requested offset. Descriptor writes are stored the same way. The server field is shared by
 * startServer, the request callback and onDestroy, which closes it.
 */
package com.solvalix.cdble.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.UUID;

/**
 * GATT server (peripheral role) offering one service with one characteristic that centrals can
 * read, write and subscribe to. A write stores the value that later reads return.
 */
@SuppressLint("MissingPermission")
public class BluetoothLeServerService extends Service {
	/**
	 * Returned by onBind; LocalBinder hands an in-process caller this same service instance.
	 */
	private final IBinder binder = new LocalBinder();
	private BluetoothManager btManager;
	/**
	 * Null until startServer opens it and again after onDestroy; the request callback sends every
	 * response through it.
	 */
	private BluetoothGattServer server;

	public class LocalBinder extends Binder {
		public BluetoothLeServerService getService() {
			return BluetoothLeServerService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		if (server != null) {
			server.close();
			server = null;
		}
		super.onDestroy();
	}

	public boolean initialize() {
		if (btManager == null) {
			btManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		}
		// The manager is cached, so repeated calls reuse it; the result is true only when both the
		// system service and its adapter exist.
		return btManager != null && btManager.getAdapter() != null;
	}

	/** Opens the server with the one service/characteristic pair; replaces an earlier server. */
	public boolean startServer(String serviceUUID, String characteristicUUID) {
		if (server != null) {
			server.close();
		}
		// The callback field is set when the service is constructed, so it is already non-null
		// here.
		server = btManager.openGattServer(this, callback);
		if (server == null) {
			return false;
		}
		BluetoothGattService service = new BluetoothGattService(UUID.fromString(serviceUUID),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		// Properties tell centrals what they may attempt; the permissions govern actual access.
		// Notify has no permission counterpart, so only read and write appear as permissions.
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(characteristicUUID),
				BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
						| BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		// The CCC UUID comes from BluetoothLeService, so centrals subscribe the same way that the
		// client side of this app does.
		c.addDescriptor(new BluetoothGattDescriptor(BluetoothLeService.CCC,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(c);
		// The result of addService is what startServer returns, and the server stays open even
		// when that result is false.
		return server.addService(service);
	}

	private final BluetoothGattServerCallback callback = new BluetoothGattServerCallback() {
		@Override
		@SuppressWarnings("deprecation")
		public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset,
				BluetoothGattCharacteristic c) {
			// Before any write the stored value can be null, so it is treated as zero bytes.
			byte[] value = c.getValue() == null ? new byte[0] : c.getValue();
			// Example: with 10 stored bytes and offset 4, the part holds 6 bytes copied from index
			// 4. With an offset past the end, the part is empty and the copy moves nothing.
			byte[] part = new byte[Math.max(0, value.length - offset)];
			System.arraycopy(value, value.length - part.length, part, 0, part.length);
			server.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, part);
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId,
				BluetoothGattCharacteristic c, boolean preparedWrite, boolean responseNeeded, int offset,
				byte[] value) {
			// The whole incoming value replaces the stored one whatever the offset, so a later
			// read returns exactly these bytes.
			c.setValue(value);
			if (responseNeeded) {
				// The response echoes the written bytes and offset back to the central.
				server.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
			}
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor d,
				boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
			// Keeps whatever a central writes to the descriptor, such as the CCC subscription
			// bytes, on the descriptor object.
			d.setValue(value);
			if (responseNeeded) {
				server.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
			}
		}
	};
}
