/*
 * Acts as the launch entry with no layout. It starts the Bluetooth LE service when the
 * application's manager exists, then routes to one screen and finishes. A first launch (enter time
 * below 1) goes to the guide. Otherwise a logged-out user goes to login, and a logged-in user goes
 * to device search when bind mode is -1. If bind mode is set but info is unedited, the user goes
 * to personal info; otherwise to main.
 */
package com.solvalix.cupcx.compent.activity;

import android.content.Intent;
import android.os.Bundle;

import com.solvalix.cupcx.CXApplication;
import com.solvalix.cupcx.compent.BaseActivity;
import com.solvalix.cupcx.util.DataUtil;

/**
 * 程序入口，判断跳转
 */
public class InitActivity extends BaseActivity {
	private DataUtil helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		helper = DataUtil.getInstance(getApplicationContext());

		CXApplication app = (CXApplication) getApplication();
		// manager may be null, in which case no Bluetooth service is started.
		if (app.manager != null)
			app.manager.startBluetoothLeService(getApplicationContext());

		jumpJudge();
	}

	private void jumpJudge() {

		if (helper.getEnterTime() < 1) {
			gotoGuide();
		} else {
			boolean isLogin = helper.isUserLogined();
			if (isLogin) {
				// Bind mode -1 is checked before the info flag, so an unbound user reaches device
				// search first.
				if (helper.getBindMode() == -1) {
					gotoBleSearch();
				} else if (!helper.isInfoEdited()) {
					gotoPersonInfoEdit();
				} else {
					gotoMain();
				}
			} else {
				gotoLogin();
			}
		}
	}

	/**
	 * Each goto method finishes this activity right after starting the next one, so back never
	 * returns here.
	 */
	private void gotoGuide() {
		Intent intent = new Intent();
		intent.setClass(this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	private void gotoLogin() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	private void gotoPersonInfoEdit() {
		Intent intent = new Intent();
		intent.setClass(this, PersonalInfoActivity.class);
		startActivity(intent);
		finish();
	}

	private void gotoMain() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private void gotoBleSearch() {
		Intent intent = new Intent();
		intent.setClass(this, BlesearchActivity.class);
		startActivity(intent);
		finish();
	}
}
