/*
 * Lists the Bluetooth devices bound to the logged-in account and switches the app to the one the
 * user picks. A tap reaches onDeviceClick, which records the index and address and shows a confirm
 * popup. On confirm, setupBluetooth asks to turn Bluetooth on, starts the BLE service, or scans,
 * depending on state. Service and scan events come back as broadcasts that mBroadcastReceiver
 * handles only between onResume and onPause. A scan result matching the chosen address is saved as
 * preferences, and the activity then finishes with RESULT_OK.
 */
package com.solvalix.cupcx.compent.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvalix.cdble.lib.GzBleManager;
import com.solvalix.cupcx.CXApplication;
import com.solvalix.cupcx.R;
import com.solvalix.cupcx.bean.BindDeviceVO;
import com.solvalix.cupcx.compent.BaseActivity;
import com.solvalix.cupcx.compent.adapter.DeviceAdapter;
import com.solvalix.cupcx.compent.i_interface.OnBindClickListener;
import com.solvalix.cupcx.db.BindDeviceOP;
import com.solvalix.cupcx.util.DataUtil;
import com.solvalix.cupcx.widget.PopWindow_confirm;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PopWindow_confirm.onPosClickListener, OnBindClickListener {

    /** 当前点击的index position */
    private int ConnIndex = -1;
    /**
     * Anchor view for the confirm popup; it is also handed to the adapter.
     */
    private LinearLayout root;
    private PopWindow_confirm popConfirm;

    private DeviceAdapter deviceadapter;
    private ArrayList<BindDeviceVO> bdlist;
    private BindDeviceOP bdOP;
    /**
     * Address of the device chosen in onDeviceClick; the receiver accepts only scan results with
     * this address, so it must be set before any scan starts.
     */
    private String cAddress;

    private CXApplication app = null;
    private DataUtil dUtil;

    /** 设备连接标识 */
    private int conFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deviceinfo);
        init();
    }

    public void init() {
        root = (LinearLayout) findViewById(R.id.root);
        ListView listView = (ListView) findViewById(R.id.lv_conndevice);

        popConfirm = new PopWindow_confirm(this, this);
        popConfirm.setMessage("确定连接此设备？");

        ImageView set_cup_back = (ImageView) findViewById(R.id.set_cup_back);
        set_cup_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        app = (CXApplication) getApplication();

        dUtil = DataUtil.getInstance(getApplicationContext());

        bdOP = new BindDeviceOP(this);
        // Loaded once here; the indexes passed to onDeviceClick and onDeviceDelete are positions
        // in this list.
        bdlist = bdOP.getAllById(dUtil.getLoginAccount());

        // This activity is passed as the adapter's click listener, so item taps return through
        // onDeviceClick and onDeviceDelete.
        deviceadapter = new DeviceAdapter(this, bdlist, dUtil.getBTAddress(), root, this);
        listView.setAdapter(deviceadapter);
        listView.setOnItemClickListener(this);

        deviceadapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause means broadcasts are handled only while
        // this screen is in the foreground.
        registerBTReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterBTReceiver();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onSureClick() {
        // Guards against the initial -1 and against an index beyond the current list before any
        // Bluetooth work starts.
        if (ConnIndex >= 0 && ConnIndex < bdlist.size()) {
            popConfirm.dismiss();

            setupBluetooth();
        }
    }

    @Override
    public void onDismissClick() {
        popConfirm.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 131 is the request code used in onBluetooth; once the user enables Bluetooth,
        // setupBluetooth runs again and now takes the BLEOK branch.
        if (requestCode == 131 && resultCode == RESULT_OK) {
            setupBluetooth();
        }
    }

    /**
     * 蓝牙关闭时请求打开，已打开时启动服务或直接搜索设备
     */
    private void setupBluetooth() {
        // With no bleHelper, or a state other than BTCLOSED or BLEOK, nothing happens and no
        // dialog is shown.
        if (app.bleHelper != null) {
            int state = app.bleHelper.checkBleEnabled();

            if (state == GzBleManager.BTCLOSED) {
                onBluetooth();

            } else if (state == GzBleManager.BLEOK) {
                if (!app.manager.isServiceSetup()) {
                    // Starting the service does not scan; the scan begins when the
                    // initBTServiceSuc broadcast reaches the receiver.
                    app.manager.startBluetoothLeService(getApplicationContext());
                } else {
                    scanDevice();
                }
            }
        }
    }

    private void onBluetooth() {
        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableIntent, 131);
    }

    private void scanDevice() {
        showDialog("搜索设备中..请稍后!", false, this);
        app.bleHelper.startStan();

        // Timeout check: a scan started at 0 s with no matching result shows the timeout text at
        // 16 s and closes it at 19 s; a match sets conFlag to 1 first, so no timeout text is
        // shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 当没有连接设备时 提示
                if (conFlag == 0) {
                    showDialog("搜索超时 \n 请确保杯子在附近！", false, DeviceInfoActivity.this);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                        }
                    }, 3000);
                }
            }
        }, 16000);
    }

    private void registerBTReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BleHelperService.initBTServiceFailed");
        filter.addAction("BleHelperService.initBTServiceSuc");
        filter.addAction("BleHelperService.gzBleManagerStartScan");
        filter.addAction("BleHelperService.gzBleManagerScanning");
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Actions arrive as plain strings that must equal those added in registerBTReceiver; unmatched
     * actions fall to default.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                case "BleHelperService.initBTServiceFailed":
                    break;

                case "BleHelperService.initBTServiceSuc":
                    // Closes any open dialog before scanDevice opens the searching dialog.
                    dismissDialog();
                    scanDevice();
                    break;

                case "BleHelperService.gzBleManagerScanning":
                    String addStr = intent.getExtras().getString("BleHelperService.gzBleManagerScanning.deviceaddress");
                    String nameStr = intent.getExtras().getString("BleHelperService.gzBleManagerScanning.devicename");

                    // Only the address picked in onDeviceClick counts, and results without a name
                    // are skipped. A name containing "solvalix c", in any case, gives
                    // device_type 1; any other name gives 2.
                    if (nameStr != null && cAddress.equals(addStr)) {
                        setShowText("已搜索到设备 \n 正在进行设备切换 !");
                        // Marks the match so the pending 16 s timeout runnable in scanDevice shows
                        // nothing.
                        conFlag = 1;
                        int type = 2;
                        if (nameStr.toLowerCase().contains("solvalix c")) {
                            type = 1;
                        }

                        // Stores the matched device as the bound one through DataUtil before the
                        // screen closes.
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("bind_mode", 1);
                        map.put("bt_name", nameStr);
                        map.put("device_type", type);
                        map.put("bt_address", addStr);
                        dUtil.setPreference(map);

                        // The 3 s delay keeps the switching message visible before the result is
                        // returned.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                DeviceInfoActivity.this.setResult(RESULT_OK);
                                DeviceInfoActivity.this.finish();
                            }
                        }, 3000);
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Created with the activity on the main thread, so every posted runnable runs on the UI
     * thread.
     */
    private Handler handler = new Handler();

    private void unregisterBTReceiver() {
        try {
            // onDestroy calls this again after onPause has already unregistered, and
            // unregisterReceiver throws for a receiver that is not registered; the catch absorbs
            // that.
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        unregisterBTReceiver();
    }

    // ------------------------------------------------------------

    @Override
    public void onDeviceClick(int index) {
        this.ConnIndex = index;
        // ConnIndex and cAddress are updated even when no popup follows.
        cAddress = bdlist.get(ConnIndex).getDeviceAddress();
        // 当连接设备和点击item的device地址相等时 不进行事件处理
        if (!cAddress.equals(dUtil.getBTAddress())) {
            // Only a device other than the stored one triggers a confirmation, so the current
            // device cannot be reselected.
            popConfirm.show(root);
        }
    }

    @Override
    public void onDeviceDelete(int index) {
        // 这里执行解绑操作
        ConnIndex = index;
        // Removes the binding from the database by the device's address.
        bdOP.deleteByAddress(bdlist.get(ConnIndex).getDeviceAddress());
    }

}
