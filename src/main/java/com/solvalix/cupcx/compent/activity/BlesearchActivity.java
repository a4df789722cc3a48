/*
 * Lets the user find and pick a cup over BLE. On each resume the list is cleared, the receiver is
 * registered and setupBluetooth checks the adapter. It either asks to turn Bluetooth on, reports
 * missing support, starts the BLE service, or starts a scan. Scan results arrive as
 * gzBleManagerScanning broadcasts and are kept only when the name matches the Solvalix C or X
 * prefix. Tapping a row stores its index. The connect button then saves the chosen device to
 * preferences and to the bind-device table, and opens PersonalInfoActivity. Pull-to-refresh clears
 * the list and scans again.
 */
package com.solvalix.cupcx.compent.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.solvalix.cdble.lib.GzBleManager;
import com.solvalix.cupcx.CXApplication;
import com.solvalix.cupcx.R;
import com.solvalix.cupcx.bean.BTDeviceVO;
import com.solvalix.cupcx.bean.BindDeviceVO;
import com.solvalix.cupcx.compent.BaseActivity;
import com.solvalix.cupcx.compent.adapter.BTListAdapter;
import com.solvalix.cupcx.db.BindDeviceOP;
import com.solvalix.cupcx.util.DataUtil;
import com.solvalix.cupcx.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * SolvalixCX
 */
