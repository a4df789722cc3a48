/*
 * Client-side wrapper over the Android BLE APIs that checks adapter support, runs name-filtered
 * scans ended by a timer, and drives GATT connect, discovery, read and write through a bound
 * BluetoothLeService, with BluetoothLeServerService bound separately for a local server. isEnabled
 * must run first because it sets gzBtManager and gzBtAdapter, which scanning and connecting use.
 * startBluetoothLeService binds the service and registers gzBleStateChangeReceiver;
 * onServiceConnected then sets isServiceSetup, which gates scanning. GATT events come back as
 * broadcasts that the receiver turns into calls on the manager, scan and receiver delegates.
 * Writes are cut into 20-byte chunks held in sendBytes and sent by a runnable posted 50 ms later.
 */
package com.solvalix.cdble.lib;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.solvalix.cdble.service.BluetoothLeServerService;
import com.solvalix.cdble.service.BluetoothLeService;
import com.solvalix.cdble.utils.CustomTimer;
import com.solvalix.cdble.utils.CustomTimerCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 在Client端使用的Manager
 * 功能包括蓝牙的连接、发送、接收事件的封装
 */

@SuppressLint("NewApi")
public class GzBleManager {

	// Error code const of method isEnabled
	public static final int BLEOK = 0;
	/**
	 * Codes 0 to 3 come from isEnabled; 4 to 7 come from connectBLEDevice and are never returned
	 * by isEnabled.
	 */
	public static final int BLEUNSUPPORTED = 1;
	public static final int BTCLOSED = 2;
	public static final int BTUNSUPPORTED = 3;
	/**
	 * CONNECT_OK and CONNECT_FAIL only reflect whether the service's connect call returned true;
	 * the link result is handled later in the ACTION_GATT_CONNECTED branch of the receiver.
	 */
	public static final int CONNECT_OK = 4;
	public static final int CONNECT_FAIL = 5;
	public static final int SERVICE_NOT_SETUP = 6;
	/**
	 * Returned when the system reports the device's GATT state as neither connected nor
	 * disconnected, that is, while it is connecting or disconnecting.
	 */
	public static final int DEVICE_BUY = 7;
	/** 一包数据 占字节的长度 */
	private static final int BLE_MAX_SIZE = 20;

	// TAG for anything
	private static final String TAG = "GzBleManager";

	/**
	 * Set by isEnabled or lazily by getDeviceByAddress; getBondedDevices and connectBLEDevice use
	 * it without a null check, so one of those must run first.
	 */
	private BluetoothManager gzBtManager;

	/**
	 * Assigned only in isEnabled and only when BLE is supported; scanning, forceOpenBle,
	 * forceCloseBle and the adapter state branch of the receiver all read it.
	 */
	private BluetoothAdapter gzBtAdapter;
	/**
	 * Stored by connectBLEDevice even when it returns early; disconnectBLEDevice acts only once
	 * this is set.
	 */
	private BluetoothDevice gzBtDevice;
	/**
	 * Names matched by checkDeviceFilter; null or an empty array lets every scanned device
	 * through.
	 */
	private String[] gzDeviceFilter;
	private GzBleManagerListner managerDelegate;
	private GzBleScanListener scanDelegate;
	private GzBleReceiverListner receiverDelegate;

	/**
	 * Set when the bound service connects and cleared when it disconnects; most GATT methods here
	 * call it directly.
	 */
	private BluetoothLeService gzBTService;
	private BluetoothLeServerService gzBTServerService;

	/**
	 * Created for each scan by setupScan; stopScan stops it and clears the field.
	 */
	private CustomTimer scanTimer;
	
	/** 主要用来控制Characteristic的写入是否繁忙控制用 */
	private boolean isBusy = false;
	/** 需要发送的总字节数据缓存 */
	private List<byte[]> sendBytes = new ArrayList<byte[]>();
	

