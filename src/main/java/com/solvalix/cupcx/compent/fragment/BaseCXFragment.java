/*
 * Abstract base for cup screens that keeps a Bluetooth LE link to a cup and keeps its drink
 * records in sync with the server. On resume, while notifications are not yet enabled, it
 * registers a broadcast receiver, checks that Bluetooth is on and connects to the stored address,
 * scanning when the device is not known. The receiver then drives the flow from connection to
 * enabled notifications and passes each cup data packet to the abstract hooks that subclasses
 * implement. Two timers retry enabling notifications and reconnecting, both reading the shared
 * fIndex and isConnected state. Drink records are downloaded after a re-login, saved on a
 * background thread and uploaded through a service.
 */
package com.solvalix.cupcx.compent.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvalix.cdble.lib.GzBleManager;
import com.solvalix.cupcx.CXApplication;
import com.solvalix.cupcx.R;
import com.solvalix.cupcx.bean.DrinkVO;
import com.solvalix.cupcx.compent.BaseFragment;
import com.solvalix.cupcx.compent.service.UploadService;
import com.solvalix.cupcx.db.DrinkOP;
import com.solvalix.cupcx.db.PlanOP;
import com.solvalix.cupcx.util.BytesUtils;
import com.solvalix.cupcx.util.DataUtil;
import com.solvalix.cupcx.util.OrderHelperUtil;
import com.solvalix.cupcx.util.ToastUtil;
import com.solvalix.cupcx.util.ToolsUtil;
import com.solvalix.cupcx.util.UrlUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 杯子fragment基类
 */

public abstract  class BaseCXFragment extends BaseFragment {

    /**
     * Set in init, which runs from onCreateView, so these fields are null until the view is
     * created.
     */
    public CXApplication app;
    public DataUtil helper;
    public OrderHelperUtil helperUtil;
    public String userID;
    public String planID;
    public int year, month, day;
    public PlanOP planOP;
    public SimpleDateFormat sdf;
    public DrinkOP drinkOP;
    /**
     * Last address read from preferences by connectBT; the scanning case compares found devices
     * against it.
     */
    private String address = "";
    public BluetoothDevice selectedDevice = null;
    /**
     * Zero until the notificationEnabled broadcast sets it to 1, and reset to 0 on any disconnect;
     * onResume and the notification timer both key off it.
     */
    public int fIndex = 0;
    /**
     * timer retries enabling notifications and timer2 retries the connection; each is null
     * whenever it is not running, which keeps a second copy from starting.
     */
    private Timer timer,timer2;
    /**
     * Written by the broadcast receiver and read on timer2's own thread, hence volatile.
     */
    private volatile boolean isConnected = false;
    /**
     * Set when a cupTimeTag packet arrives and never cleared in this class.
     */
    public boolean isNewCup = false;
    private DrinkDataReceiver drinkdatareceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        init();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Besides loading the DAOs, login account and plan id, this captures today's year, month and
     * day once; month is 1-based because Calendar.MONTH starts at 0.
     */
    protected void init(){
        app = (CXApplication) getActivity().getApplication();
        helper = DataUtil.getInstance(getActivity().getApplicationContext());
        drinkOP = new DrinkOP(getActivity().getApplicationContext());
        planOP = new PlanOP(getActivity().getApplicationContext());
        helperUtil = new OrderHelperUtil();
        userID = helper.getLoginAccount();
        planID = helper.getDrinkPlanID();
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //注册喝水记录监听广播
        if (drinkdatareceiver != null) {
            app.unregisterReceiver(drinkdatareceiver);
        }
        drinkdatareceiver = new DrinkDataReceiver();
        IntentFilter fDrink = new IntentFilter();
        fDrink.addAction("drink.action");
        app.registerReceiver(drinkdatareceiver,fDrink);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reconnect only while notifications are not enabled; otherwise returning to the screen
        // would restart a live link.
        if(fIndex==0){
            setUUid();
            // Unregistering before registering avoids a duplicate registration, and
            // unregisterBTReceiver swallows the exception thrown when nothing was registered yet.
            unregisterBTReceiver();
            registerBTReceiver();
            checkBT();
        }
    }

