/*
 * Shows a smart cup's home screen and drives its Bluetooth sync: the cup's data arrives through
 * callbacks, is decoded, stored and charted. When the cup connects, sendOrder sends a fixed, timed
 * series of commands: clock, drink plan, status, hardware version, then drink records.
 * parseDrinkRecode handles each record and acknowledges it; the end-of-records marker triggers a
 * TDS request, and the TDS end marker triggers a firmware version check over HTTP. The fields dvl,
 * date, times, recodeFrom and recodeIndex hold the state shared along this path. Today's records
 * are loaded on a background thread and handed back to the main thread through a Handler.
 */
package com.solvalix.cupcx.compent.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalix.cupcx.R;
import com.solvalix.cupcx.bean.DrinkVO;
import com.solvalix.cupcx.compent.activity.X_UpFirmActivity;
import com.solvalix.cupcx.compent.i_interface.OnVersionUpListener;
import com.solvalix.cupcx.util.BytesUtils;
import com.solvalix.cupcx.util.ToastUtil;
import com.solvalix.cupcx.util.UrlUtils;
import com.solvalix.cupcx.widget.FirmupdataDialog;
import com.solvalix.cupcx.widget.PopWindow_confirm;
import com.solvalix.cupcx.widget.XPointView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most behaviour is filled in by overriding callbacks of BaseCXFragment; the confirm-popup and
 * chart-selection callbacks are implemented but left empty.
 */
