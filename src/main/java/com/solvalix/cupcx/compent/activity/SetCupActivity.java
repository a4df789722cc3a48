/*
 * Cup settings screen: it shows the drink target and Bluetooth device name read from DataUtil, and
 * for device type 1 it also shows a temperature-range slider. Moving the slider updates
 * minTemp/maxTemp and sets isBarChange. Leaving through the back button or the back key then saves
 * the range and sets an "action" 3 result. The drink plan and device info screens are started for
 * a result. When either returns OK, the matching label is refreshed, an "action" 0 or 1 result is
 * set and this screen finishes. Confirming the weight-adjust popup returns "action" 2 instead, so
 * the caller learns from "action" which change happened.
 */
package com.solvalix.cupcx.compent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvalix.cupcx.R;
import com.solvalix.cupcx.compent.BaseActivity;
import com.solvalix.cupcx.util.DataUtil;
import com.solvalix.cupcx.widget.PopWindow_confirm;
import com.solvalix.cupcx.widget.TempSeekBar;

import java.util.HashMap;

public class SetCupActivity extends BaseActivity implements
        PopWindow_confirm.onPosClickListener {

    /**
     * Request codes that let onActivityResult tell which child screen returned.
     */
    private static final int REQUEST_PLAN = 0x321;
    private static final int REQUEST_BINDLIST = 0x322;

    private DataUtil dataUtil;
    private PopWindow_confirm confirmPop;
    private TextView tev_target;
    private TextView tev_conDevice;
    private TempSeekBar seekBar;

    // 默认温度
    private int minTemp = 20;
    /**
     * These defaults are overwritten in init by the stored low and high limits before the slider
     * is initialised.
     */
    private int maxTemp = 40;
    /**
     * Set only by the slider listener. It gates saveTempSet, so leaving without touching the
     * slider neither rewrites preferences nor sets a result.
     */
    private boolean isBarChange=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_cup);
        init();
    }

    private void init() {
        // Each registered view is dispatched by id in onClick.
        findViewById(R.id.set_cup_back).setOnClickListener(this);
        findViewById(R.id.rl_aim_drink).setOnClickListener(this);
        findViewById(R.id.rl_cupSet_device).setOnClickListener(this);
        findViewById(R.id.tev_cupSet_adjustWeight).setOnClickListener(this);

        LinearLayout layout = (LinearLayout) findViewById(R.id.lel_cupSet_adjust);
        LinearLayout lel_temp = (LinearLayout) findViewById(R.id.lel_cupSet_temp);
        tev_target = (TextView) findViewById(R.id.tev_cupSet_target);
        tev_conDevice = (TextView) findViewById(R.id.tev_cupSet_connectedDevice);
        dataUtil=DataUtil.getInstance(this);
        // The temperature panel is made visible only for device type 1; for any other type it
        // keeps its layout visibility.
        if (dataUtil.getDeviceType()==1) {
            lel_temp.setVisibility(View.VISIBLE);
        }

        // The popup reports back through onSureClick and onDismissClick on this activity.
        confirmPop = new PopWindow_confirm(this, this);
        confirmPop.setMessage("请在空杯条件下，保持水平平稳放置");

        seekBar = (TempSeekBar) findViewById(R.id.tempSeekBar);
        tev_target.setText(dataUtil.getDrinkTargert());
        tev_conDevice.setText(dataUtil.getBTName());
        minTemp=dataUtil.getTempLow();
        maxTemp=dataUtil.getTempUp();

        seekBar.initSeekValue(minTemp, maxTemp);
        // 设置滑动监听器
        seekBar.setOnRangeChangedListener(new TempSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(float lowerRange, float upperRange) {
                isBarChange=true;
                // Adding 0.5 before the int cast rounds non-negative values to the nearest degree,
                // e.g. 24.6 becomes 25 and 24.4 becomes 24.
                minTemp = (int) (lowerRange + 0.5);
                maxTemp = (int) (upperRange + 0.5);
            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_cup_back:
                if (isBarChange) {
                    saveTempSet();
                }
                finish();
                break;
            case R.id.rl_aim_drink: {
                Intent intent = new Intent(SetCupActivity.this,
                        DrinkplanActivity.class);
                intent.putExtra("flag", 1);
                startActivityForResult(intent, REQUEST_PLAN);
            }
            break;
            case R.id.rl_cupSet_device: {
                Intent intent = new Intent(SetCupActivity.this,
                        DeviceInfoActivity.class);
                startActivityForResult(intent, REQUEST_BINDLIST);
            }
            break;
            case R.id.tev_cupSet_adjustWeight:
                confirmPop.show(findViewById(R.id.root));
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child results are ignored and this screen stays open.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            // "action" 0 tells the caller the drink target changed; "action" 1 below signals a
            // device change.
            if (requestCode == REQUEST_PLAN) {
                tev_target.setText(dataUtil.getDrinkTargert());
                intent.putExtra("action",0);
                setResult(RESULT_OK,intent);
            } else if (requestCode == REQUEST_BINDLIST) {
                tev_conDevice.setText(dataUtil.getBTName());
                intent.putExtra("action",1);
                setResult(RESULT_OK,intent);
            }
            // Finishes after any OK result, even for an unknown request code, in which case no
            // result is set.
            finish();
        }
    }

    /**
     * 调整重量
     */
    @Override
    public void onSureClick() {
        // "action" 2 only asks the caller to run the weight adjustment; nothing is measured here.
        Intent intent = new Intent();
        intent.putExtra("action",2);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDismissClick() {
        confirmPop.dismiss();
    }

    private void saveTempSet() {
        HashMap<String,Object> map=new HashMap<String, Object>();
        map.put("temp_low",minTemp);
        map.put("temp_up",maxTemp);
        // setResult is called without finishing, because both callers finish right after saving.
        dataUtil.setPreference(map);
        Intent intent = new Intent();
        intent.putExtra("action",3);
        setResult(RESULT_OK, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // The back key saves and finishes exactly like the back button.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(isBarChange){
                saveTempSet();
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
