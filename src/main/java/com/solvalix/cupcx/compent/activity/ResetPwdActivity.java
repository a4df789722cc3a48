/*
 * Sets a new password for the user id and code handed in by the starting Intent. checkParam
 * requires at least 6 characters and two matching entries, then resetPwd posts the id, the MD5 of
 * the new password and the code as text under tag 31. Any success callback closes the screen with
 * RESULT_OK, but the toast appears only for tag 31.
 */
package com.solvalix.cupcx.compent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solvalix.cupcx.R;
import com.solvalix.cupcx.compent.BaseActivity;
import com.solvalix.cupcx.util.CommonUtil;
import com.solvalix.cupcx.util.StringUtil;
import com.solvalix.cupcx.util.ToastUtil;
import com.solvalix.cupcx.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResetPwdActivity extends BaseActivity {

    private EditText edt_old;
    private EditText edt_newPwd;
    private EditText edt_newPwd2;
    private String newPwd;
    private int code;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpwd);

        init();
    }

    private void init() {
        findViewById(R.id.btn_resetPwd_ok).setOnClickListener(this);
        findViewById(R.id.img_resetPwd_back).setOnClickListener(this);
        edt_old = (EditText) findViewById(R.id.edt_resetPwd_old);
        edt_newPwd = (EditText) findViewById(R.id.edt_resetPwd_new1);
        edt_newPwd2 = (EditText) findViewById(R.id.edt_resetPwd_new2);

        Intent intent = getIntent();
        // code defaults to 0 when the extra is absent, and uid is null in that case.
        code = intent.getIntExtra("code", 0);
        uid = intent.getStringExtra("uid");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_resetPwd_back:
                finish();
                break;
            case R.id.btn_resetPwd_ok:
                checkParam();
                break;
        }
    }

    private void checkParam() {
        newPwd = edt_newPwd.getText().toString().trim();
        String newPwd2 = edt_newPwd2.getText().toString().trim();
        // Same rule as registration: trimmed length of at least 6, for example "12345" is
        // rejected.
        if (StringUtil.isEmpty(newPwd) || newPwd.length() < 6) {
            ToastUtil.showToast(getApplicationContext(), "请输入新密码(6-11)位");
            return;
        }
        boolean isNull = StringUtil.isEmpty(newPwd2);
        boolean isTheSame = newPwd2.equals(newPwd);
        // Fails when the second entry is empty or differs from the first.
        if (!isTheSame | isNull) {
            ToastUtil.showToast(getApplicationContext(), "俩次新密码不一致");
            return;
        }

        resetPwd();
    }

    private void resetPwd() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", uid);
        map.put("password", CommonUtil.getMD5String(newPwd));
        // The int is sent as its decimal text; for example, 0 becomes "0".
        map.put("code", "" + code);
        doRequest(this, UrlUtils.getResetPwdUrl(), map, 31);
    }

    @Override
    public void onRequestSuccess(int what, JSONObject response) {
        if (what == 31) {
            ToastUtil.showToast(getApplicationContext(), "密码重置成功");
        }
        // Outside the tag check, so every successful response returns RESULT_OK and closes the
        // screen.
        setResult(RESULT_OK);
        finish();
    }
}
