/*
 * Shows the device address, app version and firmware version, and offers a firmware update and a
 * factory-reset confirmation. init reads every value from the DataUtil singleton and picks one of
 * two firmware getter families by the stored device type. When the two firmware numbers of that
 * family differ, it shows the new badge and makes the version text clickable, and that click opens
 * the matching update screen. A successful update result refreshes the text and returns flag 1 to
 * the caller, while confirming the reset dialog returns flag 0.
 */
package com.solvalix.cupcx.compent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalix.cupcx.R;
import com.solvalix.cupcx.compent.BaseActivity;
import com.solvalix.cupcx.util.DataUtil;
import com.solvalix.cupcx.widget.PopWindow_confirm;

public class ProductinfoActivity extends BaseActivity implements PopWindow_confirm.onPosClickListener {
    /**
     * Request code for the update screen; onActivityResult only reacts to a result carrying this
     * code.
     */
    private static final int REQUEST_OAD = 1041;

    private PopWindow_confirm confirmPop;
    private TextView tev_hardVersion;
    private DataUtil dUtil;
    private ImageView img_new;
    /**
     * Set only after a successful update result, so that the back key can still report flag 1.
     */
    private boolean isUpdateSuccess = false;
    /**
     * Device type read once in init; value 1 selects the plain firmware getters and
     * UpFirmwareActivity, and any other value selects the X variants and X_UpFirmActivity.
     */
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.productinfo);
        init();
    }

    private void init() {
        findViewById(R.id.img_proInfo_back).setOnClickListener(this);
        findViewById(R.id.btn_proInfo_reset).setOnClickListener(this);
        TextView tev_deviceNum = (TextView) findViewById(R.id.tev_proInfo_deviceNum);
        TextView tev_softVersion = (TextView) findViewById(R.id.tev_proInfo_softVersion);
        tev_hardVersion = (TextView) findViewById(R.id.tev_proInfo_hardVersion);
        tev_hardVersion.setOnClickListener(this);
        // Must come after setOnClickListener, because registering a listener makes an Android view
        // clickable again; the text stays inert unless a newer firmware is detected below.
        tev_hardVersion.setClickable(false);
        img_new = (ImageView) findViewById(R.id.img_proInfo_newLogo);
        dUtil = DataUtil.getInstance(this);
        confirmPop = new PopWindow_confirm(this, this);
        confirmPop.setMessage("确认恢复出厂设置？");

        tev_deviceNum.setText(dUtil.getBTAddress());
        tev_softVersion.setText(getString(R.string.app_version));

        type = dUtil.getDeviceType();
        if (type == 1) {
            tev_hardVersion.setText(dUtil.getFirmwareVersion());
            // Compares the integer forms; for example, stored 3 against 4 shows the badge, while
            // equal numbers leave the text unclickable.
            if (dUtil.getFirmwareVersion_Int() != dUtil.getIEFirmwareVersion_Int()) {
                img_new.setVisibility(View.VISIBLE);
                tev_hardVersion.setClickable(true);
            }
        } else {
            // Any type other than 1, including 0, goes down this branch.
            tev_hardVersion.setText(dUtil.getFirmwareVersionX());
            if (dUtil.getFirmwareVersionX_Int() != dUtil.getIEFirmwareVersionX_Int()) {
                img_new.setVisibility(View.VISIBLE);
                tev_hardVersion.setClickable(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_proInfo_back:
                finish();
                break;
            case R.id.tev_proInfo_hardVersion:
                Intent intent_oad;
                if (type == 1) {
                    intent_oad = new Intent(this, UpFirmwareActivity.class);
                } else {
                    intent_oad = new Intent(this, X_UpFirmActivity.class);
                }
                // The outcome arrives in onActivityResult tagged with REQUEST_OAD.
                startActivityForResult(intent_oad, REQUEST_OAD);
                break;
            case R.id.btn_proInfo_reset:
                // Anchored on the root view; the answer comes back through onSureClick or
                // onDismissClick.
                confirmPop.show(findViewById(R.id.root));
                break;
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled update, or a result for another request, leaves the screen unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_OAD) {
            if (type == 1) {
                tev_hardVersion.setText(dUtil.getFirmwareVersion());
            } else {
                tev_hardVersion.setText(dUtil.getFirmwareVersionX());
            }
            img_new.setVisibility(View.GONE);
            tev_hardVersion.setClickable(false);
            isUpdateSuccess = true;

            // After a successful update the screen also closes at once, handing flag 1 back with
            // RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("flag", 1);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, flag 1 is returned only after a successful update; otherwise no result is set
        // and the caller receives Android's default cancelled result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isUpdateSuccess) {
                Intent intent = new Intent();
                intent.putExtra("flag", 1);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
        // The key still goes to the superclass after finish.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSureClick() {
        Intent intent = new Intent();
        intent.putExtra("flag", 0);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDismissClick() {
        confirmPop.dismiss();
    }
}