    public abstract void setUUid();

    /**
     * Levels 0 to 4 select the first five icons; any other value, negative or above 4, falls
     * through to the sixth.
     */
    public void showBattery(int p_battery, ImageView iv_battery) {
        if (p_battery == 0) {
            iv_battery.setImageResource(R.mipmap.kwh1);
        } else if (p_battery == 1) {
            iv_battery.setImageResource(R.mipmap.kwh2);
        } else if (p_battery == 2) {
            iv_battery.setImageResource(R.mipmap.kwh3);
        } else if (p_battery == 3) {
            iv_battery.setImageResource(R.mipmap.kwh4);
        } else if (p_battery == 4) {
            iv_battery.setImageResource(R.mipmap.kwh5);
        } else {
            iv_battery.setImageResource(R.mipmap.kwh6);
        }
    }

    private void onBluetooth() {
        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Request code 1 is matched in onActivityResult, which connects once the user turns
        // Bluetooth on.
        startActivityForResult(enableIntent, 1);
    }

    /**
     * check 蓝牙是否打开
     */
    private void checkBT() {
        // With Bluetooth off this asks the user to enable it. When BLE is ready it starts the
        // service if needed, after which the initBTServiceSuc broadcast calls connectBT; otherwise
        // it connects directly. Any other state does nothing.
        if (app.bleHelper != null) {
            int state = app.bleHelper.checkBleEnabled();
            if (state == GzBleManager.BTCLOSED) {
                onBluetooth();
            } else if (state == GzBleManager.BLEOK) {
                if (!app.manager.isServiceSetup()) {
                    app.manager.startBluetoothLeService(getContext().getApplicationContext());
                } else {
                    connectBT();
                }
            }
        }
    }

    /**
     * 蓝牙连接
     */
    private void connectBT() {
        address = helper.getBTAddress();
        // A null or empty stored address means no cup is paired, so nothing happens.
        if (address != null &&(!address.equals(""))) {
            // Already connected: mark the UI connected and just re-enable notifications.
            if (app.manager.isConnected(address)) {
                onConnect();
                app.bleHelper.enableNotification(1);
            } else {
                selectedDevice = app.manager.getDeviceByAddress(getActivity(),address);
                // An unknown device starts a scan; the gzBleManagerScanning case connects when the
                // matching address is seen.
                if (selectedDevice == null) {
                    app.bleHelper.startStan();
                } else
                    app.bleHelper.connectBt(selectedDevice);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                connectBT();
            }
        }
    }

    public void uploadDrinkData() {
        Intent is = new Intent(getContext(),UploadService.class);
        // Flag 2 selects the drink-data upload in UploadService.
        is.putExtra("flag",2);
        getContext().startService(is);
    }

    /**
     * Sends the ids of every local record joined by ";" so the server can skip them; local ids a
     * and b build ";a;b", trimmed to "a;b", and no records give an empty list.
     */
    public void downLoadDrinkData() {
        DrinkOP facade = new DrinkOP(getContext());
        ArrayList<DrinkVO> array_vo = facade.getAll();
        String ids = "";
        for (DrinkVO drink : array_vo) {
            ids += ";" + drink.getDrinkid();
        }
        if (ids.startsWith(";")) {
            ids = ids.substring(1);
        }
        Map<String,String> map = new HashMap<String,String>();
        map.put("userid",helper.getLoginAccount());
        map.put("list",ids);
        // Request code 707 routes the response to saveDrinkData in onRequestSuccess.
        doRequest(getActivity(), UrlUtils.getDownloadDrinkUrl(),map,707);
    }

