/*
 * Handles the first step of password recovery. It asks the server to send a verification code to a
 * phone number, then hands the phone and the typed code to ResetPwdActivity. When that screen
 * returns RESULT_OK, this activity finishes too. Launching with flag 1 only changes the title
 * text.
 */
package com.solvalix.cupcx.compent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvalix.cupcx.R;
import com.solvalix.cupcx.compent.BaseActivity;
import com.solvalix.cupcx.util.StringUtil;
import com.solvalix.cupcx.util.TimeCountUtil;
import com.solvalix.cupcx.util.ToastUtil;
import com.solvalix.cupcx.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity {
	/**
	 * Request code for ResetPwdActivity, matched in onActivityResult.
	 */
	private static final int REQUEST_CODE = 9;
	private EditText edt_code, edt_phone;
	private TextView btn_code;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		init();
	}

	private void init() {
		TextView title = (TextView) findViewById(R.id.tev_findPwd_title);
		edt_phone = (EditText) findViewById(R.id.edt_findPwd_phone);
		edt_code = (EditText) findViewById(R.id.edt_findPwd_checkCode);
		findViewById(R.id.tev_findPwd_back).setOnClickListener(this);
		findViewById(R.id.img_findPwd_sure).setOnClickListener(this);
		btn_code = (TextView) findViewById(R.id.tev_findPwd_getCode);
		btn_code.setOnClickListener(this);
		if (getIntent().getIntExtra("flag", 0) == 1){
			title.setText(getString(R.string.resetPwd));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tev_findPwd_back:
			finish();
			break;
		case R.id.img_findPwd_sure:
			checkParam();
			break;
		case R.id.tev_findPwd_getCode:
			getCode();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes once the password reset screen reports success, returning straight to the caller.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) 
			finish();
	}

	private void getCode() {
		phone = edt_phone.getText().toString().trim();
		if (!StringUtil.isMobile(phone)) {
			ToastUtil.showToast(getApplicationContext(), "请输入有效手机号");
		} else {
			// Starts a 60-second countdown, ticking each second, on the get-code button. It starts
			// before the request is sent, whatever the request's outcome.
			TimeCountUtil timeCountUtil = new TimeCountUtil(this, 60 * 1000, 1000, btn_code);
			timeCountUtil.start();

			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", phone);
			// Request id 21 is matched in onRequestSuccess to show the code-sent toast.
			doRequest(this, UrlUtils.getfindPwdUrl(), map, 21);
		}
	}

	private void checkParam() {
		phone = edt_phone.getText().toString().trim();
		String tmpCode = edt_code.getText().toString().trim();
		if (!StringUtil.isMobile(phone)) {
			ToastUtil.showToast(getApplicationContext(), "请输入有效手机号");
		} else if (StringUtil.isEmpty(tmpCode)) {
			ToastUtil.showToast(getApplicationContext(), "请输入验证码");
		} else {
			// The server checks the code when the new password is sent (/resetpwd).
			int code = Integer.parseInt(tmpCode);
			Intent intent = new Intent(this, ResetPwdActivity.class);
			intent.putExtra("code", code);
			intent.putExtra("uid", phone);
			startActivityForResult(intent, REQUEST_CODE);
		}
	}

	@Override
	public void onRequestSuccess(int what, JSONObject response) {
		if (what == 21) {
			ToastUtil.showToast(getApplicationContext(), "验证码发送成功");
		}
	}
}
