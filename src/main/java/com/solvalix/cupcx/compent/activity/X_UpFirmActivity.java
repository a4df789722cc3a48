/*
 * Downloads a firmware hex file over HTTP into app-specific external storage, then sends it to the
 * already connected Bluetooth device through UnoUploader while a FirmwareUpView shows progress.
 * Control runs init, checkBT, connectBT, startDownFile, then MyAsyncTask, whose onPostExecute
 * calls checkPassword, which after 2 s calls readHex and upload; the uploader then reports back
 * through progress and complete, and device bytes arriving as "X_BodyTag" broadcasts are fed to
 * it. isSendSuccess, set in complete, decides how a later disconnect broadcast is read: before it,
 * the disconnect is shown as a connection error; after it, the new version is saved and the page
 * closes with RESULT_OK after 3 s. A timeout runnable re-enables the back button if progress
 * stalls.
 */
package com.solvalix.cupcx.compent.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalix.cupcx.CXApplication;
import com.solvalix.cupcx.R;
import com.solvalix.cupcx.compent.BaseActivity;
import com.solvalix.cupcx.util.DataUtil;
import com.solvalix.cupcx.util.ToastUtil;
import com.solvalix.cupcx.util.UnoDelegate;
import com.solvalix.cupcx.util.UnoUploader;
import com.solvalix.cupcx.widget.FirmwareUpView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

//升级使用UNO
public class X_UpFirmActivity extends BaseActivity implements UnoDelegate{

    /**
     * Sends the hex data over app.bleHelper and reports back to this activity, which is its
     * delegate.
     */
    private UnoUploader mUnoUploader;
    private CXApplication app;
    private ImageView back;
    private TextView mProgressInfo;
    private DataUtil helper;
    private Handler mHandler;

    /**
     * fileName starts with a slash, so local_url + fileName is the full path used by the delete,
     * download and read steps.
     */
    private String local_url, fileName;//网络文件保存地址,文件名
    private String address = "";//蓝牙地址

    /**
     * Set only in complete(); the disconnect handler reads it to tell a disconnect after the
     * finished upload from one during it.
     */
    private boolean isSendSuccess = false;
    /**
     * Set once a disconnect follows a finished upload; the back button and back key then return
     * RESULT_OK.
     */
    private boolean isUpdateSuccess = false;
    private FirmwareUpView mView;

    /**
     * Posted on mHandler for 15 s when the upload starts and re-armed for 10 s on each progress
     * callback; if it fires, it only lets the user leave the page again.
     */
    Runnable mUploadTimeOut = new Runnable() {
        @Override public void run() {
            back.setClickable(true);
        }
    };