    @Override
    public void onRequestSuccess(int what, JSONObject result) {
        switch (what) {
            // 706 is the re-login started by onOutCookie; once it succeeds the drink download
            // follows.
            case 706:
                try {
                    downLoadDrinkData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 707:
                try {
                    JSONArray drinkArray = result.optJSONArray("data");
                    // An absent or empty "data" array saves nothing and skips refreshData.
                    if (drinkArray!= null && drinkArray.length() >= 1) {
                        saveDrinkData(drinkArray);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onOutCookie() {
        super.onOutCookie();
        // Logs in again with the stored account and password; the 706 response chains into
        // downLoadDrinkData.
        Map<String,String> map  = new HashMap<String,String>();
        map.put("userid",helper.getLoginAccount());
        map.put("password", helper.getLoginPwd());
        doRequest(getActivity(), UrlUtils.getLoginUrl(),map,706);
    }

    private void saveDrinkData(final JSONArray drinkArray) {
        // Runs off the main thread because it writes to the database for each record.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One DrinkVO is reused; every field is set again before each saveOrUpdate, and
                // state 1 is written for each saved record.
                DrinkVO vo = new DrinkVO();
                for (int i = 0; i < drinkArray.length(); i++) {
                    JSONObject item = drinkArray.optJSONObject(i);
                    String tt = item.optString("drinktime");
                    // Records whose drinktime is shorter than four characters, or whose first four
                    // characters contain '-', are skipped.
                    if (tt.length() >= 4 && isYearRight(tt.substring(0, 4))) {
                        vo.setDrinkid(item.optString("drinkid"));
                        vo.setUserid(item.optString("userid"));
                        vo.setDrinktime(item.optString("drinktime"));
                        vo.setDrinkwater(item.optInt("drinkwater"));
                        vo.setTds(item.optInt("tds"));
                        vo.setCup(item.optInt("cup"));
                        vo.setTdscategory(item.optString("tdscategory"));
                        vo.setTdsplace(item.optString("tdsplace"));
                        vo.setState(1);
                        drinkOP.saveOrUpdate(vo);
                    }
                }
                // Called on this worker thread after the loop, even when every record was skipped.
                refreshData();
            }
        }).start();
    }

    public abstract void refreshData();

    /**
     * True only when the given text has no hyphen; nothing else about it is checked.
     */
    private boolean isYearRight(String str) {
        boolean result = false;
        if (!str.contains("-")) {
            result = true;
        }
        return result;
    }

    /**
     * Starting 1 s after the call, it requests notifications every 2 s until fIndex becomes
     * nonzero through notificationEnabled, then cancels itself from its own thread.
     */
    private void fightNotification() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (fIndex == 0)
                        app.bleHelper.enableNotification(1);
                    else
                        stopFightNotify();
                }
            }, 1000, 2000);
        }
    }

    private void stopFightNotify() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Starting 1 s after the call, it runs checkBT every 3 s until isConnected turns true, then
     * cancels itself.
     */
    private void autoReConnect() {
        if (timer2 == null) {
            timer2 = new Timer();
            timer2.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!isConnected) {
                        checkBT();
                    } else
                        stopAutoReCon();
                }
            }, 1000, 3000);
        }
    }

    private void stopAutoReCon() {
        if (timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }
    }

    /**
     * Sums the signed bytes and keeps the low 8 bits. Bytes 0x10 and 0x20 give 0x30, and -1 plus 2
     * gives 1; a negative remainder is made positive by the & 0xff.
     */
    public byte calEndCheck(byte[] datas) {
        byte result = 0;
        int re = 0;
        for (byte data : datas) {
            re += data;
        }
        result = (byte) (re % 256 & 0xff);
        return result;
    }

    @SuppressLint("SimpleDateFormat")
    public byte[] getCurrentTime() {
        SimpleDateFormat df = new SimpleDateFormat("MM,dd,HH,mm,ss");
        String tStr = df.format(new Date());
        byte[]  bTime = BytesUtils.bytesStringToBytes(tStr);
        Calendar calendar = Calendar.getInstance();

        String year = calendar.get(Calendar.YEAR)+"";
        // Dropping the first two characters of the four-digit year leaves its last two digits,
        // parsed as a number.
        int shortYear = Integer.parseInt(year.substring(2));
        byte[]  endData = {(byte) (shortYear & 0xff), bTime[0], bTime[1], bTime[2], bTime[3], bTime[4]};
        return endData;
    }

    /**
     * Sends plan packets 100 ms apart so the cup gets them one at a time. Lists of one to three
     * send the first packet at once and post the rest; longer lists post every packet at 100*i ms,
     * the first with zero delay; an empty list sends nothing.
     */
    public void doSendPlanAction(final List<byte[]> bList, Handler handler){
        if(bList.size()==1){
            app.bleHelper.sendNadoDrinkPlan(bList.get(0));
        }else if(bList.size()==2){
            app.bleHelper.sendNadoDrinkPlan(bList.get(0));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    app.bleHelper.sendNadoDrinkPlan(bList.get(1));
                }
            }, 100);
        }else if(bList.size()==3){
            app.bleHelper.sendNadoDrinkPlan(bList.get(0));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    app.bleHelper.sendNadoDrinkPlan(bList.get(1));
                }
            }, 100);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    app.bleHelper.sendNadoDrinkPlan(bList.get(2));
                }
            }, 200);
        }else{
            for (int i = 0; i < bList.size(); i++) {
                final byte[] b = bList.get(i);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        app.bleHelper.sendNadoDrinkPlan(b);
                    }
                }, 100 * i);
            }
        }
    }

    public abstract void sendOrder();

    //蓝牙广播体
    private BroadcastReceiver BleBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Routes each Bluetooth service or cup-packet action; packet cases read their bytes
            // from "BleHelperService.onBleReceiver.data" and skip null payloads.
            switch (action) {
                case "BleHelperService.initBTServiceSuc":
                    connectBT();
                    break;
                case "BleHelperService.gzBleManagerStartScan":
                    selectedDevice = null;
                    break;
                case "BleHelperService.gzBleManagerScanning":
                    Bundle b = intent.getExtras();
                    String deviceaddress = b.getString("BleHelperService.gzBleManagerScanning.deviceaddress");
                    // Only the stored cup is accepted; the scan is stopped before connecting to
                    // it.
                    if (deviceaddress != null && deviceaddress.equals(address)) {
                        selectedDevice = app.manager.getDeviceByAddress(getActivity(),deviceaddress);
                        app.manager.stopScanBTDevice();
                        app.bleHelper.connectBt(selectedDevice);
                    }
                    break;
                case "BleHelperService.btConnSuc":
                    isConnected = true;
                    // If the UUIDs are not yet valid, services are discovered and, when discovery
                    // starts, the notification timer keeps retrying until notificationEnabled
                    // arrives.
                    boolean valid = app.bleHelper.isUuidValid();
                    if (!valid) {
                        boolean bb = app.bleHelper.discoveryServices();
                        if (bb)
                            fightNotification();
                    } else
                        app.bleHelper.enableNotification(1);
                    break;
                case "BleHelperService.btConnFail":
                case "BleHelperService.btDisConnSuc":
                case "BleHelperService.btDisConnFail":
                    // Any connection loss resets fIndex and isConnected, tears down the manager's
                    // client and starts the reconnect loop.
                    fIndex = 0;
                    isConnected = false;
                    onDisConnect();
                    if (app.manager != null) {
                        app.manager.clearBleOpt();
                        app.manager.closeClient();
                        app.manager.disconnectBLEDevice();
                    }
                    autoReConnect();
                    break;
                case "BleHelperService.notificationEnabled":
                    // Setting fIndex to 1 stops the notification timer at its next tick; only then
                    // does the subclass send its first commands through sendOrder.
                    fIndex = 1;
                    onConnect();
                    sendOrder();
                    break;
                case "handTag":

                    break;
                case "drinkPlanTag":
                    Bundle b_plan = intent.getExtras();
                    byte[] data_plan = b_plan.getByteArray("BleHelperService.onBleReceiver.data");
                    if (data_plan != null) {
                        // A second byte of 0 is treated as success; the toast shows and plan_send
                        // is cleared only while a plan send is pending.
                        int code = data_plan[1];
                        if (code == 0) {
                            if (helper.isPlanNeedSend()) {
                                ToastUtil.showToast(getContext(), "饮水计划发送成功");
                                HashMap<String,Object> map = new HashMap<String, Object>();
                                map.put("plan_send",false);
                                helper.setPreference(map);
                            }
                        }
                    }
                    break;
                case "cupStatusTag":
                    Bundle b_status = intent.getExtras();
                    byte[] data_status = b_status.getByteArray("BleHelperService.onBleReceiver.data");
                    if (data_status != null) {
                        deviceInfo(data_status);
                    }
                    break;
                case "cupCheckTag":
                    ToastUtil.showToast(getActivity(), "校准成功");
                    break;
                case "cupTimeTag":
                    isNewCup = true;
                    break;
                case "cupResetTag":
                    onResetCup();
                    break;
                case "cupRecodeTag":
                    Bundle b_recode = intent.getExtras();
                    byte[] data_recode = b_recode.getByteArray("BleHelperService.onBleReceiver.data");
                    if (data_recode != null) {
                        parseDrinkRecode(data_recode);
                    }
                    break;
                case "cupHardVersion":
                    Bundle b_version = intent.getExtras();
                    byte[] data_version = b_version.getByteArray("BleHelperService.onBleReceiver.data");
                    if (data_version != null) {
                        getCupVersion(data_version);
                    }
                    break;
                case "getTDSTag":
                    Bundle b_tds = intent.getExtras();
                    byte[] data_tds = b_tds.getByteArray("BleHelperService.onBleReceiver.data");
                    if (data_tds != null) {
                        getTDS_C(data_tds);
                    }
                    break;
                case "cupTempLightTag":
                    ToastUtil.showToast(getActivity(), "温度灯光设置成功");
                    break;
                case "cupTimeCheckTag":
                    checkTime();
                    break;
            }
        }
    };

    public abstract void checkTime();

    public abstract void onDisConnect();

    public abstract void onConnect();

    public abstract void deviceInfo(byte[] data);

    public abstract void parseDrinkRecode(byte[] data);

    public abstract void getTDS_C(byte[] data);

    public abstract void getCupVersion(byte[] data);

    public abstract void onResetCup();

    private void registerBTReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BleHelperService.initBTServiceFailed");
        filter.addAction("BleHelperService.initBTServiceSuc");
        filter.addAction("BleHelperService.gzBleManagerStartScan");
        filter.addAction("BleHelperService.gzBleManagerScanning");
        filter.addAction("BleHelperService.btConnSuc");
        filter.addAction("BleHelperService.btConnFail");
        filter.addAction("BleHelperService.btDisConnSuc");
        filter.addAction("BleHelperService.btDisConnFail");
        filter.addAction("BleHelperService.notificationEnabled");
        filter.addAction("handTag");
        filter.addAction("drinkPlanTag");
        filter.addAction("cupStatusTag");
        filter.addAction("cupCheckTag");
        filter.addAction("cupTimeTag");
        filter.addAction("cupResetTag");
        filter.addAction("cupRecodeTag");
        filter.addAction("cupHardVersion");
        filter.addAction("getTDSTag");
        filter.addAction("cupTempLightTag");
        filter.addAction("cupTimeCheckTag");
        app.registerReceiver(BleBroadcastReceiver, filter);
    }

    private void unregisterBTReceiver() {
        try {
            app.unregisterReceiver(BleBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void isOnStop(ImageView iv,Activity mActivity){
        // When the app has moved to the background, shows the disconnected icon, resets fIndex so
        // the next onResume reconnects, uploads pending drinks and releases the BLE link.
        dismissDialog();
        if (ToolsUtil.isAppOnForeground(mActivity) == false) {
            if (app.manager != null) {
                iv.setImageResource(R.mipmap.home_btdisconnect);
                fIndex = 0;
                uploadDrinkData();
                closeBle();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The drink receiver was registered in init, so onDestroy must not run for a fragment
        // whose view was never created.
        app.unregisterReceiver(drinkdatareceiver);
        stopFightNotify();
        stopAutoReCon();
        closeBle();
    }

    public void closeBle(){
        // Unregistering first means disconnect broadcasts caused by this teardown no longer reach
        // the receiver, whose disconnect cases would start autoReConnect again.
        unregisterBTReceiver();
        if (app.manager != null) {
            app.manager.clearBleOpt();
            app.manager.disconnectBLEDevice();
            app.manager.closeClient();
        }
    }

    /**
     * Refreshes the subclass's data whenever a "drink.action" broadcast is received.
     */
    private class DrinkDataReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    }
}
