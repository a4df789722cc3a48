/*
 * Wraps a GzBleManager in a bound Android service that scans for devices, connects, discovers GATT
 * services and writes command frames to a cup device. It turns every manager, scan and receive
 * callback into a broadcast Intent whose action is one of the string constants declared here. A
 * client binds through BLeBinder and must call setBleManager before anything else, because every
 * operation uses bleManager. setUuid and setDataUuids must come before the send methods and the
 * UUID checks, which read the stored service UUID and dataUuids.get(0). Command frames start with
 * 0x55 0xAA, then a length byte, a function code, the payload, and a trailing byte equal to the
 * low 8 bits of the sum of the length, code and payload bytes. Each send method sets the flag
 * field, and onBleReceiver uses it to decide whether a reply is parsed as such a frame or
 * forwarded raw.
 */
package com.solvalix.cupcx.compent.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.solvalix.cdble.common.BleDeviceInfo;
import com.solvalix.cdble.lib.GzBleManager;
import com.solvalix.cdble.lib.GzBleManagerListner;
import com.solvalix.cdble.lib.GzBleReceiverListner;
import com.solvalix.cdble.lib.GzBleScanListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 此服务主要处理以下事宜 功能： 1.对接蓝牙，扫描设备，关联蓝牙 功能： 2.蓝牙服务的回调
 * 
 */