    private BroadcastReceiver BleBroadcastReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // Both disconnect outcomes take the same path; what they mean depends on whether
            // complete() already ran.
            if (action.equals("BleHelperService.btDisConnFail") || action.equals("BleHelperService.btDisConnSuc")) {
                back.setClickable(true);
                if (isSendSuccess == false) {
                    mProgressInfo.setText(getString(R.string.error_ble_connectError));
                    mView.setProgress(0);
                    app.manager.clearBleOpt();
                } else {
                    isUpdateSuccess = true;
                    mProgressInfo.setText(getString(R.string.up_firmvare_tip5_1));
                    
                    // After success, saves the values from helper's firmware_versionX getters into
                    // preferences under the same key names.
                    HashMap<String, Object> m = new HashMap<String, Object>();
                    m.put("firmware_versionX", helper.getIEFirmwareVersionX());
                    m.put("firmware_versionX_int", helper.getIEFirmwareVersionX_Int());
                    helper.setPreference(m);

                    // Keeps the success text visible for 3 s before handing RESULT_OK to the
                    // caller.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            X_UpFirmActivity.this.setResult(RESULT_OK);
                            finish();
                        }
                    }, 3000);

                }

            } else if (action.equals("X_BodyTag")) {

                // Device bytes go straight to the uploader; any exception it throws is logged and
                // that broadcast is dropped.
                Bundle extras = intent.getExtras();
                byte[] b = extras.getByteArray("BleHelperService.onBleReceiver.data");
                try {
                    mUnoUploader.receivedData(b);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * A separate main-thread handler for the password and finish delays; mUploadTimeOut lives on
     * mHandler, so removing it there leaves these posts alone.
     */
    Handler handler = new Handler();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on so the display does not sleep during a long transfer.
        getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕恒亮
        setContentView(R.layout.activity_upfirmware);
        init();
    }

    private void init() {
        app = (CXApplication) getApplication();
        helper = DataUtil.getInstance(getApplicationContext());
        mHandler = new Handler();
        back = (ImageView) findViewById(R.id.img_upfirm_back);
        mProgressInfo = (TextView) findViewById(R.id.tw_info);
        mView = (FirmwareUpView) findViewById(R.id.up_view);
        mUnoUploader = new UnoUploader(app.bleHelper);
        mUnoUploader.delegate = this;
        // Gives <external storage>/Android/data/<package>/firmware, with the file at
        // .../firmware/x.hex.
        local_url =
                Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName() + "/firmware";
        fileName = "/x.hex";
        // The receiver is registered before checkBT starts the flow, so broadcasts sent during
        // download and upload are caught.
        registerBTReceiver();

        // If bleHelper is null, nothing starts and the page stays idle.
        checkBT();
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            // The caller gets RESULT_OK only after the disconnect that follows a finished upload;
            // otherwise it gets the default result.
            case R.id.img_upfirm_back:
                if(isUpdateSuccess)
                    setResult(RESULT_OK);
                this.finish();
                break;
        }
    }

    /**
     * 下载文件
     */
    private void startDownFile() {

        if (!CXApplication.isSDExist()) {
            ToastUtil.showToast(getApplicationContext(),
                    getString(R.string.error_sdCard));
            return;
        }

        File file_local = new File(local_url);
        File file = new File(local_url + fileName);

        // The folder is created when it is missing; the file created in the same branch is deleted
        // just below, so each download writes a fresh file.
        if (!file_local.exists()) {//如果文件夹不存在，则创建文件夹
            try {
                file_local.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!file.exists()) {
                //如果文件不存在，则创建文件
                try {
                    file.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Removes any earlier x.hex so old content is not mixed with the new download.
        if (file.exists()) {
            file.delete();
        }

        showDialog(getString(R.string.up_firmvare_tip1), true, this);
        mProgressInfo.setText(getString(R.string.up_firmvare_tip1));
        // The task saves the file at helper.getFirmwareAddressX() to local_url + fileName and
        // calls checkPassword only when that succeeds.
        new MyAsyncTask().execute(helper.getFirmwareAddressX());
    }

    /**
     * 设置并输入蓝牙密码，随后上传固件
     */
    protected void checkPassword() {
        // Sets and then enters the same password on the uploader before any hex is sent.
        mUnoUploader.setBlunoPassword("DFRobot");

        try {
            mUnoUploader.inputPassword("DFRobot");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reading and sending start after a fixed 2 s delay, following the password calls.
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                upload(readHex());
            }
        }, 2000);
    }

    /**
     * 检测蓝牙连接
     */
    private void checkBT() {
        if (app.bleHelper != null)
            connectBT();
    }

    /**
     * 已连接则开始下载，否则关闭页面
     */
    private void connectBT() {
        // A null or empty saved address stops here and leaves the page open; a saved but
        // disconnected address closes the page.
        address = helper.getBTAddress();

        if (address != null && !address.equals("")) {
            if (app.manager.isConnected(address))
                startDownFile();
            else
                finish();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK retries the connection check.
        if (resultCode == RESULT_OK && requestCode == 1) {
            connectBT();
        }
    }

    //下载文件需要的异步任务
    private class MyAsyncTask extends AsyncTask<String, Integer, String> {

        @Override protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Copies the stream at params[0] to the file in 1024-byte chunks until read returns -1,
         * then returns the file path; any exception gives null.
         */
        @Override protected String doInBackground(String... params) {
            InputStream is = null;
            OutputStream os = null;
            try {
                URL url = new URL(params[0]);

                URLConnection con = url.openConnection();
                is = con.getInputStream();
                byte[] bs = new byte[1024];
                int len;
                os = new FileOutputStream(local_url + fileName);
                while ((len = is.read(bs)) != -1) {
                    os.write(bs, 0, len);
                }

                return local_url + fileName;
            } catch (Exception e) {

                // On failure the method falls through to return null, so onPostExecute neither
                // updates the text nor starts the upload.
                dismissDialog();

                e.printStackTrace();
            } finally {
                // Closes both streams whether or not the copy succeeded.
                try {
                    if (os != null)
                        os.close();
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread; a null path stops the flow with the download message still shown.
         */
        @Override protected void onPostExecute(String s) {
            dismissDialog();
            if (s != null) {
                mProgressInfo.setText(getString(R.string.up_firmvare_tip2_1));
                checkPassword();
            }
            super.onPostExecute(s);
        }
    }

    private void registerBTReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BleHelperService.btDisConnSuc");
        filter.addAction("BleHelperService.btDisConnFail");
        filter.addAction("X_FirmUpTag");
        filter.addAction("X_BodyTag");
        registerReceiver(BleBroadcastReceiver, filter);
    }

    private void unregisterBTReceiver() {
        try{

            // Any exception from unregistering, for example when the receiver is not registered,
            // is only logged.
            unregisterReceiver(BleBroadcastReceiver);

        }catch (Exception e){

            e.printStackTrace();
        }

    }

    @Override protected void onDestroy() {
        super.onDestroy();
        unregisterBTReceiver();
    }

    /**
     * 上传到UNO
     */
    protected boolean upload(String hex) {
        // Upload firmware
        mView.setProgress(0);
        try {
            mUnoUploader.readData(hex);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Back is blocked while sending; complete(), a disconnect broadcast or mUploadTimeOut
        // re-enables it.
        back.setClickable(false);
        mUnoUploader.start();

        // The first window is 15 s; each progress() call replaces it with a 10 s window.
        mHandler.postDelayed(mUploadTimeOut, 15000);
        mProgressInfo.setText(getString(R.string.up_firmvare_tip3_1)
                + "\n" + getString(R.string.up_firmvare_tip3_2));

        // Always returns true; a failed readData is only logged.
        return true;
    }

    /**
     * 读取本地文件
     */
    private String readHex() {
        BufferedReader bufReader = null;
        StringBuilder sb = new StringBuilder();
        try {
            File f = new File(local_url + fileName);
            bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
            // Re-joins lines with CRLF whatever the file used, e.g. "A\nB" becomes "A\r\nB\r\n";
            // after an IOException, whatever was read so far, possibly nothing, is returned.
            String line = bufReader.readLine();
            while (line != null) {
                sb.append(line);
                sb.append("\r\n");
                line = bufReader.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        mProgressInfo.setText(getString(R.string.up_firmvare_tip2));
        return sb.toString();
    }

    /**
     * Called by the uploader when sending ends; clears the pending timeout and sets isSendSuccess
     * so the next disconnect counts as success.
     */
    @Override public void complete(Object sender) {
        mHandler.removeCallbacks(mUploadTimeOut);
        back.setClickable(true);
        isSendSuccess = true;
        mProgressInfo.setText(getString(R.string.up_firmvare_tip4_1));

    }

    /**
     * Progress is scaled to 0–360 for the view, e.g. 0.5 gives 180; each call moves the timeout 10
     * s further out.
     */
    @Override public void progress(float progress) {
        mView.setProgress((int) (progress * 360));

        mHandler.removeCallbacks(mUploadTimeOut);
        mHandler.postDelayed(mUploadTimeOut, 10000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key works like the back button, then the event still goes to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(isUpdateSuccess)
                    setResult(RESULT_OK);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
