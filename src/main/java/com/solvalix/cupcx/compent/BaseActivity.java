/*
 * Base class for the app's activities. It makes the status bar translucent on KitKat and later,
 * keeps one reusable ProgressHUD loading dialog, and sends JSON requests through CXHttpServer.
 * Subclasses override onClick for their own views and onRequestSuccess to receive the parsed
 * JSONObject. Each response is matched to its request by the what code passed to doRequest.
 */
package com.solvalix.cupcx.compent;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.solvalix.cupcx.http.CXHttpServer;
import com.solvalix.cupcx.http.HttpListener;
import com.solvalix.cupcx.util.ToastUtil;
import com.solvalix.cupcx.widget.ProgressHUD;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.Map;

import org.json.JSONObject;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	private ProgressHUD dialog;

	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

	}

	// 点击事件在这里进行处理 控件背景 子类协议使用
	@Override
	public void onClick(View view) {

	}

	// 请求之时的加载框
	public void showDialog(String Message, boolean isCancel,Activity activity){
		// Returns without showing anything when the activity is null or destroyed. The dialog is
		// built once, with the first activity given, and later calls reuse it and only change
		// cancelability and message.
		if(activity == null || activity.isDestroyed()){
			return;
		}
		if (dialog == null){
			dialog = new ProgressHUD(activity);
		}
		dialog.setCancelable(isCancel);
		dialog.show(Message);
	}

	public void dismissDialog(){
		// This and setShowText do nothing until showDialog has created the dialog.
		if (dialog != null){
			dialog.doDismiss();
		}
	}

	public void setShowText(String str){
		if (dialog != null){
			dialog.setText(str);
		}
	}



	// =========================================Base
	// Activity_Http============================================//
	// 请求事件

	public void doRequest(Activity activity,String url, Map<String, String> params, int what) {
		// 创建一个请求
		Request<JSONObject> request = NoHttp.createJsonObjectRequest(url);
		request.set(params);
		// Only success reaches onRequestSuccess; a failed request shows a toast, cookie expiry ends in an empty handler.
		CXHttpServer.getRequestInstance().add(activity, what, request,
				new HttpListener<JSONObject>() {

					@Override
					public void onJSONSuccess(int what, JSONObject response) {
						onRequestSuccess(what, response);
					}

					@Override
					public void onFailed(int what, Response<JSONObject> response) {
						ToastUtil.showToast(activity, "网络请求失败");
					}

					@Override
					public void onCookieOut() {
						
					}
				}, false, true);

	}

	/**
	 * The default does nothing. Subclasses override it and branch on what to tell their requests
	 * apart.
	 */
	public void onRequestSuccess(int what, JSONObject response) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		
	}

}