@SuppressLint("NewApi")
public class BleHelperService extends Service implements GzBleManagerListner,
		GzBleReceiverListner, GzBleScanListener {
	/**
	 * Constants from here to UNKOWNRETURNTAG are Intent actions and extra keys. Receivers register
	 * for the actions and read the extras from the same Intent with the matching key.
	 */
	public static final String BT_STATECHANGED = "BleHelperService.btStateChanged";// 蓝牙状态改变
	public static final String MULTI_BTCONNECTED = "BleHelperService.multiBTDeviceConnected";// 多设备回调
	public static final String BT_STATE = "BleHelperService.btStateChanged.on";// 蓝牙状态 true：开，false：关
	public static final String INIT_BTSERVICE_SUC = "BleHelperService.initBTServiceSuc";// 蓝牙服务初始化成功
	public static final String INIT_BTSERVICE_FAIL = "BleHelperService.initBTServiceFailed";// 蓝牙服务初始化失败
	public static final String BT_CONNECT_SUC = "BleHelperService.btConnSuc";// 蓝牙连接成功
	public static final String BT_CONNECT_FAIL = "BleHelperService.btConnFail";// 蓝牙连接失败
	public static final String BT_DISCONNECT_SUC = "BleHelperService.btDisConnSuc";// 蓝牙断开成功
	public static final String BT_DISCONNECT_FAIL = "BleHelperService.btDisConnFail";// 蓝牙断开失败
	/**
	 * Carries the int status passed to btConnFail and btDisConnFail.
	 */
	public static final String BT_STATUS_CODE = "BleHelperService.btStatusCode";// 蓝牙状态码

	public static final String DISCOVERYSERVICES = "BleHelperService.serviceDiscoveryed";// 服务扫描回调

	public static final String UUIDVALID = "BleHelperService.uuidvalid";// uuid是否有效回调
	public static final String ISUUIDVALID = "BleHelperService.uuidvalid.boolean";// uuid是否有效

	public static final String ENABLENOTIFYACTION = "BleHelperService.notificationEnabled";// 通知使能回调

	/**
	 * DATA, LENGTH and STATUS are the extras on every received-data broadcast. For framed replies
	 * DATA holds everything after the 4-byte header, including the trailing check byte. For raw
	 * forwards it holds the whole received array.
	 */
	public static final String DATA = "BleHelperService.onBleReceiver.data";// 接收到硬件数据
	public static final String LENGTH = "BleHelperService.onBleReceiver.length";// 数据长度
	public static final String STATUS = "BleHelperService.onBleReceiver.status";// 状态码

	public static final String SCANNED = "BleHelperService.gzBleManagerScanning";// 扫描到设备
	public static final String SCANNED_DEVICE_NAME = "BleHelperService.gzBleManagerScanning.devicename";// 扫描到的蓝牙名称
	public static final String SCANNED_DEVICE_ADDR = "BleHelperService.gzBleManagerScanning.deviceaddress";// 扫描到的蓝牙地址
	public static final String SCANNED_DEVICE_RSSI = "BleHelperService.gzBleManagerScanning.deviceRssi";// 信号强度

	public static final String STARTSCAN = "BleHelperService.gzBleManagerStartScan";// 开始扫描
	public static final String STARTSCAN_RESULT = "BleHelperService.gzBleManagerStartScan.suc";// 开始扫描的结果 true为开启成功
	public static final String STARTSCAN_RESULT_DESC = "BleHelperService.gzBleManagerStartScan.desc";// 开始扫描的结果描述

	public static final String STOPSCAN = "BleHelperService.gzBleManagerStopScan";// 停止扫描
	public static final String STOPSCAN_RESULT = "BleHelperService.gzBleManagerStopScan.suc";// 停止扫描的结果 true为停止成功
	public static final String STOPSCAN_RESULT_DESC = "BleHelperService.gzBleManagerStopScan.desc";// 停止扫描的结果描述

	/**
	 * X_BodyTag and X_FirmUpTag are only broadcast while flag is 1 and data arrives on particular
	 * characteristic UUIDs.
	 */
	public static final String X_BodyTag = "X_BodyTag";// 转发数据

	public static final String X_FirmUpTag = "X_FirmUpTag";// 固件升级

	/**
	 * The tags from here to cupTempLightTag are the actions decodeFunc returns for function codes.
	 * cupHardVersionTag2 replaces cupHardVersionTag when verFrom is 1.
	 */
	public static final String firmUpdateTag = "firmUpdateTag"; // 固件升级

	public static final String handTag = "handTag"; // 握手

	public static final String drinkPlanTag = "drinkPlanTag"; // 水杯喝水提醒

	public static final String cupStatusTag = "cupStatusTag"; // 杯子状态查询

	public static final String cupCheckTag = "cupCheckTag"; // 杯子外检

	public static final String cupTimeTag = "cupTimeTag"; // 杯子更新时间

	public static final String cupTimeCheckTag = "cupTimeCheckTag"; // 杯子判断有没有调整时间

	public static final String cupResetTag = "cupResetTag"; // 杯子重置

	public static final String cupRecodeTag = "cupRecodeTag"; // 杯子记录查询

	public static final String cupHardVersionTag = "cupHardVersion"; // 硬件版本查询

	public static final String cupHardVersionTag2 = "cupHardVersion2"; // 硬件版本查询

	public static final String getTDSTag = "getTDSTag"; // TDS查询

	public static final String cupTempLightTag = "cupTempLightTag"; // C值查询

	/**
	 * decodeFunc returns this for a function code that matches none of the codes below, and
	 * onBleReceiver then broadcasts the framed reply under this action.
	 */
	public static final String UNKOWNRETURNTAG = "BleHelperService.UNKOWNRETURNTAG";// 返回的标签不认识

	/**
	 * The function codes from here to cupTimeCheck sit at index 3 of outgoing and incoming frames.
	 * decodeFunc maps each one to its tag constant above.
	 */
	public static final byte hand = (byte) 0x00;// 握手

	public static final byte drinkPlan = (byte) 0x01;// 水杯喝水提醒

	public static final byte firmUpdate = (byte) 0x02;// 固件升级

	public static final byte cupStatus = (byte) 0x03; // 杯子状态查询

	public static final byte cupCheck = (byte) 0x04; // 杯子外检

	public static final byte cupTime = (byte) 0x05;// 更新时间

	public static final byte cupReset = (byte) 0x06; // 杯子重置

	public static final byte cupRecode = (byte) 0x07; // 杯子记录查询

	public static final byte cupHardVersion = (byte) 0x08; // 硬件版本查询

	public static final byte getTDS = (byte) 0x09; // 获取TDS

	public static final byte cupTempLight = (byte) 0x0A; // 获取C值

	public static final byte cupTimeCheck = (byte) 0x0B; // 判断当前时间是否调整

	/**
	 * One binder instance is created per service and returned to every client from onBind.
	 */
	private BLeBinder binder = new BLeBinder();

	/**
	 * Null until setBleManager is called; every BLE operation below dereferences it.
	 */
	private GzBleManager bleManager;

	/**
	 * Service UUID used by sendData, isUuidValid and serviceDiscoveryed. While it is null,
	 * sendData writes nothing and returns null.
	 */
	private String uuid = null;// 要连接设备的uuid

	/**
	 * Service UUID searched by the notification methods. If no discovered service has this UUID,
	 * enableNotification returns false and the other two methods do nothing.
	 */
	private String uuid_nodify = null;// 通知服务的uuid

	/**
	 * Characteristic UUIDs. Index 0 is the write target of most command methods and the
	 * characteristic checked after discovery, so the list needs at least one entry before those
	 * methods run.
	 */
	private ArrayList<String> dataUuids = null;// 要连接设备某些服务的uuid

	/**
	 * Most send methods set this before writing, and onBleReceiver reads it to choose frame
	 * parsing or raw forwarding. A reply is therefore read in the mode of the latest send.
	 * setCupCheck and setFirmUp_2 leave the mode unchanged.
	 */
	private int flag = 0;// 0，正常指令传输，1：AT指令

	/**
	 * Written only by getCupHardVersion and kept until its next call. It affects only replies
	 * whose code maps to cupHardVersionTag.
	 */
	private int verFrom = 0;// 1：硬件版本结果改用cupHardVersionTag2广播

	/**
	 * Filled by gzBleManagerScanning with one entry per device address and cleared whenever a scan
	 * start is reported.
	 */
	public List<BleDeviceInfo> mDeviceInfoList = new ArrayList<BleDeviceInfo>();// 扫描到的设备缓存
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	@Override
	public void onCreate() {
		
		super.onCreate();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		
		super.onStart(intent, startId);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// START_STICKY asks the system to recreate the service after it is killed. The start
		// intent itself is ignored.
		return START_STICKY;
	}
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
	public GzBleManager getBleManager() {
		return bleManager;
	}

	/**
	 * Registers this service as manager, receiver and scan delegate. None of the callback methods
	 * below fire before this call.
	 */
	public void setBleManager(GzBleManager bleManager) {
		this.bleManager = bleManager;
		this.bleManager.setManagerDelegate(this);
		this.bleManager.setReceiverDelegate(this);
		this.bleManager.setScanDelegate(this);
	}

	/**
	 * 
	 * @Description: 检测蓝牙设备是否ok
	 * @return
	 * @return: int
	 */
	public int checkBleEnabled() {
		// Passes the service as Context. startStan compares the result with GzBleManager.BLEOK.
		return this.bleManager.isEnabled(this);
	}

	/**
	 * 
	 * @Description: 扫描周围设备
	 * @return
	 * @return: boolean true表示已启动扫描，false表示蓝牙不可用
	 */
	public boolean startStan() {
		// Returns false without touching the scanner when the check fails. Otherwise it stops any
		// running scan first, so repeated calls restart the scan rather than stacking scans. The
		// new scan uses a null filter and the fixed argument 120.
		if (this.checkBleEnabled() == GzBleManager.BLEOK) {
			boolean ret = false;
			this.bleManager.stopScanBTDevice();
			this.bleManager.startScanBTDevice(this, null, 120);
			ret = true;
			return ret;
		}
		return false;
	}

	/**
	 * 
	 * @Description: 连接设备
	 * @param device
	 * @return 0表示连接成功，否则失败
	 * @return: int
	 */
	public int connectBt(BluetoothDevice device) {
		
		// The returned int is only the immediate result. The connection outcome arrives later
		// through btConnSuc or btConnFail, which broadcast BT_CONNECT_SUC or BT_CONNECT_FAIL.
		return this.bleManager.connectBLEDevice(device);
	}

	/**
	 * 
	 * @Description: 服务扫描
	 * @return
	 * @return: boolean
	 */
	public boolean discoveryServices() {
		
		// Completion is reported in serviceDiscoveryed, which also runs the UUID check.
		return this.bleManager.startDiscoveryService();
	}

	/**
	 * 
	 * @Description: 判断uuid是否有效
	 * @return
	 * @return: boolean
	 */
	public boolean isUuidValid() {
		boolean ret = false;
		// Checks the stored service uuid against the first data UUID. It throws if dataUuids is
		// null or empty.
		ret = this.bleManager.isUuidValid(this.uuid, this.dataUuids.get(0));
		// isUuidValid方法要写在服务发现成功的回调中
		return ret;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setUuidNotify(String uuids) {
		uuid_nodify = uuids;
	}

	public ArrayList<String> getDataUuids() {
		return dataUuids;
	}

	public void setDataUuids(ArrayList<String> dataUuids) {
		this.dataUuids = dataUuids;
	}

	private void broadcastUpdate(Intent intent) {
		
		// All notifications go out through a plain sendBroadcast with no receiver permission.
		sendBroadcast(intent);
	}

	@Override
	public void initBTServiceFailed() {
		Intent intent = new Intent(BleHelperService.INIT_BTSERVICE_FAIL);
		broadcastUpdate(intent);
	}

	@Override
	public void initBTServiceSuc() {
		Intent intent = new Intent(BleHelperService.INIT_BTSERVICE_SUC);
		broadcastUpdate(intent);
	}

	/**
	 * This callback and startServerState are accepted but produce no broadcast.
	 */
	@Override
	public void initBTServerServiceFailed() {
		
	}

	@Override
	public void startServerState(String uuid, String datauuid, boolean state) {
		
	}

	@Override
	public void btStateChanged(boolean on) {
		// Any client registered for BT_STATECHANGED gets the adapter state as a boolean under
		// BT_STATE.
		Intent intent = new Intent(BleHelperService.BT_STATECHANGED);
		intent.putExtra(BleHelperService.BT_STATE, on);
		broadcastUpdate(intent);
	}

	@Override
	public void multiBTDeviceConnected() {
		Intent intent = new Intent(BleHelperService.MULTI_BTCONNECTED);
		broadcastUpdate(intent);
	}

	@Override
	public void btConnSuc() {
		
		Intent intent = new Intent(BleHelperService.BT_CONNECT_SUC);
		broadcastUpdate(intent);
	}

	@Override
	public void btConnFail(int status) {
		// The status code is passed through unchanged.
		Intent intent = new Intent(BleHelperService.BT_CONNECT_FAIL);
		intent.putExtra(BleHelperService.BT_STATUS_CODE, status);
		broadcastUpdate(intent);
	}

	@Override
	public void btDisConnSuc() {
		Intent intent = new Intent(BleHelperService.BT_DISCONNECT_SUC);
		broadcastUpdate(intent);
	}

	@Override
	public void btDisConnFail(int status) {
		Intent intent = new Intent(BleHelperService.BT_DISCONNECT_FAIL);
		intent.putExtra(BleHelperService.BT_STATUS_CODE, status);
		broadcastUpdate(intent);
	}

	@Override
	public void gzBleManagerStartScan(boolean suc, String desc) {
		// Clearing at scan start means a device seen in an earlier scan is announced again with
		// SCANNED.
		if (this.mDeviceInfoList != null)
			this.mDeviceInfoList.clear();
		Intent intent = new Intent(BleHelperService.STARTSCAN);
		intent.putExtra(BleHelperService.STARTSCAN_RESULT, suc);
		intent.putExtra(BleHelperService.STARTSCAN_RESULT_DESC, desc);
		broadcastUpdate(intent);
	}

	@Override
	public void gzBleManagerStopScan(boolean suc, String desc) {
		Intent intent = new Intent(BleHelperService.STOPSCAN);
		intent.putExtra(BleHelperService.STOPSCAN_RESULT, suc);
		intent.putExtra(BleHelperService.STOPSCAN_RESULT_DESC, desc);
		broadcastUpdate(intent);
	}

	@Override
	public void gzBleManagerScanning(BluetoothDevice device, int rssi,
			byte[] scanRecord) {

		// Only the first sighting of an address during a scan broadcasts SCANNED. Later sightings
		// just update the stored RSSI and send nothing, so receivers never see later RSSI changes.
		// The RSSI extra is read back from the new BleDeviceInfo.
		if (device != null) {
			BleDeviceInfo deviceInfo = null;
			if (deviceInfoExists(device.getAddress())) {
				deviceInfo = findDeviceInfo(device);
				deviceInfo.updateRssi(rssi);
			} else {
				deviceInfo = createDeviceInfo(device, rssi);
				this.addDevice(deviceInfo);
				Intent intent = new Intent(BleHelperService.SCANNED);
				intent.putExtra(BleHelperService.SCANNED_DEVICE_NAME,
						device.getName());
				intent.putExtra(BleHelperService.SCANNED_DEVICE_RSSI,
						deviceInfo.getRssi());
				intent.putExtra(BleHelperService.SCANNED_DEVICE_ADDR,
						device.getAddress());
				broadcastUpdate(intent);

			}
		}

	}

	private BleDeviceInfo createDeviceInfo(BluetoothDevice device, int rssi) {
		return new BleDeviceInfo(device, rssi);
	}

	private void addDevice(BleDeviceInfo device) {
		this.mDeviceInfoList.add(device);
	}

	/**
	 * Linear search that compares getAddress strings for equality. It returns on the first match.
	 */
	private boolean deviceInfoExists(String address) {
		boolean flag = false;
		for (int i = 0; i < this.mDeviceInfoList.size(); i++) {
			if (this.mDeviceInfoList.get(i).getBluetoothDevice().getAddress()
					.equals(address)) {
				flag = true;
				return flag;
			}
		}
		return flag;
	}

	/**
	 * Returns null when no entry has the address. gzBleManagerScanning calls it only after
	 * deviceInfoExists returned true.
	 */
	private BleDeviceInfo findDeviceInfo(BluetoothDevice device) {
		BleDeviceInfo deviceInfo = null;
		for (int i = 0; i < this.mDeviceInfoList.size(); i++) {
			if (this.mDeviceInfoList.get(i).getBluetoothDevice().getAddress()
					.equals(device.getAddress())) {
				deviceInfo = this.mDeviceInfoList.get(i);
				return deviceInfo;
			}
		}
		return deviceInfo;
	}

	@Override
	public void serviceDiscoveryed(List<BluetoothGattService> services) {
		// 蓝牙服务已经搜寻完毕 uuid可以使用
		Intent intent = new Intent(BleHelperService.DISCOVERYSERVICES);
		broadcastUpdate(intent);

		Intent it = new Intent(BleHelperService.UUIDVALID);
		// UUIDVALID is true only when a discovered service whose UUID string equals uuid contains
		// a characteristic whose UUID string equals dataUuids.get(0). UUID.toString yields
		// lowercase text, so stored values must be lowercase to match. DISCOVERYSERVICES is always
		// sent first.
		if (this.uuid != null && this.dataUuids.get(0) != null) {
			boolean flag = false;
			for (BluetoothGattService srv : services) {
				if (srv.getUuid().toString().equals(uuid)) {
					List<BluetoothGattCharacteristic> bGattCharacteristics = srv
							.getCharacteristics();
					for (BluetoothGattCharacteristic bGattCharacteristic : bGattCharacteristics) {
						if (bGattCharacteristic.getUuid().toString()
								.equals(this.dataUuids.get(0))) {
							flag = true;
							// The break leaves only the characteristic loop. Later services are
							// still scanned, but flag cannot go back to false.
							break;
						}
					}
				}
			}
			it.putExtra(BleHelperService.ISUUIDVALID, flag);
		} else {
			it.putExtra(BleHelperService.ISUUIDVALID, false);
		}
		broadcastUpdate(it);
	}

	/**
	 * 
	 * @Description:使能某个服务的通知 使能比较费时，故需要回调
	 * @return: boolean
	 */
	public boolean enableNotification(int index) {
		// Returns true as soon as the service uuid_nodify is found, even if no characteristic
		// there equals dataUuids.get(index). It returns false only when no service matches. An
		// index outside dataUuids throws.
		boolean ret = true;
		List<BluetoothGattService> srvs = this.getServices();
		for (BluetoothGattService srv : srvs) {
			if (srv.getUuid().toString().equals(this.uuid_nodify)) {
				List<BluetoothGattCharacteristic> bGattCharacteristics = srv
						.getCharacteristics();
				for (BluetoothGattCharacteristic bGattCharacteristic : bGattCharacteristics) {
					if (bGattCharacteristic.getUuid().toString()
							.equals(this.dataUuids.get(index))) {
						// Every characteristic in that service with the requested UUID is enabled.
						// The result arrives later through notificationEnabled.
						this.bleManager.enableNotification(
								bGattCharacteristic, true);
					}
				}
				return ret;
			}
		}
		ret = false;
		return ret;
	}

	/**
	 * 
	 * @Description: 使能所有的服务通知
	 * @return: void
	 */
	public void enableNotificationAll() {
		// Enables notification on every characteristic of each service matching uuid_nodify, with
		// no UUID filter.
		List<BluetoothGattService> srvs = this.getServices();
		for (BluetoothGattService srv : srvs) {
			if (srv.getUuid().toString().equals(this.uuid_nodify)) {
				List<BluetoothGattCharacteristic> bGattCharacteristics = srv
						.getCharacteristics();
				for (BluetoothGattCharacteristic bGattCharacteristic : bGattCharacteristics) {
					this.bleManager.enableNotification(bGattCharacteristic,
							true);
				}
			}
		}
	}

	/**
	 * 
	 * @Description: 失能所有的服务通知
	 * @return: void
	 */
	public void disableNotification() {
		// Mirrors enableNotificationAll but passes false to the same manager call.
		List<BluetoothGattService> srvs = this.getServices();
		for (BluetoothGattService srv : srvs) {
			if (srv.getUuid().toString().equals(this.uuid_nodify)) {
				List<BluetoothGattCharacteristic> bGattCharacteristics = srv
						.getCharacteristics();
				for (BluetoothGattCharacteristic bGattCharacteristic : bGattCharacteristics) {
					this.bleManager.enableNotification(bGattCharacteristic,
							false);
				}
			}
		}
	}

	@Override
	public void notificationEnabled() {
		// 使能成功
		Intent intent = new Intent(BleHelperService.ENABLENOTIFYACTION);
		// Sent for each confirmation the manager reports, so a client enabling several
		// characteristics may receive several ENABLENOTIFYACTION broadcasts.
		broadcastUpdate(intent);
	}

	/**
	 * 
	 * @Description: 读取外设的数据
	 * @return boolean
	 */
	public boolean readValue(String uuid, String duuid) {
		// Reads through the manager using the UUIDs passed in, not the stored uuid fields.
		boolean ret = true;
		ret = this.bleManager.readValue(uuid, duuid);
		return ret;
	}

	@Override
	public void onBleReceiver(Context context, Intent intent, byte[] broadData,
			String uuid, int status) {
		// The checks below run in sequence and are not exclusive, so one packet can produce
		// several broadcasts. For example, a 1-byte packet on the ffe4 characteristic is sent as
		// firmUpdateTag and may also be sent as cupTimeCheckTag.
		if (uuid != null) {
			// 正常指令返回：0x55 0xAA 长度 功能码 数据
			if (broadData.length >= 5 && flag == 0) {
				if (broadData[0] != (byte) 0x55 || broadData[1] != (byte) 0xAA) {
					return;
				}
				// Read as a signed byte, so a length byte above 0x7F arrives negative in the
				// LENGTH extra.
				int length = (int) broadData[2];
				byte func_code = broadData[3];
				byte[] data = new byte[broadData.length - 4];
				for (int i = 0; i < broadData.length - 4; i++) {
					data[i] = broadData[i + 4];
				}
				String tag = decodeFunc(func_code);
				if (tag == null) {
					return;
				}
				// A hardware version reply goes to cupHardVersionTag2 when the last
				// getCupHardVersion call passed 1.
				if (tag.equals("cupHardVersion") && this.verFrom == 1) {
					Intent intentTemp = new Intent(
							BleHelperService.cupHardVersionTag2);
					intentTemp.putExtra(BleHelperService.DATA, data);
					intentTemp.putExtra(BleHelperService.LENGTH, length);
					intentTemp.putExtra(BleHelperService.STATUS, status);
					broadcastUpdate(intentTemp);
				} else {
					Intent intentTemp = new Intent(tag);
					intentTemp.putExtra(BleHelperService.DATA, data);
					intentTemp.putExtra(BleHelperService.LENGTH, length);
					intentTemp.putExtra(BleHelperService.STATUS, status);
					broadcastUpdate(intentTemp);
				}
			}
			// In AT mode the whole unparsed array is forwarded, with its full length, for the two
			// specific characteristics.
			if (uuid.equals("0000dfb1-0000-1000-8000-00805f9b34fb")
					&& flag == 1) {
				Intent intentTemp = new Intent(BleHelperService.X_BodyTag);
				intentTemp.putExtra(BleHelperService.DATA, broadData);
				intentTemp.putExtra(BleHelperService.LENGTH, broadData.length);
				intentTemp.putExtra(BleHelperService.STATUS, status);
				broadcastUpdate(intentTemp);
			}
			if (uuid.equals("0000dfb2-0000-1000-8000-00805f9b34fb")
					&& flag == 1) {
				Intent intentTemp = new Intent(BleHelperService.X_FirmUpTag);
				intentTemp.putExtra(BleHelperService.DATA, broadData);
				intentTemp.putExtra(BleHelperService.LENGTH, broadData.length);
				intentTemp.putExtra(BleHelperService.STATUS, status);
				broadcastUpdate(intentTemp);
			}
			// Packets of at most 3 bytes on this characteristic go to firmUpdateTag whatever the
			// mode, so they never collide with the framed path, which needs at least 5 bytes.
			if (broadData.length <= 3
					&& uuid.equals("0000ffe4-0000-1000-8000-00805f9b34fb")) {
				Intent intentTemp = new Intent(
						BleHelperService.firmUpdateTag);
				intentTemp.putExtra(BleHelperService.DATA, broadData);
				intentTemp.putExtra(BleHelperService.LENGTH, broadData.length);
				intentTemp.putExtra(BleHelperService.STATUS, status);
				broadcastUpdate(intentTemp);

			}
			if (broadData.length == 1) {
				// A single byte is treated as a bare function code, and only 0x0B, which maps to
				// cupTimeCheckTag, leads to a broadcast.
				String tag = decodeFunc(broadData[0]);
				if (tag.equals(BleHelperService.cupTimeCheckTag)) {
					Intent intentTemp = new Intent(
							BleHelperService.cupTimeCheckTag);
					intentTemp.putExtra(BleHelperService.DATA, broadData);
					intentTemp.putExtra(BleHelperService.LENGTH,
							broadData.length);
					intentTemp.putExtra(BleHelperService.STATUS, status);
					broadcastUpdate(intentTemp);
				}
			}
		}
	}

	/**
	 * 
	 * @Description: 获取服务
	 * @return
	 * @return: List<BluetoothGattService>
	 */
	public List<BluetoothGattService> getServices() {
		// Returns whatever the manager currently holds. The notification methods iterate it
		// directly, so they depend on discovery having run.
		return this.bleManager.getServices();
	}

	/**
	 * 
	 * @Description: 发送数据
	 * @param data
	 * @return byte[] 回传null表示uuid未设置
	 */
	public byte[] sendData(byte[] data, String uuid) {
		// Writes to the stored service uuid and the given characteristic, and ignores the write
		// result. It returns the same array it was given so the caller can log it, or null when
		// either UUID is missing.
		if (this.uuid != null && uuid != null) {
			this.bleManager.writeValue(this.uuid, uuid, data);
		} else {
			data = null;
		}
		return data;
	}

	/**
	 * 
	 * @Description: 获取握手数据
	 * @return byte[]
	 */
	private byte[] getHand() {
		
		// Handshake frame 55 AA 00 00 00: length 0, code 0x00, and a check byte of 0x00, the sum
		// of the zero length and code.
		byte[] sendData = new byte[5];
		sendData[0] = 0x55;
		sendData[1] = (byte) 0xAA;
		sendData[2] = 0x00;
		sendData[3] = 0X00;
		sendData[4] = (byte) 0x00;
		
		return sendData;
	}

	/**
	 * 
	 * @Description: 发送握手数据
	 * @return byte[]
	 */
	public byte[] sendHand() {
		this.flag = 0;
		return this.sendData(this.getHand(), this.dataUuids.get(0));
	}

	/**
	 * 
	 * @Description: 获取喝水计划
	 * @return byte[]
	 */
	private byte[] getPlanData(byte[] data) {
		
		// Prepends only the 0x55 0xAA header. The caller's array must already hold the length,
		// code, payload and check byte.
		byte[] sendData = new byte[2 + data.length];
		sendData[0] = 0x55;
		sendData[1] = (byte) 0xAA;
		System.arraycopy(data, 0, sendData, 2, data.length);
		
		return sendData;
	}

	/**
	 * 
	 * @Description: 发送喝水计划
	 * @param data
	 * @return byte[]
	 */
	public byte[] sendNadoDrinkPlan(byte[] data) {
		this.flag = 0;
		// Sends data exactly as given, so the caller must supply the full frame including the 0x55
		// 0xAA header.
		return this.sendData(data, this.dataUuids.get(0));
	}

	/**
	 * 
	 * @Description: 获取固件升级数据格式
	 * @param data
	 * @return byte[]
	 */
	private byte[] getFirmUpdateData(byte[] data) {
		
		// Builds the same result as getPlanData using an explicit copy loop.
		byte[] sendData = new byte[2 + data.length];
		sendData[0] = 0x55;
		sendData[1] = (byte) 0xAA;
		for (int i = 2; i < sendData.length; i++) {
			sendData[i] = data[i - 2];
		}
		return sendData;
	}

	/**
	 * 
	 * @Description: 获取固件升级数据格式
	 * @param data
	 * @return byte[]
	 */
	private byte[] getFirmUpdateData1(byte[] data) {
		// Returns a byte-for-byte copy with no header added.
		byte[] sendData = new byte[data.length];

		for (int i = 0; i < sendData.length; i++) {
			sendData[i] = data[i];
		}
		return sendData;
	}

	/**
	 * 
	 * @Description: 固件升级
	 * @param data
	 * @return byte[]
	 */
	public byte[] setFirmUp(byte[] data) {
		this.flag = 0;
		// Sends data exactly as given to dataUuids.get(0) in frame mode.
		return this.sendData(data, this.dataUuids.get(0));
	}

	/**
	 * 
	 * @Description: 固件升级-AT
	 * @param data
	 * @return byte[]
	 */
	public byte[] setFirmUp_2(byte[] data) {
		// Leaves flag as the previous send set it, so replies are read in that earlier mode.
		return this.sendData(data, this.dataUuids.get(0));
	}

	public byte[] sendAT(byte[] data) {
		// Switches to raw mode and writes to a fixed characteristic instead of dataUuids, so later
		// replies on the forwarded characteristics go out as X_BodyTag or X_FirmUpTag.
		this.flag = 1;
		return this.sendData(data, "0000dfb2-0000-1000-8000-00805f9b34fb");
	}

	public byte[] writArrayData(byte[] data) {
		// Raw mode, but the write goes to the usual dataUuids.get(0) characteristic.
		this.flag = 1;
		return this.sendData(data, this.dataUuids.get(0));
	}

	/**
	 * 
	 * @Description: 获取杯子查询
	 * @return byte[]
	 */
	private byte[] getCupData() {
		
		// Frame 55 AA 00 03 03. The final byte equals the sum of length 0x00 and code 0x03.
		byte[] sendData = new byte[5];
		sendData[0] = 0x55;
		sendData[1] = (byte) 0xAA;
		sendData[2] = 0x00;
		sendData[3] = BleHelperService.cupStatus;
		sendData[4] = BleHelperService.cupStatus;
		
		return sendData;
	}

	/**
	 * 
	 * @Description: 查询杯子状态
	 * @return byte[]
	 */
	public byte[] getCupStatus() {
		this.flag = 0;
		return this.sendData(this.getCupData(), this.dataUuids.get(0));
	}

	/**
	 * 
	 * @Description: 获取杯子外检数据
	 * @return byte[] 长度6
	 */
	private byte[] getCupCheck(int cup_eter) {
		
		// Example with cup_eter 0: 55 AA 01 04 00 05, where 0x05 = 0x01 + 0x04 + 0x00. Both
		// payload and check are masked to 8 bits, so 0x1FF becomes payload 0xFF.
		byte[] sendData = new byte[6];
		sendData[0] = 0x55;
		sendData[1] = (byte) 0xAA;
		sendData[2] = 0x01;
		sendData[3] = BleHelperService.cupCheck;
		sendData[4] = (byte) (cup_eter & 0xFF);
		sendData[5] = (byte) ((cup_eter + 0x01 + BleHelperService.cupCheck) & 0xff);
		return sendData;
	}

	/**
	 * 
	 * @Description: 设置杯子外检，发送的外检参数固定为0
	 * @return byte[]
	 */
	public byte[] setCupCheck(int cup_true) {
		return this.sendData(this.getCupCheck(0), this.dataUuids.get(0));
	}

	/**
	 * 
	 * @Description: 获取杯子更新时间的字节流
	 * @return byte[] 帧头0x55 0xAA加传入的时间数据
	 */
	private byte[] getCupTime(byte[] timestamp) {
		
		// Copies timestamp after the header without changing it, so it must already hold the
		// length, code 0x05, the time bytes and the check byte.
		byte[] sendData = new byte[2 + timestamp.length];
		sendData[0] = 0x55;
		sendData[1] = (byte) 0xAA;
		for (int i = 2; i < sendData.length; i++) {
			sendData[i] = timestamp[i - 2];
		}
		return sendData;
	}

	/**
	 * 
	 * @Description: 设置杯子时间
	 * @param timestamp
	 *            时间数据
	 * @return byte[]
	 */
	public byte[] setCupTime(byte[] timestamp) {
		this.flag = 0;
		return this.sendData(this.getCupTime(timestamp), this.dataUuids.get(0));
	}

	/**
	 * 
	 * @Description: 获取杯子重置的字节流
	 * @return byte[] 长度5
	 */
	private byte[] getCupReset() {
		
		// Frame 55 AA 00 06 06, with the check byte equal to the code because the length is 0.
		byte[] sendData = new byte[5];
		sendData[0] = 0x55;
		sendData[1] = (byte) 0xAA;
		sendData[2] = 0x00;
		sendData[3] = BleHelperService.cupReset;
		sendData[4] = BleHelperService.cupReset;
		
		return sendData;
	}

	/**
	 * 
	 * @Description: 重置水杯
	 * @return byte[] 长度5
	 */
	public byte[] resetCup() {
		this.flag = 0;
		return this.sendData(this.getCupReset(), this.dataUuids.get(0));
	}

	/**
	 * 
	 * @Description: 获取杯子记录查询字节流
	 * @return byte[] 长度5
	 */
	private byte[] getRecode() {
		
		// Frame 55 AA 00 07 07.
		byte[] sendData = new byte[5];
		sendData[0] = 0x55;
		sendData[1] = (byte) 0xAA;
		sendData[2] = 0x00;
		sendData[3] = BleHelperService.cupRecode;
		sendData[4] = BleHelperService.cupRecode;
		
		return sendData;
	}

	/**
	 * 
	 * @Description: 查询记录
	 * @return byte[] 长度5
	 */
	public byte[] getCupRecode() {
		this.flag = 0;
		return this.sendData(this.getRecode(), this.dataUuids.get(0));
	}

	/**
	 * 
	 * @Description: 获取杯子记录确认字节流
	 * @return byte[] 长度7
	 */
	private byte[] sureRecode(byte q1, byte q2) {
		
		// Example with q1 0x10 and q2 0x20: check 0x02+0x07+0x10+0x20 = 0x39, giving frame 55 AA
		// 02 07 10 20 39.
		byte[] sendData = new byte[7];
		sendData[0] = 0x55;
		sendData[1] = (byte) 0xAA;
		sendData[2] = 0x02;
		sendData[3] = BleHelperService.cupRecode;
		sendData[4] = q1;
		sendData[5] = q2;
		byte[] dataTemp = new byte[4];
		dataTemp[0] = 0x02;
		dataTemp[1] = BleHelperService.cupRecode;
		dataTemp[2] = q1;
		dataTemp[3] = q2;
		sendData[6] = this.calCheck(dataTemp);
		
		return sendData;
	}

	/**
	 * 
	 * @Description: 获取记录确认
	 * @return byte[] 长度7 传入校验字段q1,q2，具体值查看硬件手册
	 */
	public byte[] sureRecodeGet(byte q1, byte q2) {
		this.flag = 0;
		return this.sendData(this.sureRecode(q1, q2), this.dataUuids.get(0));
	}

	/**
	 * 
	 * @Description: 获取硬件版本查询字节流
	 * @return byte[] 长度5
	 */
	private byte[] getCupHard() {
		
		// Frame 55 AA 00 08 08.
		byte[] sendData = new byte[5];
		sendData[0] = 0x55;
		sendData[1] = (byte) 0xAA;
		sendData[2] = 0x00;
		sendData[3] = BleHelperService.cupHardVersion;
		sendData[4] = BleHelperService.cupHardVersion;
		
		return sendData;
	}

	/**
	 * 
	 * @Description: 获取杯子硬件版本
	 * @return byte[] 长度5
	 */
	public byte[] getCupHardVersion(int from) {
		this.flag = 0;
		// Stored before sending so the reply routing in onBleReceiver sees the caller's choice.
		this.verFrom = from;
		return this.sendData(this.getCupHard(), this.dataUuids.get(0));
	}

	/**
	 * 
	 * @Description: 获取TDS字节流
	 * @return byte[] 长度5
	 */
	private byte[] getX_TDS() {
		
		// Frame 55 AA 00 09 09.
		byte[] sendData = new byte[5];
		sendData[0] = 0x55;
		sendData[1] = (byte) 0xAA;
		sendData[2] = 0x00;
		sendData[3] = BleHelperService.getTDS;
		sendData[4] = BleHelperService.getTDS;
		
		return sendData;
	}

	/**
	 * 
	 * @Description: 获取水杯的TDS
	 * @return byte[]
	 */
	public byte[] getTDS_X() {
		this.flag = 0;
		return this.sendData(this.getX_TDS(), this.dataUuids.get(0));
	}

	/**
	 * 
	 * @Description: 获取TDS确认
	 * @return byte[] 长度7 传入校验字段q1,q2，具体值查看硬件手册
	 */
	private byte[] sureTDS(byte q1, byte q2) {
		
		// Example with q1 0xF0 and q2 0x20: the sum is 0x02+0x09+0xF0+0x20 = 0x11B, so the check
		// byte wraps to 0x1B.
		byte[] sendData = new byte[7];
		sendData[0] = 0x55;
		sendData[1] = (byte) 0xAA;
		sendData[2] = 0x02;
		sendData[3] = BleHelperService.getTDS;
		sendData[4] = q1;
		sendData[5] = q2;
		byte[] dataTemp = new byte[4];
		dataTemp[0] = 0x02;
		dataTemp[1] = BleHelperService.getTDS;
		dataTemp[2] = q1;
		dataTemp[3] = q2;
		sendData[6] = this.calCheck(dataTemp);// 校验值
		
		return sendData;
	}

	/**
	 * 
	 * @Description: 确认TDS
	 * @param q1
	 *            传入校验字段q1,q2，具体值查看硬件手册
	 * @param q2
	 * @return byte[] 长度7
	 */
	public byte[] sureTDSXGet(byte q1, byte q2) {
		this.flag = 0;
		return this.sendData(this.sureTDS(q1, q2), this.dataUuids.get(0));
	}

	/**
	 * 
	 * @Description: 获取灯光控制字节流
	 * @return byte[] 长度7
	 */
	private byte[] setC_TempLight(byte q1, byte q2) {
		
		// Same 7-byte layout with code 0x0A and the check byte computed by calCheck over length,
		// code, q1 and q2.
		byte[] sendData = new byte[7];
		sendData[0] = 0x55;
		sendData[1] = (byte) 0xAA;
		sendData[2] = 0x02;
		sendData[3] = BleHelperService.cupTempLight;
		sendData[4] = q1;
		sendData[5] = q2;
		byte[] dataTemp = new byte[4];
		dataTemp[0] = 0x02;
		dataTemp[1] = BleHelperService.cupTempLight;
		dataTemp[2] = q1;
		dataTemp[3] = q2;
		sendData[6] = this.calCheck(dataTemp);// 校验值
		return sendData;
	}

	/**
	 * 
	 * @Description: 控制灯光
	 * @param a1
	 *            低值
	 * @param a2
	 *            高值
	 * @return byte[] 长度7
	 */
	public byte[] setCupTempLight_C(int a1, int a2) {
		this.flag = 0;
		// Each int keeps only its low 8 bits. For example, 300 becomes 0x2C and -1 becomes 0xFF.
		return this.sendData(this.setC_TempLight((byte) (a1 & 0xff),
				(byte) (a2 & 0xff)), this.dataUuids.get(0));
	}

	/**
	 * 
	 * @Description: 功能码反解为广播标签
	 * @return String
	 */
	private String decodeFunc(byte funcCode) {
		
		// The codes are distinct, so the order of comparisons does not change the result. An
		// unmatched code yields UNKOWNRETURNTAG rather than null.
		return BleHelperService.firmUpdate == funcCode ? BleHelperService.firmUpdateTag
				: BleHelperService.hand == funcCode ? BleHelperService.handTag
						: BleHelperService.drinkPlan == funcCode ? BleHelperService.drinkPlanTag
								: BleHelperService.cupStatus == funcCode ? BleHelperService.cupStatusTag
										: BleHelperService.cupCheck == funcCode ? BleHelperService.cupCheckTag
												: BleHelperService.cupTime == funcCode ? BleHelperService.cupTimeTag
														: BleHelperService.cupReset == funcCode ? BleHelperService.cupResetTag
																: BleHelperService.cupRecode == funcCode ? BleHelperService.cupRecodeTag
																		: BleHelperService.cupHardVersion == funcCode ? BleHelperService.cupHardVersionTag
																				: BleHelperService.getTDS == funcCode ? BleHelperService.getTDSTag
																						: BleHelperService.cupTempLight == funcCode ? BleHelperService.cupTempLightTag
																								: BleHelperService.cupTimeCheck == funcCode ? BleHelperService.cupTimeCheckTag
																										: BleHelperService.UNKOWNRETURNTAG;
	}

	/**
	 * 
	 * @Description: 校验方式2 不进位
	 * @param data
	 * @return
	 * @return: byte
	 */
	private byte calCheck(byte[] data) {
		int result = 0;
		for (int i = 0; i < data.length; i++) {
			// Each byte is masked to its unsigned value before adding, so 0xF0 counts as 240
			// rather than -16.
			result += (data[i] & 0xff);
		}
		// Keeps the low 8 bits of the sum, so any carry beyond a byte is dropped.
		int res = result % 256;
		return (byte) ((res) & 0xff);
	}

	/**
	 * 
	 * @Description: 打印数组
	 * @param data
	 * @return: void
	 */
	public void showByteArray(byte[] data) {
		List<String> datas = new ArrayList<String>();
		for (int i = 0; i < data.length; i++) {
			// Hex digits without zero padding, so 0x05 is logged as "5" and 0xAB as "ab".
			datas.add(i, Integer.toHexString(data[i] & 0xff));
		}
		Log.i("back_data", datas.toString());
	}

	public class BLeBinder extends Binder {
		/**
		 * Returns the enclosing service itself, so this works only for clients bound in the same
		 * process.
		 */
		public BleHelperService getService() {
			return BleHelperService.this;
		}
	}
}
