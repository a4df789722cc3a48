/*
 * Application-wide holder for the cup's Bluetooth state. onCreate builds the GzBleManager, sets up
 * NoHttp with a database-backed cookie store, listens for BleHelperService broadcasts and binds
 * BleHelperService. When the binding completes, the service gets the manager and the X-profile
 * UUIDs. resetUUID later switches the service between the C profile, which has separate write and
 * notify services, and the X profile, which uses one service and one characteristic for both.
 * isBtConnected follows the connect and disconnect broadcasts. Static helpers choose a cache
 * directory from the state of external storage, using the context saved in onCreate.
 */
package com.solvalix.cupcx;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import com.solvalix.cdble.lib.GzBleManager;
import com.solvalix.cupcx.compent.service.BleHelperService;
import com.solvalix.cupcx.util.ToastUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.cookie.DBCookieStore;

import java.io.File;
import java.util.ArrayList;

public class CXApplication extends Application {
	public static final String X_ServiceUUID = "0000dfb0-0000-1000-8000-00805f9b34fb";// 服务uuid
	public static final String X_CharUUID1 = "0000dfb1-0000-1000-8000-00805f9b34fb";// 透传服务uuid

	public static final String C_ServiceUUID_write = "0000ffe5-0000-1000-8000-00805f9b34fb";// Cx杯的服务uuid
	public static final String C_CharUUID_write = "0000ffe9-0000-1000-8000-00805f9b34fb";// 透传服务uuid
	public static final String C_ServiceUUID_notify = "0000ffe0-0000-1000-8000-00805f9b34fb";// Cx杯的服务uuid
	public static final String C_CharUUID_notify = "0000ffe4-0000-1000-8000-00805f9b34fb";// 透传服务uuid

	/**
	 * Handed to BleHelperService when the binding completes, and closed in onTerminate.
	 */
	public GzBleManager manager;
	/**
	 * Stays null until onServiceConnected runs, so callers such as resetUUID must check it before
	 * use.
	 */
	public BleHelperService bleHelper = null;// 蓝牙服务
	/**
	 * Starts false and is written only by the receiver below, from the btConnSuc and btDisConnSuc
	 * broadcasts.
	 */
	public boolean isBtConnected = false;//连接状态
	private ArrayList<String> list;
	private ArrayList<String> list2;
	/**
	 * Set in onCreate. getAppCacheDir dereferences it, so the static cache helpers work only after
	 * the application has been created.
	 */
	private static Context mContext = null;
	private static CXApplication cdApplication = null;

	@Override
	public void onCreate() {
		manager = new GzBleManager();
		mContext = getApplicationContext();
		cdApplication = this;
		list = new ArrayList<>();
		list.add(0, C_CharUUID_write);// 写
		list.add(1, C_CharUUID_notify);// notify

		// For the X profile both positions hold the same characteristic, so writes and
		// notifications go through a single characteristic.
		list2 = new ArrayList<>();
		list2.add(0, X_CharUUID1);// 写
		list2.add(1, X_CharUUID1);// notify

		NoHttp.initialize(this,new NoHttp.Config().setCookieStore(new DBCookieStore(this).setEnable(true)));

		IntentFilter filter = new IntentFilter();
		filter.addAction("BleHelperService.initBTServiceFailed");
		filter.addAction("BleHelperService.btConnSuc");
		filter.addAction("BleHelperService.btDisConnSuc");
		registerReceiver(mBroadcastReceiver, filter);

		Intent btService = new Intent(this, BleHelperService.class);
		try {
			// unbindService throws when this connection is not bound, and the catch absorbs that.
			// The bindService call below runs either way.
			unbindService(mServiceConnection);
		}catch (Exception e){
			e.printStackTrace();
		}
		bindService(btService, mServiceConnection, Context.BIND_AUTO_CREATE);
		manager.startBluetoothLeService(getApplicationContext());

		super.onCreate();
	}
	
	public static CXApplication getInstance() {
		if (cdApplication == null){
			cdApplication = new CXApplication();
		}
		return cdApplication;
	}

	/**
	 * The binding configures the X profile by default, with the same service UUID for writing and
	 * for notifications. resetUUID(0) is what switches to the C profile.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			bleHelper = ((BleHelperService.BLeBinder) service).getService();
			bleHelper.setBleManager(manager);
			bleHelper.setUuid(X_ServiceUUID);
			bleHelper.setUuidNotify(X_ServiceUUID);
			bleHelper.setDataUuids(list2);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
		}
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals("BleHelperService.initBTServiceFailed")) {// 初始化蓝牙服务失败
				ToastUtil
						.showToast(getApplicationContext(), "初始化蓝牙服务失败");
			} else if(action.equals("BleHelperService.btDisConnSuc")){
				isBtConnected = false;
			} else if(action.equals("BleHelperService.btConnSuc")){
				isBtConnected = true;
			}
		}
	};
	
	/**
	 * 0 selects the C profile; any other value, for example 1 or -1, selects X. Nothing happens
	 * while the service is unbound, so a call made before onServiceConnected is lost and the
	 * binding then applies X.
	 */
	public void resetUUID(int i){
		if (bleHelper != null){
			if(i == 0){
				bleHelper.setUuid(C_ServiceUUID_write);
				bleHelper.setUuidNotify(C_ServiceUUID_notify);
				bleHelper.setDataUuids(list);
			}else{
				bleHelper.setUuid(X_ServiceUUID);
				bleHelper.setUuidNotify(X_ServiceUUID);
				bleHelper.setDataUuids(list2);
			}
		}
	}
	
	public static String getAppCacheDir(){
		String path;
		// Internal cache is chosen only when external storage is both unmounted and removable. For
		// example, an unmounted removable card gives the internal cache, and a mounted card gives
		// the external cache. Unmounted but non-removable storage still gives the external path.
		if (!isSDExist() && isExternalStorageRemovable()) {
			path = mContext.getCacheDir().getPath();
		} else {
			path = getExternalCacheDir(mContext).getPath();
		}
		return path;
	}

	public static boolean isSDExist() {
		String sDStateString = android.os.Environment.getExternalStorageState();
		if (sDStateString.equals(android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * Get the external app cache directory.
	 * 
	 * @param context
	 *            The context to use
	 * @return The external cache dir
	 */
	private static File getExternalCacheDir(Context context) {
		// If the platform call is unavailable or returns null, the path is built by hand as
		// external storage root, then Android/data, the package name and cache. The directory is
		// not created here.
		if (hasExternalCacheDir()) {
			File f = context.getExternalCacheDir();
			if (f != null)
				return f;
		}
		// External cache is not available
		return new File(
				android.os.Environment.getExternalStorageDirectory().getPath()
						+ "/Android/data/" + context.getPackageName()
						+ "/cache/");
	}

	/**
	 * Check if OS version has external cache dir support
	 */
	private static boolean hasExternalCacheDir() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	/**
	 * 外部存储是否可移除
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private static boolean isExternalStorageRemovable() {
		// Before Gingerbread the platform cannot report this, so storage is treated as removable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return Environment.isExternalStorageRemovable();
		}
		return true;
	}

	@Override
	public void onTerminate() {
		// Unregistering is wrapped because it throws if the receiver is no longer registered.
		unbindService(mServiceConnection);
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
		}
		if (manager != null) {
			manager.closeClient();
		}
		super.onTerminate();
	}

}
