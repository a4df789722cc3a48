/*
 * Shows one month of drink records as a daily bar chart plus summary figures, with the month
 * picked from a seven-entry grid. init wires the views, loads every record for the whole range
 * once into dataAll, picks the unit and visible panels from the device type, then calls
 * setData(0). setData regroups dataAll for the month at selectIndex, fills datas_c (type 1) or
 * datas (type 2) and the text fields, and then hands off to the chart code. setDataChart reads
 * those lists, so it must run only after setData has filled them. A grid click changes selectIndex
 * and reruns setData(1), which reuses the chart setup from the first call.
 */
package com.solvalix.cupcx.compent.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Gets chart selection callbacks and month-grid clicks; both buttons also register this fragment
 * as their click listener, handled in onClick.
 */
public class Drinkdata_MonthFragment extends BaseFragment implements OnChartValueSelectedListener, AdapterView.OnItemClickListener {

    private View view;
    protected BarChart barChart;
    private int type;
    private DataUtil helper;
    private OrderHelperUtil helperUtil;
    /**
     * setDataChart reads datas (type 2) and datas_c (type 1) by day index 0..days-1, so each needs
     * at least as many entries as getDay returns for the selected month.
     */
    private List<Integer> datas;//Month X
    private List<Double> datas_c;//Month C
    DecimalFormat df;
    private DateChooseAdapter dateChooseAdapter;
    private int cYear, cMonth, cDay;
    /**
     * Position in both date and the grid of the month on display; getTime indexes date with it, so
     * it must stay below date.size().
     */
    private int selectIndex;
    private TextView tev_dayAvg_x, tev_getDays, tev_dayAvgTimes_c, tev_dayAvgDrink_c, tev_total_x;
    private List<String> date;
    ArrayList<DrinkVO> dataMonth, dataAll;
    private Typeface mTf;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_drinkdata_month, null);
        init();
        return view;
    }

    private void init() {

        Button btn_quality_c = (Button) view.findViewById(R.id.btn_month_myquily_c);
        btn_quality_c.setOnClickListener(this);
        Button btn_quality_x = (Button) view.findViewById(R.id.btn_month_myquily_x);
        btn_quality_x.setOnClickListener(this);


        GridView gridView = (GridView) view.findViewById(
                R.id.gv_hd_month);
        gridView.setOnItemClickListener(this);
        barChart = (BarChart) view.findViewById(R.id.chart1);
        barChart.setOnChartValueSelectedListener(this);


        TextView tev_yUnit = (TextView) view.findViewById(R.id.tev_month_yUnit);
        LinearLayout lel_infoX = (LinearLayout) view.findViewById(R.id.lel_month_x_1);
        LinearLayout lel_infoX2 = (LinearLayout) view.findViewById(R.id.lel_month_x_2);
        tev_dayAvg_x = (TextView) view.findViewById(R.id.tev_month_dayAvgTimes);
        tev_total_x = (TextView) view.findViewById(R.id.tev_month_totalTimes2);
        LinearLayout lel_infoC = (LinearLayout) view.findViewById(R.id.lel_month_c);
        tev_dayAvgTimes_c = (TextView) view.findViewById(R.id.tev_month_c_dayAvg_times);
        tev_dayAvgDrink_c = (TextView) view.findViewById(R.id.tev_month_c_dayAvg_drink);
        tev_getDays = (TextView) view.findViewById(R.id.tev_month_getDays);
        df = new DecimalFormat("0.0");

        // The grid spans the screen width with seven fixed columns of sWidth / 7 pixels and no
        // stretching, so all seven months sit in one row; e.g. 1080 px gives 154 px columns, with
        // the 2 px remainder dropped by integer division.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int sWidth = dm.widthPixels;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sWidth, LinearLayout.LayoutParams.FILL_PARENT);
        gridView.setLayoutParams(params);
        gridView.setNumColumns(7);
        gridView.setColumnWidth(sWidth / 7);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setStretchMode(GridView.NO_STRETCH);

        helperUtil = new OrderHelperUtil();
        DrinkOP drinkOP = new DrinkOP(getActivity());

        helper = DataUtil.getInstance(getActivity());
        date = helperUtil.getLast7Month();

        dateChooseAdapter = new DateChooseAdapter(getActivity(), 1);
        dateChooseAdapter.setData(date);//  7个月
        selectIndex = 6;
        dateChooseAdapter.setIndex(selectIndex);//默认最后一个月
        gridView.setAdapter(dateChooseAdapter);
        datas = new ArrayList<>();

        // This is the only load from DrinkOP; switching months only regroups this list, so records
        // written later stay hidden until the fragment is created again.
        dataAll = drinkOP.getNearDaysById(helper.getLoginAccount(),
                helperUtil.getTime_LM7(),
                helperUtil.getTime_NM1());

        // Today's year, month and day are kept so the average helpers in setData get the current
        // date along with the selected month.
        Calendar calendar = Calendar.getInstance();
        //默认当月
        cYear = calendar.get(Calendar.YEAR);
        cMonth = calendar.get(Calendar.MONTH) + 1;//获取月份 0-11
        cDay = calendar.get(Calendar.DAY_OF_MONTH);//获取日期

        // type sets the axis unit, which panels and buttons appear and which list setData fills;
        // any value other than 1 or 2 leaves all these panels hidden.
        type = helper.getDeviceType();
        if (type == 1) {//单位：毫升
            tev_yUnit.setText("ml");
            lel_infoC.setVisibility(View.VISIBLE);
            btn_quality_c.setVisibility(View.VISIBLE);
        } else if (type == 2) {//单位：次
            tev_yUnit.setText("(次)");
            lel_infoX.setVisibility(View.VISIBLE);
            lel_infoX2.setVisibility(View.VISIBLE);
            btn_quality_x.setVisibility(View.VISIBLE);
        }
        // Flag 0 runs the full chart setup; only this first call uses it.
        setData(0);
    }

    //处理数据
    private void setData(int flag) {
        // times holds the two number fields of the selected date entry, and all helper calls below
        // take them as a pair.
        int[] times = getTime(selectIndex);

        //按月份重新分组
        dataMonth = helperUtil.sortMonthDrinkList(dataAll, times[0],
                times[1], type);

        // The target value is read with Integer.parseInt, so a stored target that is not a plain
        // integer throws NumberFormatException here.
        if (type == 1) {
            datas_c = helperUtil.sortDrinkListByMonth_C(dataMonth, times[0], times[1]);
            //平均每天喝水
            int total = helperUtil.getDayTotalDrink_C(dataMonth);//总份数
            tev_dayAvgDrink_c.setText(String.valueOf(helperUtil.getDayAvgDrink_cMonth(total,
                    times[0], times[1], cYear, cMonth, cDay)));
            //达标天数
            tev_getDays.setText(String.valueOf(helperUtil.getHourDays_Month(datas_c, Integer.parseInt(helper.getDrinkTargert()))));
            //平均每天所次数
            tev_dayAvgTimes_c.setText(String.valueOf(helperUtil.getDayAvgTimes_cMonth(dataMonth.size(),
                    times[0], times[1], cYear, cMonth, cDay)));
        } else if (type == 2) {
            datas = helperUtil.sortDrinkListByMonth_X(dataMonth, times[0],
                    times[1]);
            //平均每天所次数
            float tt = helperUtil.getDrinkTimesByMonth(dataMonth, times[0],
                    times[1], cYear, cMonth, cDay);
            tev_dayAvg_x.setText(String.valueOf(tt));
            tev_total_x.setText(String.valueOf(dataMonth.size()));
        }

        // The first call configures the chart and axes; later calls keep those settings and only
        // replace the data after clearing any child views.
        if (flag == 0) {
            barchart();
        } else {
            barChart.removeAllViews();
            setDataChart();
        }


    }

    /**
     * Sets the chart look once; the left axis is fixed at 0 to 3000 for type 1 and 0 to 50
     * otherwise, so the scale does not follow the data.
     */
    private void barchart() {
        barChart.setDrawValueAboveBar(true);
        barChart.setDescription("");

        barChart.setDrawBorders(false);
        // scaling can now only be done on x- and y-axis separately
        barChart.setMaxVisibleValueCount(60);
        barChart.setPinchZoom(false);
        barChart.setVisibleXRangeMaximum(16f);
        barChart.setDrawGridBackground(false);

        barChart.getAxisRight().setEnabled(false);//右边不显示
        barChart.getAxisLeft().setDrawGridLines(false);

        barChart.setDrawGridBackground(false);
        barChart.setDrawBorders(false);
        barChart.getLegend().setEnabled(false);   // 不显示图例
        barChart.setDrawBarShadow(true);

        barChart.setTouchEnabled(true);
        barChart.setDragEnabled(true);
        // Scaling is off and dragging is on, so after the zoom in setDataChart the user pans to
        // see the rest of the month.
        barChart.setScaleEnabled(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTf);
        xAxis.setDrawAxisLine(false);
        xAxis.setLabelsToSkip(0);
        xAxis.setTextSize(8f);
        xAxis.setTextColor(getResources().getColor(R.color.gray));
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(0);//设置label之间的间距


        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setTypeface(mTf);
        leftAxis.setLabelCount(6, false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setTextColor(Color.rgb(145, 145, 145));
        leftAxis.setTextSize(9f);
        if (type == 1) {//单位：毫升
            leftAxis.setAxisMaxValue(3000.f);
        } else {//次数
            leftAxis.setAxisMaxValue(50.f);
        }

        setDataChart();

    }

    private void setDataChart() {
        int[] times = getTime(selectIndex);
        // One label and one bar per day of the month; labels are built as second field, slash, day
        // number, e.g. second field 5 and 31 days gives "5/1" through "5/31".
        int days = helperUtil.getDay(times[0], times[1]);
        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            xVals.add(times[1] + "/" + (i + 1));
        }

        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        if (type == 1) {//毫升
            for (int i = 0; i < days; i++) {
                // intValue drops the fraction, so 250.7 shows as a bar of height 250.
                yVals1.add(new BarEntry(datas_c.get(i).intValue(), i));
            }
        } else {
            for (int i = 0; i < days; i++) {
                yVals1.add(new BarEntry(datas.get(i).intValue(), i));
            }
        }

        BarDataSet set1 = new BarDataSet(yVals1, "X_Month");
        set1.setBarSpacePercent(50f);
        set1.setBarShadowColor(getResources().getColor(R.color.blue_barBg));
        set1.setColor(getResources().getColor(R.color.blue));
        set1.setDrawValues(false);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();

        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(12f);
        data.setValueTypeface(mTf);

        barChart.setData(data);

        // Stretches the x axis by 2.2 so only part of the month is on screen at once; with 31 days
        // about 14 bars are visible.
        Matrix mMatrix = new Matrix();
        mMatrix.postScale(2.2f, 1f);
        barChart.getViewPortHandler().refresh(mMatrix, barChart, false);
        // The 2000 ms rise plays on every data change, including each month switch.
        barChart.animateY(2000, Easing.EasingOption.EaseInOutQuart);

    }


    @Override
    public void onClick(View v) {
        // Both unit-specific buttons open the same activity; only one of them is made visible by
        // init.
        switch (v.getId()) {

            case R.id.btn_month_myquily_c:
            case R.id.btn_month_myquily_x:
                Intent intent = new Intent(getActivity(), MyQuilyActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Bar selection gives no response; the listener is registered but does nothing.
     */
    @Override
    public void onValueSelected(Entry entry, int i, Highlight highlight) {

    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the month already shown does nothing; otherwise the highlight moves and the
        // figures and chart are rebuilt from dataAll.
        if (position != selectIndex) {
            selectIndex = position;
            dateChooseAdapter.setIndex(selectIndex);
            dateChooseAdapter.notifyDataSetChanged();
            setData(1);

        }

    }

    /**
     * Splits the entry on "-" and parses the first two fields as ints; an entry without a dash
     * throws ArrayIndexOutOfBoundsException and non-numeric fields throw NumberFormatException.
     */
    private int[] getTime(int index) {
        int[] tt = new int[]{Integer.parseInt(date.get(index).split("-")[0]),
                Integer.parseInt(date.get(index).split("-")[1])};
        return tt;
    }

}
