/*
 * Settings menu. Tapping one of its four rows starts the account, cup settings, about or product
 * info screen with a plain startActivity, so no result comes back to this menu.
 */
package com.solvalix.cupcx.compent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solvalix.cupcx.R;

public class SetUpActivity extends Activity implements View.OnClickListener {
    private LinearLayout set_productinfo;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        init();
    }

    private void init() {
        findViewById(R.id.lel_menu_userSet).setOnClickListener(this);
        findViewById(R.id.lel_menu_aboutus).setOnClickListener(this);
        findViewById(R.id.lel_menu_cupSet).setOnClickListener(this);
        // Only the product info row is kept in a field; the other rows are registered directly
        // from findViewById.
        set_productinfo = (LinearLayout) findViewById(R.id.lel_menu_goodInfo);
        set_productinfo.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.lel_menu_userSet: {
                Intent intent = new Intent(SetUpActivity.this,
                        SetAccountActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.lel_menu_cupSet: {
                Intent intent = new Intent(SetUpActivity.this,
                        SetCupActivity.class);
                // Started without a result request, so the "action" result SetCupActivity sets is
                // not read here.
                startActivity(intent);
            }
            break;
            case R.id.lel_menu_aboutus: {
                Intent intent = new Intent(SetUpActivity.this,
                        AboutUsActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.lel_menu_goodInfo: {
                Intent intent = new Intent(SetUpActivity.this,
                        ProductinfoActivity.class);
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }
}
