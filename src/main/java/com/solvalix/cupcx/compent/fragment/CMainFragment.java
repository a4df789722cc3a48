/*
 * Shows a cup's drinking progress for today and talks to the cup over Bluetooth. Today's records
 * are read from the local database on a worker thread and handed back through handler.
 * setDrinkInfo then computes the total, the percentage of the target and an hourly bar chart for
 * hours 8 to 22. sendOrder queues a timed series of commands on handler2, and the device callbacks
 * store new records via drinkOP and acknowledge each one. After the last record of a tracking run,
 * the firmware version is requested from the server, and onRequestSuccess may show an update
 * dialog and tells listener whether the cup needs an update.
 */
package com.solvalix.cupcx.compent.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvalix.cupcx.R;
import com.solvalix.cupcx.bean.DrinkVO;
import com.solvalix.cupcx.compent.activity.UpFirmwareActivity;
import com.solvalix.cupcx.compent.i_interface.OnVersionUpListener;
import com.solvalix.cupcx.util.BytesUtils;
import com.solvalix.cupcx.util.ToastUtil;
import com.solvalix.cupcx.util.UrlUtils;
import com.solvalix.cupcx.widget.FirmupdataDialog;
import com.solvalix.cupcx.widget.PopWindow_confirm;
import com.solvalix.cupcx.widget.WaveLoadingView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 杯子蓝牙操作
 */