public class XMainFragment extends BaseCXFragment implements OnChartValueSelectedListener,PopWindow_confirm.onPosClickListener{
    private View view;
    private XPointView pView_X;
    private ImageView img_bleIcon,img_batteryIcon;
    private TextView tev_drinkedTime,tev_targetWater,tev_lastDrink,tev_nextTime,tev_temp,tev_TDS;
    /**
     * Today's drink records for this cup, in the order they were loaded or received; its last
     * element drives the last-drink label and the duplicate check.
     */
    private ArrayList<DrinkVO>  dvl;
    /**
     * Chart buckets built from dvl by helperUtil.sortXList_8_22; setData1 reads indexes 0 to 83,
     * so the list must hold at least 84 inner lists.
     */
    private List<List<Integer>> date;
    protected LineChart lineChart;
    /**
     * Comma-separated reminder times, for example "9:30,10:30"; used to build the plan packets and
     * the next-alarm label.
     */
    private String times;
    /**
     * recodeFrom is 1 while a record sync started by sendOrder is running; recodeIndex becomes 1
     * once that sync has set the last-drink label and is not reset anywhere in this class.
     */
    private int target,recodeFrom=0,recodeIndex=0;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if(msg.what==1){
                dvl=(ArrayList<DrinkVO>) msg.obj;
                setDrinkInfo(1);
            }
        }
    };
    /**
     * Carries every delayed BLE command and refresh; onDestroy clears it so no queued runnable
     * runs after the fragment is gone.
     */
    private Handler handler2=new Handler();
    private OnVersionUpListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init() looks up all views on this view, so it must be inflated first.
        view = inflater.inflate(R.layout.fragment_xmain, null);
        init();
        return view ;
    }

    @Override
    protected void init() {
        super.init();
        pView_X= (XPointView)  view.findViewById(R.id.pv_xMain);
        img_bleIcon= (ImageView) view.findViewById(R.id.img_main_x_bleIcon);
        img_batteryIcon= (ImageView) view.findViewById(R.id.img_main_x_battery);
        tev_drinkedTime= (TextView) view.findViewById(R.id.tev_main_x_drinkedTime);
        tev_targetWater= (TextView) view.findViewById(R.id.tev_main_x_targetWater);
        tev_lastDrink= (TextView) view.findViewById(R.id.tev_main_x_lastDrink);
        tev_lastDrink.setVisibility(View.INVISIBLE);
        tev_temp= (TextView) view.findViewById(R.id.tev_main_x_temp);
        tev_nextTime= (TextView) view.findViewById(R.id.tev_main_x_nextWarnTime);
        tev_TDS= (TextView) view.findViewById(R.id.tev_main_x_TDS);
        tev_TDS.setOnClickListener(this);
        lineChart= (LineChart) view.findViewById(R.id.linechart);
        lineChart.setOnChartValueSelectedListener(this);
        date=new ArrayList<>();
        dvl=new ArrayList<>();
        // target is shown as entered; times falls back to a fixed eight-slot plan when no plan is
        // stored under planID.
        target=Integer.parseInt(helper.getDrinkTargert());
        tev_targetWater.setText(String.valueOf(target));
        if(planOP.getInfoById(planID)!=null){
            times=planOP.getInfoById(planID).getTimes();
        } else {
            times="9:30,10:30,11:30,14:00,15:00,16:00,17:00,18:00";
        }
        // Flag 0 starts the database load and builds the chart from the still-empty lists; the
        // real data comes back later as flag 1.
        setDrinkInfo( 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }
    }

    /**
     * The flag picks the work: 0 (first load) queries, fills the count and builds the chart; 1
     * (data ready) re-buckets, updates the labels and redraws; 9 (refreshData) only queries, and
     * the query's result comes back as flag 1.
     */
    private void setDrinkInfo(int flag){
        if(flag==0||flag==9){
            new SelectThread().start();
        }
        if(flag==0||flag==1){
            date=helperUtil.sortXList_8_22(dvl);
            tev_drinkedTime.setText(String.valueOf(dvl.size()));
            if(flag==1&&dvl.size()>0){
                DrinkVO v=dvl.get(dvl.size()-1);
                String dTime=v.getDrinktime();
                // Drink times use the "yyyy-MM-dd HH:mm:ss" form built in parseDrinkRecode, so for
                // "2017-03-05 09:07:30" the substrings give dd=5, hh=9, mm=7 and the label reads
                // "09:07" followed by the drank-once text.
                if(dTime.length()>16){
                    int dd=Integer.parseInt(dTime.substring(8,10));
                    int hh=Integer.parseInt(dTime.substring(11,13));
                    int mm=Integer.parseInt(dTime.substring(14,16));
                    String s=(hh<10?"0"+hh:hh)+":"+(mm<10?"0"+mm:mm)+"喝了 1次";
                    // During a cup sync the label is set only for the first record that falls on
                    // today's day and between 6 and 22 o'clock; outside a sync every refresh shows
                    // the latest record.
                    if(recodeFrom==1){
                        if(dd==day&&hh>=6&&hh<=22&&recodeIndex==0){
                            tev_lastDrink.setText(s);
                            tev_lastDrink.setVisibility(View.VISIBLE);
                            recodeIndex=1;
                        }
                    } else {
                        tev_lastDrink.setText(s);
                        tev_lastDrink.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        if (flag==0){
            lineChart();
        } else if(flag==1){
            // Redrawing swaps in a new data set through setData1 without redoing the axis setup
            // done in lineChart().
            lineChart.removeAllViews();
            setData1();
        }
    }

    @Override
    public void setUUid() {
        app.resetUUID(1);
    }

    @Override
    public void onConnect() {
        img_bleIcon.setImageResource(R.mipmap.home_btconnect);
    }

    @Override
    public void onDisConnect() {
        img_bleIcon.setImageResource(R.mipmap.home_btdisconnect);
    }

    /**
     * Packet layout: two header bytes, six time bytes copied from getCurrentTime at offset 2, then
     * a check byte computed over the buffer while byte 8 is still zero.
     */
    @Override
    public void sendOrder() {
        byte[] bTime = new byte[9];
        bTime[0] = 0x06;
        bTime[1] = 0x05;
        System.arraycopy(getCurrentTime(), 0, bTime, 2, 6);
        bTime[8] = calEndCheck(bTime);
        app.bleHelper.setCupTime(bTime);
        // The delays (500, 1200, 1800, 2400 ms) space the commands apart and fix their order; the
        // record request comes last and sets recodeFrom so the end of the records leads on to the
        // TDS request.
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<byte[]> bList= helperUtil.parseDrinkPlan(times,-1);
                doSendPlanAction(bList,handler2);
            }
        },500);
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                app.bleHelper.getCupStatus();
                // The firmware check is started here only when isNewCup is false; otherwise it
                // waits for the end of the TDS records in getTDS_C.
                if(!isNewCup){
                    getFirmVersion();
                }
            }
        },1200);
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                app.bleHelper.getCupHardVersion(0);
            }
        },1800);
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                recodeFrom=1;
                app.bleHelper.getCupRecode();
            }
        },2400);
    }

    @Override
    public void deviceInfo(byte[] data_status) {
        // Needs at least six bytes: bytes 0 and 1 hold TDS, byte 4 the temperature and byte 5 the
        // battery value.
        if(data_status.length>5){
            String tds;
            // A TDS field of FF FF shows "~~" in place of a number.
            if(data_status[0]==(byte)0xFF&&data_status[1]==(byte)0xFF){
                tds="~~";
            } else {
                tds=String.valueOf(BytesUtils.byte2ToInt(new byte[]{data_status[0],data_status[1]})) ;
            }
            int temper=data_status[4];
            // Integer division turns the battery value into a level for showBattery, for example
            // 100/20 = 5 and 59/20 = 2; the byte is signed, so it is read as -128 to 127.
            int battery=(int)data_status[5]/20;
            tev_temp.setText(String.valueOf(temper));
            tev_TDS.setText(tds);
            showBattery(battery,img_batteryIcon);
            // The next-alarm label is refreshed on every status packet so it moves on as reminder
            // times pass.
            tev_nextTime.setText(helperUtil.getNextAlarm(times));
        }
    }
    @Override
    public void parseDrinkRecode(final byte[] data_recode) {
        // A short packet or a leading FF FF ends the record stream; only a sync started by
        // sendOrder (recodeFrom 1) goes on to request TDS, and the flag is cleared so later end
        // markers do nothing.
        if(data_recode.length<10||(data_recode[0]==(byte)0xFF&&data_recode[1]==(byte)0xFF)) {
            if(recodeFrom==1){
                recodeFrom=0;
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        app.bleHelper.getTDS_X();
                    }
                },120);
            }
            return;
        }
        int year2, month2, day2, hour2, min2, sec2,water=0;
        String time;
        //记录：2字节序号，年月日时分秒，2字节饮水量
        year2=data_recode[2];
        // Two-digit years are widened to four digits: 7 becomes "2007", 17 becomes "2017".
        if(year2<10){
            time = "200"+year2;
        } else {
            time = "20"+year2;
        }
        month2 = Math.abs((int) data_recode[3]);
        day2 = Math.abs((int) data_recode[4]);
        hour2 = Math.abs((int) data_recode[5]);
        min2 = Math.abs((int) data_recode[6]);
        sec2 = Math.abs((int) data_recode[7]);
        water=Math.abs(BytesUtils.byte2ToInt(new byte[]{data_recode[8],data_recode[9]}));
        // Each field is zero-padded to two digits, so month 3, day 5, 9:07:30 gives "-03-05
        // 09:07:30"; the string must match stored times exactly for the duplicate check below.
        time += "-" + (month2 < 10 ? "0" + month2 : month2);
        time += "-" + (day2 < 10 ? "0" + day2 : day2);
        time += " " + (hour2 < 10 ? "0" + hour2 : hour2);
        time += ":" + (min2 < 10 ? "0" + min2 : min2);
        time += ":" + (sec2 < 10 ? "0" + sec2 : sec2);
        // A record whose time equals the last one held is only acknowledged, so a repeated record
        // is not stored again; the acknowledgement echoes the record's two sequence bytes.
        if(dvl.size()>0&&dvl.get(dvl.size()-1).getDrinktime().equals(time)){
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    app.bleHelper.sureRecodeGet(data_recode[0], data_recode[1]);
                }
            },120);
        } else {
            long nowMillis = System.currentTimeMillis();
            DrinkVO dvo = new DrinkVO();
            // The record id is the current time in milliseconds; drink records are stored with cup
            // 2, the same cup value SelectThread queries.
            dvo.setDrinkid(String.valueOf(nowMillis));
            dvo.setUserid(userID);
            dvo.setDrinktime(time);
            dvo.setDrinkwater(water);
            dvo.setPlanid(helper.getDrinkPlanID());
            dvo.setState(0);
            dvo.setCup(2);
            drinkOP.add(dvo);
            // Every new record is acknowledged with its sequence bytes 120 ms later, whether or
            // not it falls on today.
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    app.bleHelper.sureRecodeGet(data_recode[0], data_recode[1]);
                }
            },120);
            // Only today's records join dvl and the screen; the full redraw waits 4 seconds,
            // letting the point animation run first.
            if(helperUtil.isToday(time, year, month, day)) {
                dvl.add(dvo);
                pView_X.startAnim();
                tev_drinkedTime.setText(String.valueOf(dvl.size()));
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setDrinkInfo(1);
                    }
                },4000);
            }
        }
    }

    @Override
    public void getTDS_C(final byte[] tdsData) {
        // The TDS end marker (short packet or FF FF) starts the firmware version check, the last
        // step of the sync.
        if(tdsData.length<10||(tdsData[0]==(byte)0xFF&&tdsData[1]==(byte)0xFF)) {
            getFirmVersion();
            return;
        }
        int year2, month2, day2, hour2, min2, sec2, tds=0;
        String time;
        year2=tdsData[2];
        if(year2<10){
            time = "200"+year2;
        } else {
            time = "20"+year2;
        }
        month2 = Math.abs((int) tdsData[3]);
        day2 = Math.abs((int) tdsData[4]);
        hour2 = Math.abs((int) tdsData[5]);
        min2 = Math.abs((int) tdsData[6]);
        sec2 = Math.abs((int) tdsData[7]);
        tds=BytesUtils.byte2ToInt(new byte[]{tdsData[8], tdsData[9]});
        time += "-" + (month2 < 10 ? "0" + month2 : month2);
        time += "-" + (day2 < 10 ? "0" + day2 : day2);
        time += " " + (hour2 < 10 ? "0" + hour2 : hour2);
        time += ":" + (min2 < 10 ? "0" + min2 : min2);
        time += ":" + (sec2 < 10 ? "0" + sec2 : sec2);
        // Only positive readings are stored, as cup 3 records, but the label and the
        // acknowledgement happen for every reading.
        if(tds>0){
            long nowMillis = System.currentTimeMillis();
            DrinkVO dvo = new DrinkVO();
            dvo.setDrinkid(String.valueOf(nowMillis));
            dvo.setUserid(userID);
            dvo.setPlanid(helper.getDrinkPlanID());
            dvo.setDrinktime(time);
            dvo.setState(0);
            dvo.setCup(3);
            dvo.setTds(tds);
            drinkOP.add(dvo);
        }
        tev_TDS.setText(String.valueOf(tds));
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                app.bleHelper.sureTDSXGet(tdsData[0], tdsData[1]);
            }
        },120);

    }

    @Override
    public void onResetCup() {
        dismissDialog();
        ToastUtil.showToast(getContext(), "水杯恢复出厂成功!");
    }


    @Override
    public void getCupVersion(byte[] versionData) {
        if(versionData.length>=3){
            String version = versionData[0] + "." + versionData[1] + "." + versionData[2];
            // Packs the three bytes into one comparable number, for example 1,2,3 gives "1.2.3"
            // and 123; this is the value compared against the server's versionNum.
            int int_version = versionData[0] * 100 + versionData[1] * 10 + versionData[2];
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("firmware_versionX_int", int_version);
            map.put("firmware_versionX", version);
            // Stores the cup's reported version and sets isRegion to false in the same preference
            // write.
            map.put("isRegion", false);
            helper.setPreference(map);
        }
    }

    @Override
    public void refreshData() {
        setDrinkInfo( 9);
    }

    public void resetCup(){
        if(app.bleHelper!=null){
            // The progress dialog is closed by onResetCup when the cup reports the reset is done.
            showDialog("水杯恢复出厂中...",true,getActivity());
            app.bleHelper.resetCup();
        }
    }

    public void doCloseBLE(){
        closeBle();
    }

    public void doDownloadDrink(){
        // Runs the download on a new thread, only when helper.isRelogined() is false and fIndex is
        // 0.
        if(!helper.isRelogined()&&fIndex==0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downLoadDrinkData();
                }
            }).start();
        }
    }

    /**
     * Re-reads the target and plan the same way init does, then resends the plan at once without
     * the rest of the sendOrder sequence.
     */
    public void doReSendPlan() {
        target=Integer.parseInt(helper.getDrinkTargert());
        tev_targetWater.setText(String.valueOf(target));
        if(planOP.getInfoById(planID)!=null){
            times=planOP.getInfoById(planID).getTimes();
        } else {
            times="9:30,10:30,11:30,14:00,15:00,16:00,17:00,18:00";
        }
        tev_nextTime.setText(helperUtil.getNextAlarm(times));
        List<byte[]> bList= helperUtil.parseDrinkPlan(times,-1);
        doSendPlanAction(bList,handler2);
    }

    @Override
    public void checkTime() {

    }

    private void  lineChart() {
        // Any exception while setting up the chart is printed and swallowed, leaving the chart
        // unconfigured rather than failing init.
        try {
            lineChart.setDrawGridBackground(false);
            lineChart.setDescription("");
            lineChart.setNoDataTextDescription("无饮水数据");
            lineChart.setTouchEnabled(true);
            lineChart.setDragEnabled(true);
            lineChart.setScaleEnabled(false);
            lineChart.setPinchZoom(true);
            Legend linl = lineChart.getLegend();
            linl.setEnabled(false);
            lineChart.setDrawBorders(false);
            XAxis linxAxis = lineChart.getXAxis();
            linxAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            linxAxis.setLabelsToSkip(0);
            linxAxis.setDrawAxisLine(true);
            linxAxis.setAxisLineColor(Color.rgb(135, 213, 255));
            linxAxis.setGridColor(Color.argb(0, 0, 0, 0));
            linxAxis.setTextColor(Color.rgb(145, 145, 145));
            YAxis linleftAxis = lineChart.getAxisLeft();
            linleftAxis.removeAllLimitLines();
            // The left axis is fixed at 0 to 30 whatever the data holds.
            linleftAxis.setAxisMinValue(0);
            linleftAxis.setAxisMaxValue(30);
            linleftAxis.enableGridDashedLine(10f, 10f, 0f);
            linleftAxis.setDrawZeroLine(false);
            linleftAxis.setDrawLimitLinesBehindData(true);
            linleftAxis.setDrawAxisLine(true);
            linleftAxis.setDrawGridLines(true);
            linleftAxis.setTextColor(Color.rgb(145, 145, 145));
            linleftAxis.setDrawLabels(true);
            linleftAxis.setEnabled(true);
            lineChart.getAxisRight().setEnabled(false);
            lineChart.getAxisLeft().setDrawGridLines(false);
            linl.setForm(Legend.LegendForm.LINE);
            setData1();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData1() {
        // 84 slots, six per label step, span labels 8 to 22: index i gets days[i/6] when i is a
        // multiple of 6, so index 84 gets "22" and 85 labels are made in all.
        int len=84;
        String[] days={"8","9","10","11","12","13","14","15","16","17","18","19","20","21","22"};
        ArrayList<String> xVals = new ArrayList<String>();
        int i;
        for (i = 0; i <= len; i++){
            xVals.add(i, "");
            if(i%6==0){
                xVals.set(i,days[i/6]);
            }
        }
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        for (i = 0; i < len; i++){
            // Each bucket may hold several values; each becomes its own point at that x index,
            // with the value as y.
            if(date.get(i).size()>0){
                List<Integer> innerList=date.get(i);
                for (int j = 0; j < innerList.size(); j++) {
                    yVals.add(new Entry(innerList.get(j), i));
                }
            }
        }
        LineDataSet set1;
        set1 = new LineDataSet(yVals, "XCup");
        set1.enableDashedLine(10f, 5f, 0f);
        set1.enableDashedHighlightLine(10f, 5f, 0f);
        set1.setCircleColor(Color.rgb(24,175,255));
        set1.setLineWidth(1.2f);
        set1.setCircleRadius(2f);
        set1.setDrawCircleHole(true);
        set1.setValueTextSize(9f);
        set1.setDrawFilled(true);
        set1.setDrawValues(false);
        // Needs an attached activity, because the fill drawable is loaded from getActivity().
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.line_blue);
        set1.setFillDrawable(drawable);
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1);
        LineData data = new LineData(xVals,dataSets);
        // Setting the data and animating replaces whatever the chart showed before, which is how
        // flag-1 refreshes redraw it.
        lineChart.setData(data);
        lineChart.animateX(1500, Easing.EasingOption.EaseInOutQuart);
    }

    @Override
    public void onValueSelected(Entry entry, int i, Highlight highlight) {

    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onSureClick() {
    }

    @Override
    public void onDismissClick() {
    }

    private class SelectThread extends Thread{
        @Override
        public void run() {
            Message mess = handler.obtainMessage();
            mess.what = 1;
            // Runs off the main thread and passes the list back as message 1; the query asks for
            // cup 2 records using the login account and two time values from helperUtil.
            mess.obj = drinkOP.getNearDaysByIdAndCup(helper.getLoginAccount(),2,helperUtil.getTimeToday(),helperUtil.getTime_N1());
            handler.sendMessage(mess);
        }
    }

    private void getFirmVersion() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("product", "2");
        // Request code 678 ties the response to the version branch of onRequestSuccess.
        doRequest(getActivity(), UrlUtils.getFirmwareVersion(), map, 678);
    }

    /**
     * 设置版本更新监听
     */
    public void setListener(OnVersionUpListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRequestSuccess(int what, JSONObject result) {
        super.onRequestSuccess(what, result);
        switch (what) {
            case 678:
                // Only the first element of the data array is used; an empty or missing array
                // leaves the stored values and the listener untouched.
                JSONArray ary = result.optJSONArray("data");
                if (ary != null && ary.length() > 0) {
                    JSONObject obj = ary.optJSONObject(0);
                    if (obj != null) {
                        final String version = obj.optString("versionName");
                        final int versionCode = obj.optInt("versionNum");
                        String description = obj.optString("description");
                        // The update dialog appears only when the server code is above both stored
                        // codes; confirming opens X_UpFirmActivity with request code 333.
                        if(versionCode > helper.getIEFirmwareVersionX_Int()&&versionCode>helper.getFirmwareVersionX_Int()){
                            FirmupdataDialog updateDialog = new FirmupdataDialog(getActivity(), description, version,
                                new FirmupdataDialog.OnUpFirmDialogListener() {
                                    @Override
                                    public void onSureClick() {
                                        Intent intent = new Intent(getContext(), X_UpFirmActivity.class);
                                        startActivityForResult(intent, 333);
                                    }

                                    @Override
                                    public void onDismissClick() {
                                    }
                                });
                            updateDialog.show();
                        }
                        // The server's version, code and full download address are saved each
                        // time, whether or not an update is offered.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("iE_firmwareVersionX", version);
                        map.put("iE_firmwareVersionX2", versionCode);
                        map.put("firmware_addressX", UrlUtils.URL+obj.optString("address"));
                        helper.setPreference(map);
                        // The listener is called on every successful version response, so
                        // setListener must have been called before the request completes; it
                        // compares only against the cup's own firmware number.
                        if(versionCode>helper.getFirmwareVersionX_Int()){
                            //需要升级
                            listener.onNeddUp(true);
                        } else {
                            listener.onNeddUp(false);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The base class gets the Bluetooth icon and the activity when the fragment stops.
        isOnStop(img_bleIcon,getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both handlers drops pending query results and delayed BLE steps, so none of
        // them touch views after destruction.
        handler.removeCallbacksAndMessages(null);
        handler2.removeCallbacksAndMessages(null);
    }
}