public class BlesearchActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private ArrayList<BTDeviceVO> data = null;
    private BTListAdapter bleAdapter = null;
    private ScrollView scCiew;
    private CXApplication app = null;
	private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * -1 means no row is chosen yet, so the connect button is ignored until a row is tapped.
     */
    private int  selectBT = -1;

    private String btName = "";
    private String btAddress = "";

	private BindDeviceOP bdOP;
	private DataUtil dUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blesearch);
        init();
    }

    private void init(){
    	findViewById(R.id.btn_connect).setOnClickListener(this);
    	swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.pr_blesearch);
    	//设置颜色变化(4色)
    	swipeRefreshLayout.setColorSchemeResources(R.color.blue,R.color.blue_mainArc,R.color.blue_mainWater0,R.color.blue_mainWater1);
    	//设置大小
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
    	//设置背景颜色
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.white));
    	
    	swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The rescan waits 2500 ms, so the spinner stays visible for about 2.5 seconds
				// before the list is cleared and a new scan begins.
				swipeRefreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						data.clear();
						bleAdapter.notifyDataSetChanged();
						scanDevice();
						swipeRefreshLayout.setRefreshing(false);
					}
				}, 2500);
			}
		});

        final ListView listView = (ListView) findViewById(R.id.lsv_bleSearch) ;
        listView.setOnItemClickListener(this);
        listView.setScrollBarFadeDuration(200000);
        scCiew = (ScrollView) findViewById(R.id.scv_out);
        // While a finger is down, the outer ScrollView is told not to intercept, so the list
        // scrolls by itself. ACTION_UP gives interception back. Returning false lets the list
        // still handle the event.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scCiew.requestDisallowInterceptTouchEvent(false);
                } else {
                    scCiew.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) { }

			// Pull-to-refresh is enabled only when the list is at its very top, meaning position 0
			// is first visible and its top is at 0. With no rows shown, enable stays false and
			// refresh is disabled.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				boolean enable = false;
				if(listView.getChildCount() > 0){
					// check if the first item of the list is visible
					boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
					// check if the top of the first item is visible
					boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
					// enabling or disabling the refresh layout
					enable = firstItemVisible && topOfFirstItemVisible;
				}
				swipeRefreshLayout.setEnabled(enable);
			}
		});
        app = (CXApplication) getApplication();

		dUtil = DataUtil.getInstance(getApplicationContext());
		bdOP = new BindDeviceOP(this);
		data = new ArrayList<>();
        bleAdapter = new BTListAdapter(this, data);
        listView.setAdapter(bleAdapter);

    }

	
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_connect:
                // The bounds check guards against an index left over from before the list was
                // cleared by a resume or a refresh.
                if (selectBT < 0 || selectBT >= data.size()){
                	return;
                }
                BTDeviceVO deviceInfo = data.get(selectBT);
                btName = deviceInfo.getName();
                btAddress = deviceInfo.getAddress();

                app.manager.clearBleOpt();
                gotoMain();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Results from an earlier visit are dropped, so every resume starts from an empty list.
        data.clear();
        bleAdapter.notifyDataSetChanged();

        registerBTReceiver();
        setupBluetooth();
        
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onDestroy unregisters again after this. The second call throws, and unregisterBTReceiver
        // catches that.
        unregisterBTReceiver();
    }

    /**
     * 注销广播
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBTReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        selectBT = position;
        bleAdapter.setIndex(selectBT);
        bleAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from onBluetooth, so Bluetooth is checked again once the user has
        // accepted turning it on.
        if(resultCode == RESULT_OK && requestCode == 1){
            setupBluetooth();
        }
    }

    /**
     * 初始化蓝牙服务
     */
    private void setupBluetooth(){
        // If the service is not bound yet, nothing happens here, and the check runs again only on
        // the next resume or enable result.
        if (app.bleHelper == null){
            return;
        }
        int st = app.bleHelper.checkBleEnabled() ;
        if (st == GzBleManager.BTCLOSED ) { // 请求开启蓝牙
        	onBluetooth() ;
		} else if (st == GzBleManager.BLEUNSUPPORTED){
			ToastUtil.showToast(getApplicationContext(), "手机不是蓝牙4.0");
		} else if (st == GzBleManager.BTUNSUPPORTED){
			ToastUtil.showToast(getApplicationContext(), "手机不支持蓝牙");
		} else if (st == GzBleManager.BLEOK){
	         // When the service is not ready, it is started instead, and the scan begins later on
	         // the initBTServiceSuc broadcast.
	         if (!app.manager.isServiceSetup()){//判断蓝牙服务是否已经初始化完毕
	        	 app.manager.startBluetoothLeService(getApplicationContext());
	         } else {
	        	 scanDevice();
	         }
		}
       
    }

    private void onBluetooth(){
        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableIntent, 1);
    }

    /**
     * 开始扫描设备
     */

    private void scanDevice() {
    	app.bleHelper.startStan() ;
    }

    /**
     * 进入主页面及跳转页面
     */
    private void gotoMain(){
        saveBtAddress();
        Intent intent = new Intent(this, PersonalInfoActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.activity_top_in, R.anim.activity_bottom_out);
    }

    //开启广播事件
    private void registerBTReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("BleHelperService.initBTServiceFailed");
        filter.addAction("BleHelperService.initBTServiceSuc");
        filter.addAction("BleHelperService.gzBleManagerStartScan");
        filter.addAction("BleHelperService.gzBleManagerStopScan");
        filter.addAction("BleHelperService.gzBleManagerScanning");
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * 断开广播
     */
    private void unregisterBTReceiver(){
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action){
                case  "BleHelperService.initBTServiceFailed": // 初始化蓝牙服务失败
                    ToastUtil.showToast(getApplicationContext(), "启动蓝牙服务失败");
                    break;
                case  "BleHelperService.initBTServiceSuc": // 初始化蓝牙服务成功
                   scanDevice();
                    break;
                case "BleHelperService.gzBleManagerScanning":
                    // Both values come from extras that the scanning broadcast carries.
                    String address = intent.getExtras().getString("BleHelperService.gzBleManagerScanning.deviceaddress");
                    String name = intent.getExtras().getString("BleHelperService.gzBleManagerScanning.devicename");
                    // The match is a case-insensitive substring test on the trimmed name. For
                    // example, "SOLVALIX C1" becomes "solvalix c1", which contains "solvalix c",
                    // so it is added. Nothing filters by address, so each result broadcast adds a
                    // new row even for a device already listed.
                    if (name != null && (name.trim().toLowerCase().contains("solvalix c") || name.trim().toLowerCase().contains("solvalix x"))){
						BTDeviceVO info = new BTDeviceVO();
						info.setAddress(address);
						info.setName(name);
                        data.add(info);
                        bleAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void saveBtAddress(){
        // device_type is 1 for names containing "solvalix c" and 2 for any other name, so
        // "Solvalix X2" gives 2.
        int state = 2;
        if (btName.toLowerCase().contains("solvalix c")){
            state = 1;
        }

		// The preferences record the device as bound, with login_change false, plus the name, type
		// and address.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("bind_mode", 1);
		map.put("login_change",false);
		map.put("bt_name", btName);
        map.put("device_type", state);
		map.put("bt_address", btAddress);
		dUtil.setPreference(map);

		BindDeviceVO bdVO = new BindDeviceVO();
		bdVO.setUserId(dUtil.getLoginAccount());
		bdVO.setDeviceName(btName);
		bdVO.setDeviceAddress(btAddress);
		bdVO.setType(state);

		// The same name, address and type are also stored for the logged-in account in the
		// bind-device table.
		bdOP.saveOrUpdate(bdVO);
    }
}