public class CMainFragment extends BaseCXFragment implements OnChartValueSelectedListener, PopWindow_confirm.onPosClickListener{
	private View view;
	private WaveLoadingView cCupView;
	private ImageView img_batteryIcon, img_bleIcon;
	private TextView tev_drinkedWater, tev_targetWater, tev_percent, tev_lastDrink, tev_temp, tev_nextTime,tev_TDS,tev_TDS_UNIT;
	// 柱状图
	protected BarChart barChart;
	/**
	 * Per-hour totals from helperUtil.sortDrinkList8_22; setData reads indexes 0 to 14, one per
	 * hour label, so the list must hold at least 15 values whenever the chart is drawn.
	 */
	private List<Double> date;
	/**
	 * Comma-separated alarm times; the number of entries divides the daily target into a per-alarm
	 * amount for the drink plan.
	 */
	private String times;
	/**
	 * Today's records; the last element is treated as the latest drink, both for the last-drink
	 * label and for the duplicate check in parseDrinkRecode.
	 */
	private ArrayList<DrinkVO> dvl;
	private int drinkedWater;
	private int target;
	private LinearLayout lel_TDS_C;
	/**
	 * Set to 1 just before the tracking request in sendOrder and reset to 0 when a record frame
	 * marks the end of the run; while it is 1, setDrinkInfo filters the last-drink label.
	 */
	private int recodeFrom = 0;
	/**
	 * Once set to 1 it is never reset in this class, so during tracking the last-drink label is
	 * written only for the first record that qualifies.
	 */
	private int recodeIndex =0;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_cmain, null);
		init();
		return view;
	}


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				dvl = (ArrayList<DrinkVO>) msg.obj;
				setDrinkInfo(1);
			}
		}
	};


	@Override
	protected void init() {
		super.init();
		cCupView = (WaveLoadingView) view.findViewById(R.id.cCupView);
		img_bleIcon = (ImageView) view.findViewById(R.id.img_main_c_bleIcon);
		img_batteryIcon = (ImageView) view.findViewById(R.id.img_main_c_battery);
		tev_drinkedWater = (TextView) view.findViewById(R.id.tev_main_c_drinkedWater);
		tev_targetWater = (TextView) view.findViewById(R.id.tev_main_c_targetWater);
		tev_percent = (TextView) view.findViewById(R.id.tev_main_c_percent);
		tev_lastDrink = (TextView) view.findViewById(R.id.tev_main_c_lastDrink);
		tev_lastDrink.setVisibility(View.INVISIBLE);
		tev_temp = (TextView) view.findViewById(R.id.tev_main_c_temp);
		tev_nextTime = (TextView) view.findViewById(R.id.tev_main_c_nextWarnTime);
		lel_TDS_C= (LinearLayout) view.findViewById(R.id.lel_tds_c);
		lel_TDS_C.setOnClickListener(this);
		tev_TDS= (TextView) view.findViewById(R.id.tev_main_c_TDS);
		tev_TDS_UNIT= (TextView) view.findViewById(R.id.tev_main_c_TDS_Unit);
		tev_TDS_UNIT.setVisibility(View.GONE);
		tev_TDS.setText("开始检测");
		barChart = (BarChart) view.findViewById(R.id.barchart);
		barChart.setOnChartValueSelectedListener(this);
		date = new ArrayList<Double>();
		dvl = new ArrayList<DrinkVO>();
		// The stored target is parsed as an int; a non-numeric value throws NumberFormatException
		// here.
		target = Integer.parseInt(helper.getDrinkTargert());
		tev_targetWater.setText(String.valueOf(target));
		if(planOP.getInfoById(planID)!=null){
			times = planOP.getInfoById(planID).getTimes();
		}else{
			times = "9:30,10:30,11:30,14:00,15:00,16:00,17:00,18:00";
		}

		// Flag 0 starts the query and renders right away with the still-empty dvl (zero totals);
		// the query result re-renders later with flag 1.
		setDrinkInfo(0);//获取饮水记录
	}

	/**
	 * Flag 0 queries, computes and fully sets up the chart; flag 1 computes and only replaces
	 * chart data; flag 9 only queries, and its result comes back as flag 1.
	 */
	private void setDrinkInfo(int flag) {

		//查询数据库
		if (flag == 0||flag==9) {
			//查询近期记录
			new SelectThread().start();
		}
		if (flag == 0||flag==1) {
			date = helperUtil.sortDrinkList8_22(dvl);
			drinkedWater = helperUtil.getDrinkWaterToday(dvl);
			tev_drinkedWater.setText(String.valueOf(drinkedWater));

			// Integer percentage, e.g. 750 ml drunk against a 2000 ml target gives 75000 / 2000 =
			// 37; it passes 100 once the target is exceeded.
			int pp = (drinkedWater * 100) / target;
			tev_percent.setText(String.valueOf(pp));
			cCupView.setPercent(pp);
			if(flag==1&&dvl.size()>0){
				DrinkVO v = dvl.get(dvl.size() - 1);
				String dTime = v.getDrinktime();
				// The substrings assume the "YYYY-MM-DD hh:mm:ss" layout built in
				// parseDrinkRecode: characters 8–10 are the day, 11–13 the hour and 14–16 the
				// minute.
				if(dTime.length()>16){
					int dd = Integer.parseInt(dTime.substring(8, 10));
					int hh = Integer.parseInt(dTime.substring(11, 13));
					int mm = Integer.parseInt(dTime.substring(14, 16));
					// Hour and minute are padded again because parseInt drops the leading zero,
					// e.g. "07" becomes 7 and is shown as "07".
					String s = (hh < 10 ? "0" + hh : hh) + ":" + (mm < 10 ? "0" + mm : mm) + "喝了 "+v.getDrinkwater()+" ml";
					if(recodeFrom == 1){
						// During tracking, only a record on the current day field and between
						// hours 6 and 22 may set the label.
						if(dd==day&& hh >= 6 && hh <= 22 && recodeIndex == 0){
							tev_lastDrink.setText(s);
							tev_lastDrink.setVisibility(View.VISIBLE);
							recodeIndex = 1;
						}

					}else{
						tev_lastDrink.setText(s);
						tev_lastDrink.setVisibility(View.VISIBLE);
					}

				}
			}
		}

		if (flag == 0) {
			barChart();
		} else if (flag == 1) {
			// The chart was styled by barChart() at flag 0, so a refresh only swaps the data.
			barChart.removeAllViews();
			setData();
		}
	}

	@Override
	public void setUUid() {
		app.resetUUID(0);
	}


	@Override
	public void onConnect() {
		img_bleIcon.setImageResource(R.mipmap.home_btconnect);
	}

	@Override
	public void onDisConnect() {
		img_bleIcon.setImageResource(R.mipmap.home_btdisconnect);
	}

	private Handler handler2 = new Handler();

	@Override
	public void sendOrder() {
		// Nine-byte frame: two command bytes, six time bytes from getCurrentTime, and a check byte
		// from calEndCheck in the last slot.
		final byte[] bTime = new byte[9];
		bTime[0] = (byte) 0x06;
		bTime[1] = (byte) 0x05;
		System.arraycopy(getCurrentTime(), 0, bTime, 2, 6);
		bTime[8] = calEndCheck(bTime);

		// The commands are staggered at 120, 600, 1200, 1800 and 2500 ms so each Bluetooth write
		// goes out separately and in this order, with record tracking last.
		handler2.postDelayed(new Runnable() {
			@Override
			public void run() {
				app.bleHelper.setCupTime(bTime); //Cmd = 0x0605 同步时间
			}
		}, 120);

		handler2.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Per-alarm amount, e.g. a 2000 ml target over the eight default times gives 250
				// ml each; the guard keeps the divisor at least 1.
				int alarmNum = times.split(",").length;
				List<byte[]> bList = helperUtil.parseDrinkPlan(times, target / (alarmNum > 0 ? alarmNum : 1));
				doSendPlanAction(bList, handler2); //饮水计划
			}
		}, 600);

		//电池电量
		handler2.postDelayed(new Runnable() {
			@Override
			public void run() {
				app.bleHelper.getCupStatus();
			}
		}, 1200);

		//硬件版本
		handler2.postDelayed(new Runnable() {
			@Override
			public void run() {
				app.bleHelper.getCupHardVersion(0);
			}
		}, 1800);


		//追踪记录
		handler2.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Set before the request so the incoming records are handled as a tracking run.
				recodeFrom = 1;
				app.bleHelper.getCupRecode();

			}
		}, 2500);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lel_tds_c:    // 主动点击
				app.bleHelper.getTDS_X();
				// The button stays disabled until getTDS_C receives a valid reading or this 20 s
				// reset runs; the reset restores the prompt even if a reading was already shown.
				lel_TDS_C.setClickable(false);
				//20秒后恢复检测按钮
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						 lel_TDS_C.setClickable(true);
						 tev_TDS_UNIT.setVisibility(View.GONE);
						 tev_TDS.setTextSize(14);
						 tev_TDS.setText("开始检测");
					}
				}, 20000);

				break;
		}
	}

	/**
	 * 接收杯子电量和水温
	 * @param data_status 状态数据
	 */
	@Override
	public void deviceInfo(byte[] data_status) {

		// Indexes 4 and 5 need at least six bytes; the battery byte is divided by 20 into a level,
		// e.g. 85 becomes 4.
		if (data_status.length > 5) {
			int temper = data_status[4];
			int battery = data_status[5] / 20;
			tev_temp.setText(String.valueOf(temper));
			showBattery(battery, img_batteryIcon);
			tev_nextTime.setText(helperUtil.getNextAlarm(times));
		}
	}


	/**
	 * 追踪杯子记录
	 * @param data_recode 记录数据
	 */
	@Override
	public void parseDrinkRecode(final byte[] data_recode) {


		// A frame holds two leading bytes echoed back by sureRecodeGet, then year offset, month,
		// day, hour, minute, second and a two-byte amount; a frame shorter than 10 bytes, or one
		// starting 0xFF 0xFF, ends the run.
		if (data_recode.length >= 10 && (data_recode[0] != (byte) 0xFF || data_recode[1] != (byte) 0xFF)) {
			String year2 = "";
			// A one-digit year gets the prefix "200" and a two-digit year gets "20", so the result
			// is always four digits.
			int sYear = data_recode[2];
			if (sYear < 10)
				year2 = "200" + sYear;
			else
				year2 = "20" + sYear;
			int month2 = data_recode[3];
			int day2 = data_recode[4];
			int hour2 = data_recode[5];
			int min2 = data_recode[6];
			int sec2 = data_recode[7];
			int water = BytesUtils.byte2ToInt(new byte[]{data_recode[8], data_recode[9]});

			String time = year2 + "-" + (month2 < 10 ? "0" + month2 : month2) + "-" + (day2 < 10 ? "0" + day2 : day2) + " " + (hour2 < 10 ? "0" + hour2 : hour2) + ":" + (min2 < 10 ? "0" + min2 : min2)
					+ ":" + (sec2 < 10 ? "0" + sec2 : sec2);

			// Only the last element of dvl is checked; a record with the same timestamp is
			// acknowledged but not stored again.
			if (dvl.size() > 0) {
				String tempTime = dvl.get(dvl.size() - 1).getDrinktime();
				if (tempTime.equals(time)) {
					handler2.postDelayed(new Runnable() {
						@Override
						public void run() {
							app.bleHelper.sureRecodeGet(data_recode[0], data_recode[1]);
						}
					}, 120);
					return;
				}
			}

			// The id comes from the current time; cup type 1 is the type that SelectThread
			// queries.
			long nowMillis = System.currentTimeMillis();
			DrinkVO dvo = new DrinkVO();
			dvo.setDrinkid(String.valueOf(nowMillis));
			dvo.setUserid(userID);
			dvo.setPlanid(helper.getDrinkPlanID());
			dvo.setDrinktime(time);
			dvo.setDrinkwater(water);
			dvo.setState(0);
			dvo.setCup(1);
			drinkOP.add(dvo);


			// The acknowledgement is sent 120 ms after the record has been stored, with the same
			// two leading bytes.
			handler2.postDelayed(new Runnable() {
				@Override
				public void run() {
					app.bleHelper.sureRecodeGet(data_recode[0], data_recode[1]);
				}
			}, 120);

			// Records from other days are stored only; today's are appended and shown at once.
			if (helperUtil.isToday(time, year, month, day)) {
				dvl.add(dvo);
				setDrinkInfo(1);
			}
		}else{
			// Only the end of a tracking run started by sendOrder triggers the firmware query, and
			// it does so once per run.
			if(recodeFrom==1){
				recodeFrom = 0;
				getFirmVersion();  //最后一条追踪记录后，去查询固件版本
			}
		}
	}

	/**
	 * TDS检测结果
	 * @param tdsData TDS数据
	 */
	@Override
	public void getTDS_C(byte[] tdsData) {
		if(tdsData.length>=2){
			// A 0xFF 0xFF reading shows "~~" and leaves the button disabled until the 20 s reset.
			if (tdsData[0] == (byte) 0xFF && tdsData[1] == (byte) 0xFF) {
				tev_TDS.setText("~~");
			} else {
				// A valid reading is stored as a cup type 4 row carrying the TDS value and the
				// current time formatted by sdf.
				int tds = BytesUtils.byte2ToInt(new byte[]{tdsData[0], tdsData[1]});

				long nowMillis = System.currentTimeMillis();  //存入数据库 主动tds检测
				DrinkVO dvo = new DrinkVO();
				dvo.setDrinkid(String.valueOf(nowMillis));
				dvo.setUserid(userID);
				dvo.setPlanid(helper.getDrinkPlanID());
				dvo.setDrinktime(sdf.format(new Date()));
				dvo.setState(0);
				dvo.setCup(4);
				dvo.setTds(tds);
				drinkOP.add(dvo);

				lel_TDS_C.setClickable(true);
				tev_TDS_UNIT.setVisibility(View.VISIBLE);
				tev_TDS.setTextSize(20);
				tev_TDS.setText(String.valueOf(tds));

			}
		}
	}

	/*****恢复出厂设置成功*******/
	@Override
	public void onResetCup() {
		dismissDialog();
		ToastUtil.showToast(getContext(), "水杯恢复出厂成功!");
	}

	/******获得水杯version********/
	@Override
	public void getCupVersion(byte[] versionData) {
		if(versionData.length>=3){
			// Bytes 1, 2, 3 give "1.2.3" and the number 1*100 + 2*10 + 3 = 123, which
			// onRequestSuccess compares with the server's version number.
			String version = (int)versionData[0]+"."+(int)versionData[1]+"."+(int)versionData[2];
			int int_version = versionData[0]*100+versionData[1]*10+versionData[2];
			HashMap<String, Object> map = new HashMap<>();
			map.put("firmware_version_int", int_version);
			map.put("firmware_version", version);
			map.put("isRegion", false);
			helper.setPreference(map);
		}
	}

	/*****刷新界面（更换杯子 ）**********/
	@Override
	public void refreshData() {
		// Only re-queries; the redraw follows when SelectThread posts its message.
		setDrinkInfo(9);
	}


	/*************恢复出厂设置*************/
	public void resetCup() {
		if (app.bleHelper != null) {
			showDialog("水杯恢复出厂中...", true, getActivity());
			app.bleHelper.resetCup();
		}
	}


	/*********调整砝码重量**************/
	public void adjustWeight() {
		if (app.bleHelper != null) {
			app.bleHelper.setCupCheck(0);
		}
	}

	/*************设置温度灯*****************/
	public void setTempLight() {
		if (app.bleHelper != null) {
			app.bleHelper.setCupTempLight_C(helper.getTempLow(), helper.getTempUp());
		}
	}

	public void doCloseBLE() {
		closeBle();
	}

	public void doDownloadDrink() {
		// Downloads on a new thread, and only when the user is not re-logged in and fIndex is 0.
		if(!helper.isRelogined()&&fIndex == 0){
			new Thread(new Runnable() {
				@Override
				public void run() {
					downLoadDrinkData();
				}
			}).start();
		}
	}

	/********重新获得饮水计划*********/
	public void doReSendPlan() {
		// Reloads the target and plan times, updates the percentage and next alarm, and resends
		// the plan at once instead of through sendOrder's timed sequence.
		target = Integer.parseInt(helper.getDrinkTargert());
		tev_targetWater.setText(String.valueOf(target));
		int pp = (drinkedWater * 100) / target;
		tev_percent.setText(String.valueOf(pp));
		cCupView.setPercent(pp);
		if (planOP.getInfoById(planID) != null) {
			times = planOP.getInfoById(planID).getTimes();
		} else {
			times = "9:30,10:30,11:30,14:00,15:00,16:00,17:00,18:00";
		}
		tev_nextTime.setText(helperUtil.getNextAlarm(times));
		int alarmNum = times.split(",").length;
		List<byte[]> bList = helperUtil.parseDrinkPlan(times, target / (alarmNum > 0 ? alarmNum : 1));
		doSendPlanAction(bList, handler2);
	}

	@Override
	public void checkTime() {
		// Builds the same time frame as sendOrder but writes it immediately.
		final byte[] bTime = new byte[9];
		bTime[0] = (byte) 0x06;
		bTime[1] = (byte) 0x05;
		System.arraycopy(getCurrentTime(), 0, bTime, 2, 6);
		bTime[8] = calEndCheck(bTime);
		app.bleHelper.setCupTime(bTime);
	}



	/**
	 * One-time styling with a fixed 0–300 Y axis and touch disabled; any exception is logged and
	 * leaves the chart without data.
	 */
	private void barChart() {
		try {
			barChart.setDrawValueAboveBar(true);
			barChart.setDescription("");
			barChart.setDrawBorders(false);

			barChart.setMaxVisibleValueCount(60);
			barChart.setPinchZoom(false);
			barChart.setVisibleXRangeMaximum(15);
			barChart.setDrawGridBackground(false);
			barChart.getAxisRight().setEnabled(false);  //隐藏右侧坐标轴
			barChart.getAxisLeft().setDrawGridLines(false);
			barChart.setDrawGridBackground(false);
			barChart.getLegend().setEnabled(false); //隐藏图例
			barChart.setDrawBarShadow(true);  // 柱子阴影
			barChart.setTouchEnabled(false); //点击互动
			barChart.setDragEnabled(false);//x轴拖动
			//x坐标
			XAxis xAxis = barChart.getXAxis();
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			xAxis.setDrawAxisLine(false);
			xAxis.setDrawGridLines(false);
			xAxis.setSpaceBetweenLabels(0);
			xAxis.setGridColor(Color.WHITE);
			xAxis.setTextSize(9.0f);
			xAxis.setTextColor(Color.rgb(169, 169, 169));
			//y坐标
			YAxis leftAxis = barChart.getAxisLeft();
			leftAxis.setLabelCount(6, false);
			leftAxis.setDrawAxisLine(false);
			leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
			leftAxis.setSpaceTop(5f);
			leftAxis.setAxisMinValue(0f);
			leftAxis.setAxisMaxValue(300f);
			leftAxis.setTextColor(Color.rgb(145, 145, 145));
			leftAxis.setTextSize(9.0f);
			setData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setData() {
		// Fifteen hour labels, 8 to 22; entry i takes date.get(i) truncated to int, and every
		// redraw animates the Y axis over 2000 ms.
		int count = 15;
		String[] mMonths = new String[]{
				"8", "9", "10", "11", "12", "13",
				"14", "15", "16", "17", "18", "19", "20", "21", "22"};

		ArrayList<String> xVals = new ArrayList<>();
		Collections.addAll(xVals, mMonths);

		ArrayList<BarEntry> yVals1 = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			yVals1.add(new BarEntry(date.get(i).intValue(), i));
		}
		BarDataSet set1 = new BarDataSet(yVals1, "C_Main");
		set1.setBarSpacePercent(50f);
		set1.setBarShadowColor(Color.rgb(238, 249, 255));  //柱子背景阴影色
		set1.setColor(Color.rgb(24, 175, 255)); //单色
		set1.setDrawValues(false); //不显示每个数值
		ArrayList<IBarDataSet> dataSets = new ArrayList<>();
		dataSets.add(set1);

		BarData data = new BarData(xVals, dataSets);
		data.setValueTextSize(10f);
		barChart.animateY(2000, Easing.EasingOption.EaseInOutQuart);
		barChart.setData(data);
	}

	@Override
	public void onValueSelected(Entry entry, int i, Highlight highlight) {

	}

	@Override
	public void onNothingSelected() {

	}

	//dialog 点击
	@Override
	public void onSureClick() {

	}

	@Override
	public void onDismissClick() {

	}

	/**
	 * Queries cup type 1 records for the logged-in account between two times from helperUtil,
	 * keeping the database call off the main thread.
	 */
	private class SelectThread extends Thread {
		public void run() {

			Message mess = handler.obtainMessage();
			mess.what = 1;
			mess.obj = drinkOP.getNearDaysByIdAndCup(helper.getLoginAccount(), 1, helperUtil.getTimeToday(), helperUtil.getTime_N1());
			handler.sendMessage(mess);
		}
	}


	//固件请求
	private void getFirmVersion() {
		Map<String, String> map = new HashMap<>();
		// Request code 677 is the one onRequestSuccess matches.
		map.put("product", "1");
		doRequest(getActivity(), UrlUtils.getFirmwareVersion(), map, 677);
	}

	//固件更新回调
	private OnVersionUpListener listener;


	public void setListener(OnVersionUpListener listener) {
		this.listener = listener;
	}



	@Override
	public void onRequestSuccess(int what, JSONObject result) {
		super.onRequestSuccess(what, result);
		if(what==677){
			JSONArray ary = result.optJSONArray("data");
			if (ary != null && ary.length() > 0) {
				JSONObject obj = ary.optJSONObject(0);
				if (obj != null) {
					String version = obj.optString("versionName");
					int versionCode = obj.optInt("versionNum");
					String description = obj.optString("description");
					// The dialog appears only when the server version exceeds both stored
					// versions; the server values are saved either way, and listener is told based
					// only on the cup's stored version.
					if(versionCode>helper.getIEFirmwareVersion_Int() && versionCode > helper.getFirmwareVersion_Int()){
						FirmupdataDialog updateDialog = new FirmupdataDialog(getActivity(), description, version, new FirmupdataDialog.OnUpFirmDialogListener() {
							@Override
							public void onSureClick() {
								Intent intent = new Intent(getContext(), UpFirmwareActivity.class);
								// Opens the firmware update screen with request code 333 for its
								// result.
								startActivityForResult(intent, 333);
							}

							@Override
							public void onDismissClick() {

							}
						});
						updateDialog.show();
					}
					HashMap<String, Object> map = new HashMap<>();
					map.put("iE_firmwareVersion", version);
					map.put("iE_firmwareVersion2", versionCode);
					// The download address is stored with UrlUtils.URL prepended.
					map.put("firmware_address", UrlUtils.URL+obj.optString("address"));
					helper.setPreference(map);
					if(versionCode>helper.getFirmwareVersion_Int()){
						listener.onNeddUp(true);  //[发现新版本]
					}
					else{
						listener.onNeddUp(false); //[无新版本]
					}

				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		isOnStop(img_bleIcon, getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears pending posts on both handlers so the delayed Bluetooth commands and the 20 s TDS
		// reset don't run after destruction.
		handler.removeCallbacksAndMessages(null);
		handler2.removeCallbacksAndMessages(null);
	}

}
