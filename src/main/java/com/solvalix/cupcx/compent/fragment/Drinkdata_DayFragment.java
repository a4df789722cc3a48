/*
 * Shows the drink records of one day, picked from a row of seven dates, as either an hourly bar
 * chart or a dense line chart. init loads the logged-in account's records for a fixed time range
 * once into dataAll, reads the device type and calls setData(0), which filters that cached list
 * for the selected date and applies the full chart setup. Tapping another date in the grid updates
 * selectIndex and calls setData(1), which refilters the same cached list and only rebuilds the
 * chart data, keeping the earlier axis and gesture setup. Device type 1 uses the c-series views
 * and the bar chart. Type 2 uses the x-series views and the line chart.
 */
package com.solvalix.cupcx.compent.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvalix.cupcx.R;
import com.solvalix.cupcx.bean.DrinkVO;
import com.solvalix.cupcx.compent.BaseFragment;
import com.solvalix.cupcx.compent.activity.MyQuilyActivity;
import com.solvalix.cupcx.compent.adapter.DateChooseAdapter;
import com.solvalix.cupcx.db.DrinkOP;
import com.solvalix.cupcx.util.DataUtil;
import com.solvalix.cupcx.util.OrderHelperUtil;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 日饮水数据
 */
public class Drinkdata_DayFragment extends BaseFragment implements
		OnChartValueSelectedListener,android.widget.AdapterView.OnItemClickListener {

	/**
	 * Root of the inflated layout. init finds every widget through it, so onCreateView must assign
	 * it before calling init.
	 */
	private View view;
	//c系列
	private TextView  tev_dayAvg_c,tev_dayTotal_c,tev_totalTimes_c;
	//x系列
	private TextView tev_dayAvg_x;
	
	protected BarChart barChart;
	protected LineChart lineChart;
	private Typeface mTf;

	private DrinkOP drinkOP;
	private DataUtil helper;
	private OrderHelperUtil helperUtil;
	/**
	 * Records loaded once in init. Later date changes filter this list in memory and do not query
	 * the database again.
	 */
	ArrayList<DrinkVO> dataAll;

	/**
	 * 1 selects the bar chart with ml totals, 2 the line chart with counts. Any other value leaves
	 * both info panels and buttons hidden, and setData then only filters the records.
	 */
	private int type;
	//c系列数据
	private List<Double> datas_c;
	ArrayList<DrinkVO> dataToday;
	//x系列数据
	private List<List<Integer>> datas;

	private DateChooseAdapter dateChooseAdapter;
	private List<String> date;
	/**
	 * Index into date. It starts at 6, the last of the seven dates, matching the index highlighted
	 * by the adapter.
	 */
	private int selectIndex;
	DecimalFormat df ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_drinkdata_day, null);
		init();
		return view;
	}
	
	
	private void init(){
		//我的质量
		Button btn_quality_c = (Button) view.findViewById(R.id.btn_day_myquily_c);
		btn_quality_c.setOnClickListener(this);
		Button btn_quality_x = (Button) view.findViewById(R.id.btn_day_myquily_x);
		btn_quality_x.setOnClickListener(this);
		
		GridView gridView = (GridView) view.findViewById(R.id.gv_hd_day);
		gridView.setOnItemClickListener(this);
		
		barChart = (BarChart) view.findViewById(R.id.barchart);
		barChart.setOnChartValueSelectedListener(this);
		lineChart = (LineChart) view.findViewById(R.id.linechart);
		lineChart.setOnChartValueSelectedListener(this);
		
		
		tev_dayAvg_x = (TextView) view.findViewById(R.id.tev_day_dayAvgTimes);
		TextView tev_yUnit = (TextView) view.findViewById(R.id.tev_day_yUnit);
		
		//c数据总览
		LinearLayout lel_infoC = (LinearLayout) view.findViewById(R.id.lel_day_c);
		LinearLayout lel_infoX = (LinearLayout) view.findViewById(R.id.lel_day_x);
		
		tev_dayTotal_c = (TextView) view.findViewById(R.id.tev_day_c_dayTotal);
		tev_dayAvg_c = (TextView) view.findViewById(R.id.tev_day_c_dayAvg);
		tev_totalTimes_c = (TextView) view.findViewById(R.id.tev_day_c_drinkTimes);
		df = new DecimalFormat("0.0");
		//适配屏幕
		DisplayMetrics dm =getResources().getDisplayMetrics();
		// The grid is given the full screen width, and each of the 7 date columns gets an integer
		// share. For example, 1080 px gives 1080/7 = 154 px per column.
		int sWidth = dm.widthPixels;
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(sWidth,LinearLayout.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params);
		gridView.setNumColumns(7);
		gridView.setColumnWidth(sWidth/7);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setStretchMode(GridView.NO_STRETCH);
		helperUtil = new OrderHelperUtil();
		drinkOP = new DrinkOP(getActivity());
		helper = DataUtil.getInstance(getActivity());
		
		// Each entry must hold three dash-separated numbers, because getTime parses it that way.
		date =helperUtil.getLast7Days();
		dateChooseAdapter = new DateChooseAdapter(getActivity(), 0);
		dateChooseAdapter.setData(date);
		dateChooseAdapter.setIndex(6);
		selectIndex= 6;
		gridView.setAdapter(dateChooseAdapter);
		
		//查询所有数据
		datas = new ArrayList<List<Integer>>();
		dataAll = drinkOP.getNearDaysById(helper.getLoginAccount(),helperUtil.getTime_L7(),helperUtil.getTime_N1());
		type = helper.getDeviceType();
		// Only the panel and button of the current device type are made visible.
		if(type==1){
			tev_yUnit.setText("ml");
			lel_infoC.setVisibility(View.VISIBLE);
			btn_quality_c.setVisibility(View.VISIBLE);
		}else if(type==2){
			tev_yUnit.setText("(次)");
			lel_infoX.setVisibility(View.VISIBLE);
			btn_quality_x.setVisibility(View.VISIBLE);
		}
		
		// Passing 0 runs the full one-time chart configuration as well as loading the data.
		setData(0);
		
	}
	
	//加载数据
	private void setData(int f){
		
		int[] times = getTime(selectIndex);
		
		// The three parsed date fields and the device type pick out the selected day's records
		// from the cached list.
		dataToday = helperUtil.sortTodayDrinkList(dataAll,times[0],times[1],times[2],type);
		
		if(type==1){
			//c合并数据
			datas_c = helperUtil.sortDrinkList0_23(dataToday);
			
			int total = helperUtil.getDayTotalDrink_C(dataToday);
			
			tev_dayTotal_c.setText(String.valueOf(total));
			
			// The number of records that day doubles as the drink count shown below.
			int dayTotal = dataToday.size();
			
			if(dayTotal>0){
				// Integer division drops the remainder, so a total of 750 over 4 records shows
				// 187. The value is replaced by 1 only when the quotient is negative.
				tev_dayAvg_c.setText(String.valueOf(total/dayTotal<0?1:total/dayTotal));
			}else {
				tev_dayAvg_c.setText("0");
			}
			
			tev_totalTimes_c.setText(String.valueOf(dayTotal));
			
			// 0 comes only from init and configures the chart before filling it. Date taps pass 1
			// and just replace the data.
			if(f==0){
				barChart.setVisibility(View.VISIBLE);
				lineChart.setVisibility(View.GONE);
				barChart();
			}else {
				barChart.removeAllViews();
				setData_C();
			}
			
		}else if(type==2){
			//x数据合并
			datas = helperUtil.sortXList_0_23(dataToday);
			// For x devices this label shows the number of records for the day.
			tev_dayAvg_x.setText(String.valueOf(dataToday.size()));
			if(f==0){
				barChart.setVisibility(View.GONE);
				lineChart.setVisibility(View.VISIBLE);
				lineChart();
			}else {
				lineChart.removeAllViews();
				setDataChart();
			}
			
		}
		
	}
	


	private void lineChart(){
		
		lineChart.setDrawGridBackground(false);
		// no description text
		lineChart.setDescription("");
		lineChart.setNoDataTextDescription("无饮水数据");

		// enable touch gestures
		lineChart.setTouchEnabled(true);

		// enable dragging, disable scaling
		lineChart.setDragEnabled(true);
		lineChart.setScaleEnabled(false);

		lineChart.setPinchZoom(true);
		lineChart.getLegend().setEnabled(false);
		lineChart.setDrawBorders(false);

		// 横坐标
		XAxis linxAxis = lineChart.getXAxis();
		linxAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		
		linxAxis.setLabelsToSkip(0);
		linxAxis.setDrawAxisLine(true);
		linxAxis.setAxisLineColor(getResources().getColor(R.color.blue_mainArc));
		linxAxis.setGridColor(getResources().getColor(R.color.transport));
		linxAxis.setTextColor(Color.rgb(145, 145, 145));

		// 纵坐标
		YAxis linleftAxis = lineChart.getAxisLeft();
		linleftAxis.removeAllLimitLines(); // reset all limit lines to avoid
											// overlapping lines
		linleftAxis.setAxisMinValue(0f);
		// The y range is fixed at 0 to 50, so larger values fall outside the visible area.
		linleftAxis.setAxisMaxValue(50f);
		linleftAxis.enableGridDashedLine(10f, 10f, 0f);
		linleftAxis.setDrawZeroLine(false);
		// limit lines are drawn behind data (and not on top)
		linleftAxis.setDrawLimitLinesBehindData(true);

	
		linleftAxis.setDrawAxisLine(true);
		linleftAxis.setDrawGridLines(true);
		linleftAxis.setTextSize(9f);
		linleftAxis.setTextColor(Color.rgb(145, 145, 145));
		linleftAxis.setDrawLabels(true);
		linleftAxis.setEnabled(true);

		lineChart.getAxisRight().setEnabled(false);
		lineChart.getAxisLeft().setDrawGridLines(false);

		Legend linl = lineChart.getLegend();
		linl.setForm(Legend.LegendForm.LINE);
		
		setDataChart();

	}

	private void setDataChart() {

		// 25 hour labels, 0 to 24, so the last slot index can be labelled too.
		String[] days = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
				"10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
				"20", "21", "22", "23", "24"
				};

		ArrayList<String> xVals = new ArrayList<String>();
		// 144 slots per day, one label per hour
		int len =144;
		// Because of the <=, the axis gets 145 positions. Every sixth position carries an hour
		// label: i = 30 gives "5" and i = 144 gives "24". All other positions stay blank.
		for (int i = 0; i <= len; i++) {
			xVals.add(i, "");
			if (i % 6 == 0) {
				xVals.set(i, days[i / 6]);
			}
		}

		ArrayList<Entry> yVals = new ArrayList<Entry>();
		// Each value in a slot becomes its own entry at that slot's x position, so several values
		// in one slot share the same x.
		for (int i = 0; i < len; i++) {
			if (datas.get(i).size() > 0) {
				List<Integer> inner = datas.get(i);
				for (int j = 0; j < inner.size(); j++) {
					yVals.add(new Entry(inner.get(j), i));
				}
			}

		}

		LineDataSet set1 = new LineDataSet(yVals, "XCup");

		// set the line to be drawn like this "- - - - - -"
		set1.enableDashedLine(10f, 5f, 0f);
		set1.enableDashedHighlightLine(10f, 5f, 0f);
		set1.setCircleColor(getResources().getColor(R.color.blue));
		set1.setLineWidth(1.2f);
		set1.setCircleRadius(2f);
		set1.setDrawCircleHole(true);
		set1.setValueTextSize(9f);
		set1.setDrawFilled(true);
		set1.setDrawValues(false);

		Drawable drawable = ContextCompat.getDrawable(getActivity(),
				R.drawable.line_blue);
		set1.setFillDrawable(drawable);

		ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
		dataSets.add(set1); // add the datasets

		// create a data object with the datasets
		LineData data = new LineData(xVals, dataSets);

		// set data
		lineChart.setData(data);
		
		Matrix mMatrix = new Matrix();
		//实现左右滑动
		mMatrix.postScale(1.6f,1f);
		lineChart.getViewPortHandler().refresh(mMatrix, lineChart, false);
		
		// Starts the view at slot 48, the position labelled "8".
		lineChart.moveViewToX(48);
		lineChart.animateX(2000, Easing.EasingOption.EaseInOutQuart);
		
	}
	
	
	private void barChart(){
		barChart.setDrawValueAboveBar(true);

		barChart.setDescription("");
		barChart.setDrawBorders(false);
		barChart.setMaxVisibleValueCount(60);

		barChart.setPinchZoom(false);

		// Limits the bar chart to showing at most 15 of the 24 hourly bars at once.
		barChart.setVisibleXRangeMaximum(15);

		barChart.setDrawGridBackground(false);

	
		barChart.getAxisRight().setEnabled(false);
		barChart.getAxisLeft().setDrawGridLines(false);
		
		barChart.setDrawGridBackground(false);
		barChart.setDrawBorders(false);
		barChart.getLegend().setEnabled(false);
		barChart.setDrawBarShadow(true);
		
		//是否可以触摸
		barChart.setTouchEnabled(true);
		
		// enable dragging, disable scaling
		barChart.setDragEnabled(true);
		barChart.setScaleEnabled(false);

		XAxis xAxis = barChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		
		xAxis.setTypeface(mTf);
		xAxis.setDrawAxisLine(false);
		xAxis.setDrawGridLines(false);
		xAxis.setSpaceBetweenLabels(0);
		xAxis.setTextSize(8f);
		xAxis.setTextColor(getResources().getColor(R.color.gray));

		YAxis leftAxis = barChart.getAxisLeft();
		leftAxis.setTypeface(mTf);
		leftAxis.setLabelCount(6, false);
		leftAxis.setDrawAxisLine(false);
		leftAxis.enableGridDashedLine(10f, 10f, 0f);
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.setSpaceTop(15f);
		leftAxis.setAxisMinValue(0f);
		// The y axis is capped at 300, so taller hourly totals do not extend the axis.
		leftAxis.setAxisMaxValue(300);
		leftAxis.setTextSize(9f);
		leftAxis.setTextColor(Color.rgb(145, 145, 145));
		
		setData_C();

	}

	private void setData_C() {
		int count = 24;
		String[] times={"0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
				"10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
				"20", "21", "22", "23" };

		ArrayList<String> xVals = new ArrayList<String>();
		
		for (int i = 0; i < count; i++) {
			xVals.add(times[i]);
		}
		
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

		for (int i = 0; i < count; i++) {
			// intValue truncates each hourly double toward zero. Bar i is placed at x index i,
			// matching the hour labels.
			yVals1.add(new BarEntry(datas_c.get(i).intValue(), i));
		}

		        BarDataSet set1;

				set1 = new BarDataSet(yVals1, "C_Day");
		// Half of each bar slot is left as gap.
		set1.setBarSpacePercent(50f);
				set1.setBarShadowColor(getResources().getColor(R.color.blue_barBg));
				set1.setColor(getResources().getColor(R.color.blue));
				set1.setDrawValues(false);

			ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
			dataSets.add(set1);

		        BarData data = new BarData(xVals, dataSets);
			data.setValueTextSize(12f);
			data.setValueTypeface(mTf);


			barChart.setData(data);
			
			Matrix mMatrix = new Matrix();
			//实现左右滑动
			mMatrix.postScale(1.7f,1f);
			// A 1.7 horizontal stretch keeps the bar chart scrollable, in the same way as the line
			// chart.
			barChart.getViewPortHandler().refresh(mMatrix, barChart, false);
			
			// Opens the scrolled view at x = 7.5, roughly between hours 7 and 8.
			barChart.moveViewToX(7.5f);

			// 数据 加载动画
			barChart.animateY(1500, Easing.EasingOption.EaseInOutQuart);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_day_myquily_x:
		case R.id.btn_day_myquily_c:{
			Intent intent = new Intent(getActivity(), MyQuilyActivity.class);
			startActivity(intent);
		}
			break;
		}
	}

	/**
	 * Chart selection callbacks are registered in init but do nothing here.
	 */
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		
	}

	@Override
	public void onNothingSelected() {
		
	}
	

	/**
	 * Taps on the date that is already selected are ignored, which avoids reloading the same day.
	 * Otherwise the adapter highlight moves before the data is rebuilt.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(position!=selectIndex){
			selectIndex = position;
			dateChooseAdapter.setIndex(position);
			dateChooseAdapter.notifyDataSetChanged();
			setData(1);
		}
		
	}
	
	/**
	 * Splits the selected date string on "-" and parses its first three parts as ints, returned in
	 * the same order. A non-numeric part throws NumberFormatException, and fewer than three parts
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private int[] getTime(int index){
		int[] tt={Integer.parseInt(date.get(index).split("-")[0]),
				Integer.parseInt(date.get(index).split("-")[1]),
				Integer.parseInt(date.get(index).split("-")[2])};
		return tt;
	}

}