	/**
	 * Handles the actions added in the constructor; it is registered in
	 * startBluetoothLeService.
	 */
	private BroadcastReceiver gzBleStateChangeReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Actions without the status extra default to GATT_SUCCESS, so adapter state changes
			// never reach the error broadcast at the end.
			final int status = intent.getIntExtra(
					"com.gz.ble.common.EXTRA_STATUS",
					BluetoothGatt.GATT_SUCCESS);

			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// Reads the adapter's current state rather than an intent extra; the turning-on
				// and turning-off states fall into default.
				switch (gzBtAdapter.getState()) {
				case BluetoothAdapter.STATE_ON:
					managerDelegate.btStateChanged(true);
					// Binding the service again after Bluetooth comes back on also re-registers
					// this receiver, since startBluetoothLeService drops and re-adds it.
					startBluetoothLeService(context);
					break;
				case BluetoothAdapter.STATE_OFF:
					managerDelegate.btStateChanged(false);
					break;
				default:
					Log.w(TAG, "Action STATE CHANGED not processed ");
					break;
				}

			} else if ("com.gz.ble.common.ACTION_GATT_CONNECTED".equals(action)) {

				Log.w(TAG, "蓝牙返回状态: " + status);
				
				if (status == BluetoothGatt.GATT_SUCCESS) {
					Log.w(TAG, "bluetooth connect suc");
					managerDelegate.btConnSuc();
				} else {
					Log.w(TAG, "bluetooth connect fail");
					managerDelegate.btConnFail(status);
				}
			} else if ("com.gz.ble.common.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				if(status == BluetoothGatt.GATT_SUCCESS){
					Log.w(TAG, "bluetooth disconnect suc");
					managerDelegate.btDisConnSuc();
				}else{
					Log.w(TAG, "bluetooth disconnect fail");
					managerDelegate.btDisConnFail(status);
				}
				// The GATT client is closed after each disconnect broadcast, whether the status
				// was success or not.
				gzBTService.close();				
			} else if ("com.gz.ble.common.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				// Only this branch tolerates a null managerDelegate; the adapter, connect and
				// disconnect branches call it directly.
				if (managerDelegate != null
						&& BluetoothLeService.getBtGatt().getServices() != null) {
					managerDelegate.serviceDiscoveryed(BluetoothLeService
							.getBtGatt().getServices());
				}
			} else if ("com.gz.ble.common.ACTION_DATA_NOTIFY".equals(action)) {

				final byte[] data = intent
						.getByteArrayExtra("com.gz.ble.common.EXTRA_DATA");
				final String uuid = intent
						.getStringExtra("com.gz.ble.common.EXTRA_UUID");
				onCharacteristicChanged(context, intent, uuid, data, status);
			} else if ("com.gz.ble.common.ACTION_DATA_WRITE".equals(action)) {

				final String uuid = intent
						.getStringExtra("com.gz.ble.common.EXTRA_UUID");
				onCharacteristicWrite(context, intent, uuid, status);
			} else if ("com.gz.ble.common.ENABLE_NOTIFY".equals(action)) {

				onEnableNotify();
			} else if ("com.gz.ble.common.ACTION_DATA_READ".equals(action)) {
				final byte[] data = intent
						.getByteArrayExtra("com.gz.ble.common.EXTRA_DATA");
				final String uuid = intent
						.getStringExtra("com.gz.ble.common.EXTRA_UUID");
				onCharacteristicsRead(context, intent, uuid, data, status);
			}

			// Any non-success status, from whichever action, is sent on as a broadcast with action
			// "ERROR" and the code in extra "code", after the matching delegate call has run.
			if (status != BluetoothGatt.GATT_SUCCESS) {
				Log.w(TAG, "GATT error code: " + status + " action: " + action);
				Intent i = new Intent("ERROR");
				i.putExtra("code", status);
				context.sendBroadcast(i);
			}
		}
	};

	/**
	 * Only the timeout matters to the scan; ticks are ignored.
	 */
	private CustomTimerCallback mPgScanCallback = new CustomTimerCallback() {

		@Override
		public void onTick(int secondsUntilTimeout) {
		}

		@Override
		public void onTimeout() {
			onScanTimeout();
		}
	};

	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// The cast relies on the service being bound in-process through its LocalBinder.
			gzBTService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (!gzBTService.initialize()) {
				Log.e(TAG, "Unable to initialize BluetoothLeService");
				managerDelegate.initBTServiceFailed();
				isServiceSetup = false;
			} else {
				// If any devices are already connected, isServiceSetup stays false, so
				// startScanBTDevice will not start a scan.
				int numberConnected = gzBTService.numConnectedDevices();
				if (numberConnected > 0) {
					isServiceSetup = false;
					Log.i(TAG, "BluetoothLeService Mutlti Devices Connected");
					managerDelegate.multiBTDeviceConnected();
				} else {
					isServiceSetup = true;
					Log.i(TAG, "BluetoothLeService connected");
					managerDelegate.initBTServiceSuc();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			gzBTService = null;
			isServiceSetup = false;
			Log.i(TAG, "BluetoothLeService disconnected");
		}
	};

	private final ServiceConnection mServerServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			gzBTServerService = ((BluetoothLeServerService.LocalBinder) service)
					.getService();
			if (!gzBTServerService.initialize()) {
				Log.e(TAG, "Unable to initialize BluetoothLeServerService");
				managerDelegate.initBTServerServiceFailed();
			} else {

				// Uses the UUIDs that startBluetoothServerService stored before binding.
				if (gzBTServerService.startServer(serviceUUID,
						characteristicUUID)) {					
					managerDelegate.startServerState(serviceUUID,
							characteristicUUID, true);
					Log.i(TAG, "start ble server scuccess.");
				} else {
					managerDelegate.startServerState(serviceUUID,
							characteristicUUID, false);
					Log.i(TAG, "start ble server fail.");
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			gzBTServerService = null;
			Log.i(TAG, "BluetoothLeServerService disconnected");
		}
	};

	private String serviceUUID;
	private String characteristicUUID;
	private int timeout;
	private boolean isScanning = false;
	private boolean isServiceSetup = false;
	private IntentFilter gzBleStateChangeFilter = new IntentFilter();
	/**
	 * Called for each advertisement found; devices failing checkDeviceFilter are dropped before
	 * scanDelegate sees them.
	 */
	private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			if (checkDeviceFilter(device)) {
				scanDelegate.gzBleManagerScanning(device, rssi, scanRecord);
			}
		}
	};

	/**
	 * Service UUID string passed by startScanBTDevice; when empty, setupScan scans without a
	 * service filter.
	 */
	private String uuid;
	
	/** 延迟发送缓存的特征数据包 */
	private Runnable mWriteRunnable = new Runnable() {
		
		@Override
		public void run() {
			// All queued chunks are written one after another in a single run; the 50 ms delay
			// from writeValue comes only before the first.
			for(int i = 0; i < sendBytes.size(); i++){
				gzBTService.writeCharacteristic(characteristic, sendBytes.get(i));
			}
		}
	};
	
	/**
	 * The no-argument Handler uses the looper of the thread that constructs the manager, so the
	 * delayed writes run on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Target of the pending write, set by writeValue just before it posts mWriteRunnable.
	 */
	private BluetoothGattCharacteristic characteristic;

	/**
	 * The filter is built once here; it is only registered in startBluetoothLeService.
	 */
	public GzBleManager() {
		gzBleStateChangeFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		gzBleStateChangeFilter
				.addAction("com.gz.ble.common.ACTION_GATT_CONNECTED");
		gzBleStateChangeFilter
				.addAction("com.gz.ble.common.ACTION_GATT_DISCONNECTED");
		gzBleStateChangeFilter
				.addAction("com.gz.ble.common.ACTION_GATT_SERVICES_DISCOVERED");
		gzBleStateChangeFilter.addAction("com.gz.ble.common.ACTION_DATA_NOTIFY");
		gzBleStateChangeFilter.addAction("com.gz.ble.common.ACTION_DATA_WRITE");
		gzBleStateChangeFilter.addAction("com.gz.ble.common.ENABLE_NOTIFY");
		gzBleStateChangeFilter.addAction("com.gz.ble.common.ACTION_DATA_READ");
	}

	public void setManagerDelegate(GzBleManagerListner managerDelegate) {
		this.managerDelegate = managerDelegate;
	}

	public void setScanDelegate(GzBleScanListener scanDelegate) {
		this.scanDelegate = scanDelegate;
	}

	public void setReceiverDelegate(GzBleReceiverListner receiverDelegate) {
		this.receiverDelegate = receiverDelegate;
	}

	public void setDeviceFilter(String[] filters) {
		gzDeviceFilter = filters;
	}

	/**
	 * Return code 0 if successful<br/>
	 * Return error code 1 if BLE is not supported<br/>
	 * Return error code 2 if bluetooth is closed<br/>
	 * Return error code 3 if bluetooth is not supported
	 * 
	 * @param act
	 * @return
	 */
	public int isEnabled(Context act) {
		int result = BLEOK;

		// A missing BLE feature returns early, before the adapter is fetched, so gzBtAdapter stays
		// unset in that case.
		if (!act.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			result = BLEUNSUPPORTED;
		} else {
			gzBtManager = (BluetoothManager) act
					.getSystemService(Context.BLUETOOTH_SERVICE);
			gzBtAdapter = gzBtManager.getAdapter();

			if (gzBtAdapter == null) {
				result = BTUNSUPPORTED;
			} else if (!gzBtAdapter.isEnabled()) {
				result = BTCLOSED;
			}
		}

		return result;
	}

	public void forceOpenBle() {
		// Needs isEnabled to have set gzBtAdapter first.
		gzBtAdapter.enable();
	}

	public void forceCloseBle() {
		gzBtAdapter.disable();
	}

	public BluetoothDevice getDeviceByAddress(Context act, String macAddress) {
		// Fetched lazily so this works even before isEnabled has run.
		if (gzBtManager == null) {
			this.gzBtManager = (BluetoothManager) act
					.getSystemService(Context.BLUETOOTH_SERVICE);
		}
		return gzBtManager.getAdapter().getRemoteDevice(macAddress);
	}

	public Set<BluetoothDevice> getBondedDevices() {
		return gzBtManager.getAdapter().getBondedDevices();
	}

	public void startScanBTDevice(Context context, String uuid, int timeout) {
		this.timeout = timeout;
		this.uuid = uuid;
		// A call made before the service has connected only stores timeout and uuid; nothing
		// starts the scan later.
		if (isServiceSetup) {
			setupScan();
		}
	}

	public void stopScanBTDevice() {
		stopScan("normal");
	}

	/**
	 * Unlike stopScan, this leaves scanTimer in place; the next setupScan replaces it.
	 */
	private void onScanTimeout() {

		isScanning = false;
		scanDelegate.gzBleManagerStopScan(true, "timeout");
        gzBtAdapter.stopLeScan(scanCallback);
		isScanning = false;
	}

	public boolean isServiceSetup() {
		// True once the service is bound, even when isServiceSetup was left false because devices
		// were already connected.
		return gzBTService != null;
	}

	/**
	 * 开启一个服务用作蓝牙模块的操作
	 * 
	 * @return
	 */
	public boolean startBluetoothLeService(Context context) {
		if (context == null) {
			return false;
		}
		Intent bindIntent = new Intent(context, BluetoothLeService.class);
		// Starting as well as binding keeps the service running after unbind until
		// stopBluetoothLeService stops it.
		context.startService(bindIntent);
		boolean result = context.bindService(bindIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE);

		if (result) {
			Log.d(TAG, "BluetoothLeService - success");
			// Registered twice, the receiver would get every broadcast twice, so an earlier
			// registration is dropped first.
			try {
				context.unregisterReceiver(gzBleStateChangeReceiver);
			} catch (IllegalArgumentException e) {
			}
			// Android 13 and later need an export flag for runtime receivers;
			// RECEIVER_NOT_EXPORTED keeps other apps from sending these actions to it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(gzBleStateChangeReceiver,
						gzBleStateChangeFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(gzBleStateChangeReceiver,
						gzBleStateChangeFilter);
			}
		} else if (managerDelegate != null) {
			Log.d(TAG, "BluetoothLeService - fail");
		}

		return result;
	}

	/**
	 * 关闭蓝牙服务
	 * 
	 * @param context
	 * @return
	 */
	public boolean stopBluetoothLeService(Context context) {
		if (context == null)
			return false;
		Intent bindIntent = new Intent(context, BluetoothLeService.class);
		boolean result = context.stopService(bindIntent);
		// unbindService throws IllegalArgumentException if this connection was never bound.
		context.unbindService(mServiceConnection);
		try {
			context.unregisterReceiver(gzBleStateChangeReceiver);
		} catch (IllegalArgumentException e) {
		}
		return result;
	}

	private boolean setupScan() {
		// A call during a scan neither restarts it nor notifies scanDelegate, and still returns
		// true.
		if (isScanning) {
			// Do nothing
		} else {
			scanDelegate.gzBleManagerStartScan(true, "start");

			// When the timer calls mPgScanCallback.onTimeout, onScanTimeout ends the scan.
			scanTimer = new CustomTimer(null, timeout, mPgScanCallback);
			if (!TextUtils.isEmpty(uuid)) {
				// UUID.fromString throws IllegalArgumentException for a malformed string.
				UUID[] filter = { UUID.fromString(uuid) };
				gzBtAdapter.startLeScan(filter, scanCallback);
			} else {
				gzBtAdapter.startLeScan(scanCallback);
			}
			isScanning = true;
		}

		return isScanning;
	}

	private void stopScan(String desc) {
		if (scanTimer != null) {
			scanTimer.stop();
			scanTimer = null;
		}

		// scanDelegate is notified even when no scan was running, so it must be set before any
		// stop or close call.
		scanDelegate.gzBleManagerStopScan(true, desc);
		if (gzBtAdapter != null)
			gzBtAdapter.stopLeScan(scanCallback);
		isScanning = false;
	}

	private boolean checkDeviceFilter(BluetoothDevice device) {
		// Example: with filters {"A1"}, a device named "a1" passes because the match ignores case,
		// while a device with no name fails.
		boolean find = true;
		if (gzDeviceFilter != null) {
			int gz_size = gzDeviceFilter.length;
			if (gz_size > 0) {
				find = false;
				int index = 0;
				while (index < gz_size && !find) {
					find = device.getName() != null && device.getName().equalsIgnoreCase(
							gzDeviceFilter[index]);
					index += 1;
				}
			}
		}
		return find;
	}

	public int connectBLEDevice(BluetoothDevice device) {
		if (isScanning) {
			stopScan("begin connect");
		}
		gzBtDevice = device;

		if (gzBTService == null)
			return SERVICE_NOT_SETUP;

		// Asks the system for this device's GATT state to decide whether an existing link must be
		// dropped first.
		int status = gzBtManager.getConnectionState(gzBtDevice, BluetoothProfile.GATT);

		switch (status) {
		case BluetoothProfile.STATE_DISCONNECTED:
			break;
		case BluetoothProfile.STATE_CONNECTED:
			gzBTService.disconnect();
			break;
		default:
			return DEVICE_BUY;
		}

		Log.e("连接===", "开始连接水杯");
		boolean connected = gzBTService.connect(device.getAddress());
		Log.e("连接===", "连接已返回" + connected);
		status = connected ? CONNECT_OK : CONNECT_FAIL;
		return status;
	}

	public boolean isConnected(String address) {
		return gzBTService.isConnected(address);
	}

	public void disconnectBLEDevice() {
		if (gzBtDevice == null || gzBTService == null) {
			// Do nothing
		} else {
			gzBTService.disconnect();
		}
	}

	public boolean startDiscoveryService() {
		BluetoothGatt gzBtGatt = BluetoothLeService.getBtGatt();
		if (gzBtGatt == null) {
			return false;
		}

		return gzBtGatt.discoverServices();
	}

	/**
	 * UUIDs are matched as strings, and UUID.toString is lowercase, so uppercase arguments never
	 * match; true means the chunks are queued and the write posted, not that they were sent.
	 */
	public boolean writeValue(String serviceUUID, String characteristicUUID, byte[] data) {

		BluetoothGatt gzBtGatt = BluetoothLeService.getBtGatt();
		if (gzBtGatt == null) {
			return false;
		} else {
		    List<BluetoothGattService> serviceList = gzBTService.getSupportedGattServices();
		    for (BluetoothGattService service : serviceList) {
		    	if (service.getUuid().toString().equals(serviceUUID)) {
	                for (BluetoothGattCharacteristic bGattCharacteristic : service.getCharacteristics()) {
	                	if(bGattCharacteristic.getUuid().toString().equals(characteristicUUID)) {
	                		characteristic = bGattCharacteristic;
	                		parseData(data);
	                		handler.postDelayed(mWriteRunnable, 50);
	                		return true;
	                	}
	                }
	            }
		    }
		    
		}
		return false;
	}
	
	/**
	 * 把发送的数据解析为20个字节大小的特征
	 * @param data
	 */
	private void parseData(byte[] data){
		// Clearing drops any chunks of an earlier write that mWriteRunnable has not yet sent.
		sendBytes.clear();
		// Example: 45 bytes gives hHex 2 and lowHex 5, so chunks of 20, 20 and 5; 40 bytes gives
		// two 20-byte chunks because an empty tail is skipped; 0 bytes gives one empty chunk.
		int hHex = data.length / BLE_MAX_SIZE;
		int lowHex = data.length % BLE_MAX_SIZE;
		if(hHex <= 0){//小于20 字节
			byte[] btBag = new byte[lowHex];
			System.arraycopy(data, 0, btBag, 0, lowHex);
			sendBytes.add(btBag);
			
		}else{
			// Exactly 20 bytes becomes one full chunk, the same result the general loop below
			// would give.
			if(hHex == 1 && lowHex == 0){//刚好20字节
				byte[] btBag = new byte[BLE_MAX_SIZE];
    			System.arraycopy(data, 0, btBag, 0, BLE_MAX_SIZE);
    			sendBytes.add(btBag);
			}else{//超过20字节
				for(int i = 0; i < hHex + 1; i++){
	    			if(i < hHex){
	    				byte[] btBag = new byte[BLE_MAX_SIZE];
	    				System.arraycopy(data, i * BLE_MAX_SIZE, btBag, 0, BLE_MAX_SIZE);
	    				sendBytes.add(btBag);
	    			}else if(lowHex > 0){
	    				byte[] btBag = new byte[lowHex];
	    				System.arraycopy(data, i * BLE_MAX_SIZE, btBag, 0, lowHex);
	    				sendBytes.add(btBag);
	    			}
	    		}
			}
		}
	}
	
	/**
	 * 将发送的长包数据拆解成20字节长短
	 * @param bGattCharacteristic
	 * @param sData
	 */
	private void parsePackage(BluetoothGattCharacteristic bGattCharacteristic, byte[] sData){
		
		
		byte[] btBag = new byte[BLE_MAX_SIZE];// BLE每包数据只允许20个字节
		
		int hHex = sData.length / BLE_MAX_SIZE;
		int lowHex = sData.length % BLE_MAX_SIZE;
		if(hHex <= 0){//小于20 字节
			gzBTService.writeCharacteristic(bGattCharacteristic, sData);
		}else{
			if(hHex == 1 && lowHex == 0){//刚好20字节
				gzBTService.writeCharacteristic(bGattCharacteristic, sData);
			}else{//超过20字节
				// isBusy is raised only on the multi-chunk path and lowered after the loop, also
				// when an interrupt has ended it early.
				isBusy = true;
				for(int i = 0; i < hHex + 1; i++){
					try {
		    			if(i < hHex){
		    				System.arraycopy(sData, i * BLE_MAX_SIZE, btBag, 0, BLE_MAX_SIZE);
		    				// Sleeps 50 ms before each chunk, so a 45-byte payload blocks the
		    				// calling thread for about 150 ms.
		    				Thread.sleep(50);
		    				gzBTService.writeCharacteristic(bGattCharacteristic, btBag);
		    			}else if(lowHex > 0){
		    				byte[] bagTemp = new byte[lowHex];
		    				System.arraycopy(sData, i * BLE_MAX_SIZE, bagTemp, 0, lowHex);
		    				Thread.sleep(50);
		    				gzBTService.writeCharacteristic(bGattCharacteristic, bagTemp);
		    			}
					} catch (InterruptedException e) {
						e.printStackTrace();
						// An interrupt stops the remaining chunks from being sent.
						break;
					}
	    		}
				isBusy = false;
			}
		}
	}

	/**
	 * Uses the same lowercase string match as writeValue; the value read is handled in the
	 * ACTION_DATA_READ branch of the receiver.
	 */
	public boolean readValue(String serviceUUID, String characteristicUUID) {
		BluetoothGatt gzBtGatt = BluetoothLeService.getBtGatt();
		if (gzBtGatt == null) {
			return false;
		} else {
			List<BluetoothGattService> serviceList = gzBTService.getSupportedGattServices();
			for (BluetoothGattService service : serviceList) {
				if (service.getUuid().toString().equals(serviceUUID)) {
					for (BluetoothGattCharacteristic bGattCharacteristic : service
							.getCharacteristics()) {
						if (bGattCharacteristic.getUuid().toString()
								.equals(characteristicUUID)) {
							return gzBTService
									.readCharacteristic(bGattCharacteristic);
						}
					}
				}
			}
		}
		return false;
	}

	private void onCharacteristicWrite(Context context, Intent intent,
			String uuidStr, int status) {
		Log.d(TAG, "onCharacteristicWrite: " + uuidStr);
	}

	private void onCharacteristicChanged(Context context, Intent intent,
			String uuidStr, byte[] value, int status) {
		Log.d(TAG, "onCharacteristicChanged: " + uuidStr);
		if (receiverDelegate != null) {
			// Notifications and read results both reach onBleReceiver, so the delegate can tell
			// them apart only by the action of the intent it is given.
			receiverDelegate.onBleReceiver(context, intent, value, uuidStr, status);
		}
	}

	private void onEnableNotify() {
		if (managerDelegate != null) {
			managerDelegate.notificationEnabled();
		}
	}

	private void onCharacteristicsRead(Context context, Intent intent,
			String uuidStr, byte[] value, int status) {
		Log.i(TAG, "onCharacteristicsRead: " + uuidStr);
		if (receiverDelegate != null) {
			receiverDelegate.onBleReceiver(context, intent, value, uuidStr, status);
		}
	}

	public void closeClient() {
		if (gzBTService != null) {
			// stopScan runs even when no scan is active, so scanDelegate must be set.
			stopScan("normal");
			gzBTService.close();
		}
	}

	public boolean enableNotification(
			BluetoothGattCharacteristic charac, boolean enable) {
		// Needs the service to be bound; confirmation reaches the manager delegate through the
		// ENABLE_NOTIFY broadcast.
		return gzBTService.setCharacteristicNotification(charac, enable);
	}

	public boolean startBluetoothServerService(Context context,
			String serviceUUID, String characteristicUUID) {
		// The UUIDs must be stored before binding because mServerServiceConnection reads them once
		// the service connects.
		this.serviceUUID = serviceUUID;
		this.characteristicUUID = characteristicUUID;
		Intent bindIntent = new Intent(context, BluetoothLeServerService.class);
		context.startService(bindIntent);
		boolean result = context.bindService(bindIntent, mServerServiceConnection,
				Context.BIND_AUTO_CREATE);
		if (result) {
			Log.d(TAG, "BluetoothLeService - success");
		}
		return result;
	}

	public boolean stopBluetoothServerService(Context context) {
		Intent bindIntent = new Intent(context, BluetoothLeServerService.class);
		boolean result = context.stopService(bindIntent);
		context.unbindService(mServerServiceConnection);
		return result;
	}

	public boolean isUuidValid(String uuid, String datauuid) {
		// Unlike writeValue, the lookup here uses parsed UUIDs, so letter case does not matter;
		// UUID.fromString still throws on a malformed string.
		if(BluetoothLeService.getBtGatt() == null || TextUtils.isEmpty(uuid) || TextUtils.isEmpty(datauuid)) return false;
		
		BluetoothGattService service = BluetoothLeService.getBtGatt().getService(UUID.fromString(uuid));
		if(service != null){
			if(service.getCharacteristic(UUID.fromString(datauuid)) != null){
				return true;
			}
		}
		return false;
	}

	public List<BluetoothGattService> getServices() {
		return gzBTService.getSupportedGattServices();
	}

	public void clearBleOpt() {
		// Does nothing when the service is not bound.
		if(gzBTService != null){
			gzBTService.clearOpt();
		}
	}
}
