package com.solvalix.cdble.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Single-connection GATT client. It connects by MAC address, discovers the services, runs writes,
 * reads and notification switches one at a time from a queue (the next starts when the previous
 * one's callback arrives), and reports everything as the com.gz.ble.common.* broadcasts that
 * GzBleManager handles. The broadcasts are limited to this package, since the manager registers
 * its receiver as not exported.
 */
@SuppressLint("MissingPermission")
public class BluetoothLeService extends Service {
	private static final String TAG = "BluetoothLeService";
	private static final String ACTION_GATT_CONNECTED = "com.gz.ble.common.ACTION_GATT_CONNECTED";
	private static final String ACTION_GATT_DISCONNECTED = "com.gz.ble.common.ACTION_GATT_DISCONNECTED";
	private static final String ACTION_GATT_SERVICES_DISCOVERED = "com.gz.ble.common.ACTION_GATT_SERVICES_DISCOVERED";
	private static final String ACTION_DATA_NOTIFY = "com.gz.ble.common.ACTION_DATA_NOTIFY";
	private static final String ACTION_DATA_WRITE = "com.gz.ble.common.ACTION_DATA_WRITE";
	private static final String ACTION_DATA_READ = "com.gz.ble.common.ACTION_DATA_READ";
	private static final String ENABLE_NOTIFY = "com.gz.ble.common.ENABLE_NOTIFY";
	private static final String EXTRA_STATUS = "com.gz.ble.common.EXTRA_STATUS";
	private static final String EXTRA_DATA = "com.gz.ble.common.EXTRA_DATA";
	private static final String EXTRA_UUID = "com.gz.ble.common.EXTRA_UUID";
	/** Client Characteristic Configuration descriptor, written to switch notifications. */
	public static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/** The one GATT client; static because GzBleManager reaches it through getBtGatt(). */
	private static BluetoothGatt btGatt;

	private final IBinder binder = new LocalBinder();
	private BluetoothManager btManager;
	private BluetoothAdapter btAdapter;
	private String address;
	private boolean connected = false;

	/** A queued GATT operation; returns false when it could not be started. */
	private interface Op {
		boolean run(BluetoothGatt gatt);
	}

	private final LinkedList<Op> ops = new LinkedList<Op>();
	private boolean busy = false;
	/** Whether the CCC write in flight switches notifications on. */
	private boolean enabling = false;

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		close();
		super.onDestroy();
	}

	public static BluetoothGatt getBtGatt() {
		return btGatt;
	}

	public boolean initialize() {
		if (btManager == null) {
			btManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		}
		if (btManager == null) {
			return false;
		}
		btAdapter = btManager.getAdapter();
		return btAdapter != null;
	}

	/** Devices with a GATT connection to this phone. */
	public int numConnectedDevices() {
		return btManager.getConnectedDevices(BluetoothProfile.GATT).size();
	}

	/**
	 * Drops any earlier client and opens a connection to the address; the outcome arrives as
	 * ACTION_GATT_CONNECTED or ACTION_GATT_DISCONNECTED.
	 */
	public boolean connect(String address) {
		if (btAdapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			return false;
		}
		BluetoothDevice device = btAdapter.getRemoteDevice(address);
		close();
		this.address = address;
		btGatt = device.connectGatt(this, false, gattCallback);
		return btGatt != null;
	}

	public void disconnect() {
		if (btGatt != null) {
			btGatt.disconnect();
		}
	}

	/** Empties the queue and releases the client. */
	public void close() {
		clearOpt();
		connected = false;
		if (btGatt != null) {
			btGatt.close();
			btGatt = null;
		}
	}

	public boolean isConnected(String address) {
		return connected && btGatt != null && address != null && address.equalsIgnoreCase(this.address);
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		if (btGatt == null) {
			return Collections.emptyList();
		}
		return btGatt.getServices();
	}

	/** Queues the write; writes go out one at a time, each after the previous one's callback. */
	public boolean writeCharacteristic(final BluetoothGattCharacteristic c, byte[] data) {
		if (btGatt == null || c == null || data == null) {
			return false;
		}
		final byte[] value = data.clone();
		queue(new Op() {
			@SuppressWarnings("deprecation")
			public boolean run(BluetoothGatt gatt) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					return gatt.writeCharacteristic(c, value, c.getWriteType()) == BluetoothStatusCodes.SUCCESS;
				}
				c.setValue(value);
				return gatt.writeCharacteristic(c);
			}
		});
		return true;
	}

	/** Queues a read; the value comes back as ACTION_DATA_READ. */
	public boolean readCharacteristic(final BluetoothGattCharacteristic c) {
		if (btGatt == null || c == null) {
			return false;
		}
		queue(new Op() {
			public boolean run(BluetoothGatt gatt) {
				return gatt.readCharacteristic(c);
			}
		});
		return true;
	}

	/**
	 * Switches notifications locally and queues the CCC descriptor write; ENABLE_NOTIFY follows
	 * when switching on succeeded.
	 */
	public boolean setCharacteristicNotification(BluetoothGattCharacteristic c, final boolean enable) {
		if (btGatt == null || c == null || !btGatt.setCharacteristicNotification(c, enable)) {
			return false;
		}
		final BluetoothGattDescriptor d = c.getDescriptor(CCC);
		if (d == null) {
			return false;
		}
		final byte[] value = enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
				: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
		queue(new Op() {
			@SuppressWarnings("deprecation")
			public boolean run(BluetoothGatt gatt) {
				enabling = enable;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					return gatt.writeDescriptor(d, value) == BluetoothStatusCodes.SUCCESS;
				}
				d.setValue(value);
				return gatt.writeDescriptor(d);
			}
		});
		return true;
	}

	/** Drops every pending operation. */
	public void clearOpt() {
		synchronized (ops) {
			ops.clear();
			busy = false;
		}
	}

	private void queue(Op op) {
		synchronized (ops) {
			ops.add(op);
		}
		nextOp();
	}

	/** Starts the next operation unless one is in flight; one that fails to start is skipped. */
	private void nextOp() {
		Op op;
		synchronized (ops) {
			if (busy || ops.isEmpty()) {
				return;
			}
			op = ops.poll();
			busy = true;
		}
		BluetoothGatt gatt = btGatt;
		if (gatt == null || !op.run(gatt)) {
			Log.w(TAG, "GATT operation not started");
			opDone();
		}
	}

	private void opDone() {
		synchronized (ops) {
			busy = false;
		}
		nextOp();
	}

	private void broadcast(String action, int status, BluetoothGattCharacteristic c, byte[] data) {
		Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		intent.putExtra(EXTRA_STATUS, status);
		if (c != null) {
			intent.putExtra(EXTRA_UUID, c.getUuid().toString());
		}
		if (data != null) {
			intent.putExtra(EXTRA_DATA, data.clone());
		}
		sendBroadcast(intent);
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (gatt != btGatt) {
				return;
			}
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				connected = true;
				broadcast(ACTION_GATT_CONNECTED, status, null, null);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				connected = false;
				clearOpt();
				broadcast(ACTION_GATT_DISCONNECTED, status, null, null);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			broadcast(ACTION_GATT_SERVICES_DISCOVERED, status, null, null);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
			broadcast(ACTION_DATA_WRITE, status, c, null);
			opDone();
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
			onCharacteristicRead(gatt, c, c.getValue(), status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value, int status) {
			broadcast(ACTION_DATA_READ, status, c, value);
			opDone();
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
			onCharacteristicChanged(gatt, c, c.getValue());
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
			broadcast(ACTION_DATA_NOTIFY, BluetoothGatt.GATT_SUCCESS, c, value);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
			if (CCC.equals(d.getUuid()) && enabling && status == BluetoothGatt.GATT_SUCCESS) {
				broadcast(ENABLE_NOTIFY, status, d.getCharacteristic(), null);
			}
			opDone();
		}
	};
}
