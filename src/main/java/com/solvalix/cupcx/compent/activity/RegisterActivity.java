/*
 * Registers an account from a phone number, an SMS code and a password. The code button checks the
 * phone number, starts a 60-second countdown on itself and posts the number under tag 11. The
 * register button validates every field in checkParam, then resigter posts the user id, the MD5
 * hash of the password and the code under tag 12. On tag 12 success the account and the hashed
 * password are stored through DataUtil, and the screen returns RESULT_OK. The phone and pwd fields
 * carry values from validation to the request and on to the success handler.
 */
package com.solvalix.cupcx.compent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvalix.cupcx.R;
import com.solvalix.cupcx.compent.BaseActivity;
import com.solvalix.cupcx.util.CommonUtil;
import com.solvalix.cupcx.util.DataUtil;
import com.solvalix.cupcx.util.StringUtil;
import com.solvalix.cupcx.util.TimeCountUtil;
import com.solvalix.cupcx.util.ToastUtil;
import com.solvalix.cupcx.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    private EditText edt_phone;
    private EditText edt_pwd;
    private EditText edt_checkPwd;
    private EditText edt_code;
    /**
     * Overwritten by both sendMsgCode and checkParam, so the number registered is the one in the
     * field when register was pressed, not necessarily the one the code was sent to.
     */
    private String phone;
    private String pwd;
    private TextView btn_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        init();
    }

    private void init() {
        findViewById(R.id.tev_regist_back).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        edt_phone = (EditText) findViewById(R.id.edt_register_account);
        edt_pwd = (EditText) findViewById(R.id.edt_register_pwd);
        edt_checkPwd = (EditText) findViewById(R.id.edt_register_pwd2);
        edt_code = (EditText) findViewById(R.id.edt_register_code);
        btn_code = (TextView) findViewById(R.id.tev_register_code);
        btn_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tev_regist_back:
                finish();
                break;
            case R.id.tev_register_code:
                sendMsgCode();
                break;
            case R.id.btn_register:
                checkParam();
                break;
        }
    }

    private void sendMsgCode() {
        phone = edt_phone.getText().toString().trim();
        if (!StringUtil.isMobile(phone)) {
            ToastUtil.showToast(getApplicationContext(), "请输入有效手机号");
            return;
        }
        // 获取验证码
        TimeCountUtil timeCountUtil = new TimeCountUtil(this, 60 * 1000L, 1000L, btn_code);
        timeCountUtil.start();
        Map<String, String> map = new HashMap<>();
        map.put("p", phone);
        // Tag 11 is the one onRequestSuccess answers with the code-sent toast.
        doRequest(this, UrlUtils.sendCeckCode(), map, 11);
    }

    // 验证注册信息
    private void checkParam() {
        phone = edt_phone.getText().toString().trim();
        pwd = edt_pwd.getText().toString().trim();
        String checkPwd = edt_checkPwd.getText().toString().trim();
        String code = edt_code.getText().toString().trim();
        // 验证手机号
        if (!StringUtil.isMobile(phone)) {
            ToastUtil.showToast(getApplicationContext(), "请输入有效手机号");
            return;
        }
        // 验证验证码
        // 验证码由服务器在注册时核对
        if (StringUtil.isEmpty(code)) {
            ToastUtil.showToast(getApplicationContext(), "请输入有效验证码");
            return;
        }
        // 验证密码
        if (StringUtil.isEmpty(pwd) || pwd.length() < 6) {
            ToastUtil.showToast(getApplicationContext(), "请输入密码(6-11)位");
            return;
        }
        boolean isNull = StringUtil.isEmpty(checkPwd);
        boolean isTheSame = checkPwd.equals(pwd);
        // Rejects when the confirmation is empty or differs from the password; both flags are
        // computed before the test.
        if (!isTheSame | isNull) {
            ToastUtil.showToast(getApplicationContext(), "俩次密码不一致");
            return;
        }

        resigter();
    }

    private void resigter() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", phone);
        // Sends the MD5 of the trimmed password, never the plain text; the code is read from its
        // field again.
        map.put("password", CommonUtil.getMD5String(pwd));
        map.put("code", edt_code.getText().toString().trim());
        doRequest(this, UrlUtils.getRegisterUrl(), map, 12);
    }

    @Override
    public void onRequestSuccess(int what, JSONObject response) {
        if (what == 11) {
            ToastUtil.showToast(this, "验证码发送成功");
        } else if (what == 12) {
            ToastUtil.showToast(this, "注册成功");
            HashMap<String, Object> map = new HashMap<>();
            map.put("account", phone);
            // Hashes the same pwd again, so the stored value matches what was sent to the server.
            map.put("password", CommonUtil.getMD5String(pwd));
            DataUtil.getInstance(getApplicationContext()).setPreference(map);
            // Returns RESULT_OK with no extras once the preferences are written.
            setResult(RESULT_OK);
            finish();
        }
    }
}
