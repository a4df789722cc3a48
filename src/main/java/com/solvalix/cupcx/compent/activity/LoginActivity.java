/*
 * Logs a user in with phone number and password and links to register and forgot-password screens.
 * Input is validated locally, and the password is sent as an MD5 string. On success the account,
 * hashed password and a logged-in flag go into preferences, BackDealService is started, and the
 * user moves to BlesearchActivity.
 */
package com.solvalix.cupcx.compent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solvalix.cupcx.R;
import com.solvalix.cupcx.compent.BaseActivity;
import com.solvalix.cupcx.compent.service.BackDealService;
import com.solvalix.cupcx.util.CommonUtil;
import com.solvalix.cupcx.util.DataUtil;
import com.solvalix.cupcx.util.StringUtil;
import com.solvalix.cupcx.util.ToastUtil;
import com.solvalix.cupcx.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	/**
	 * Request codes for register and forgot-password; only the register result is acted on.
	 */
	private static final int REQUESTCODE_REGISTER = 101;
	private static final int REQUESTCODE_FORGET = 102;
	private EditText edt_phone, edt_pwd;
	private DataUtil dUtil;
	private String accoutStr, pwdStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
	}

	private void init() {
		edt_phone = (EditText) findViewById(R.id.edt_login_account);
		edt_pwd = (EditText) findViewById(R.id.edt_login_pwd);
		findViewById(R.id.tev_login_toForget).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_regist).setOnClickListener(this);

		dUtil = DataUtil.getInstance(getApplicationContext());
		String accStr = dUtil.getLoginAccount();
		// The stored account is prefilled only when it is longer than one character, with the
		// cursor placed at its end.
		if (accStr.length() > 1) {
			edt_phone.setText(accStr);
			edt_phone.setSelection(accStr.length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tev_login_toForget:
			Intent intent1 = new Intent(this, ForgetPwdActivity.class);
			startActivityForResult(intent1, REQUESTCODE_FORGET);
			break;
		case R.id.btn_login:
			checkParam();
			break;
		case R.id.btn_regist:
			Intent intent2 = new Intent(this, RegisterActivity.class);
			startActivityForResult(intent2, REQUESTCODE_REGISTER);
			break;

		default:
			break;
		}
	}

	private void checkParam() {
		accoutStr = edt_phone.getText().toString().trim();
		pwdStr = edt_pwd.getText().toString().trim();
		if (!StringUtil.isMobile(accoutStr)) {
			ToastUtil.showToast(getApplicationContext(), "请输入有效手机号");
		} else if (pwdStr.length() < 6 || pwdStr.length() > 11) {
			ToastUtil.showToast(getApplicationContext(), "请输入密码6-11位");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", accoutStr);
			map.put("password", CommonUtil.getMD5String(pwdStr));
			// Request id 1 is matched in onRequestSuccess.
			doRequest(this, UrlUtils.getLoginUrl(), map, 1);
		}
	}

	@Override
	public void onRequestSuccess(int what, JSONObject response) {
		super.onRequestSuccess(what, response);
		if (what == 1) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// login_change records whether this account differs from the one stored from an
			// earlier login.
			if (!accoutStr.equals(dUtil.getLoginAccount())) {
				map.put("login_change", true);
			} else {
				map.put("login_change", false);
			}
			map.put("account", accoutStr);
			map.put("password", CommonUtil.getMD5String(pwdStr));
			map.put("is_logined", true);
			dUtil.setPreference(map);
			
			// The background service is started before switching to device search, and this
			// activity then finishes.
			Intent is = new Intent(this, BackDealService.class);
			startService(is);
			
			Intent intent = new Intent(this, BlesearchActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful registration refreshes the account field from preferences.
		if (resultCode == RESULT_OK && requestCode == REQUESTCODE_REGISTER) {
			edt_phone.setText(dUtil.getLoginAccount());
		}
	}
}
