/*
 * Adapts a NoHttp response listener to the app's HttpListener callbacks, with an optional progress
 * dialog while the request runs. The constructor builds the dialog, onStart shows it and onFinish
 * dismisses it. Cancelling the dialog cancels the request. Successful responses are cast to
 * JSONObject and routed by their code and msg fields.
 */
package com.solvalix.cupcx.http;

import android.content.Context;
import android.content.DialogInterface;

import com.solvalix.cupcx.util.ToastUtil;
import com.solvalix.cupcx.widget.ProgressHUD;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONObject;

public class HttpResponseListener<T> implements OnResponseListener<T>  {

	private Context context;

	/**
	 * 回调对象
	 */
	private HttpListener<T> callback;

	/**
	 * 请求对象
	 */
	private Request<T> mRequest;
	/**
	 * dialog
	 */
	private ProgressHUD mWaitDialog;

	public HttpResponseListener(Context context, Request<T> request, HttpListener<T> httpCallback, boolean canCancel, boolean isLoading) {
		request.setParamsEncoding("UTF-8");
		this.context = context;
		mRequest = request;

		// The dialog exists only when isLoading is true, so onStart and onFinish check for null.
		if (isLoading) {
			mWaitDialog = new ProgressHUD(context);
			mWaitDialog.setCancelable(canCancel);
			mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mRequest.cancel();
				}
			});
		}
		this.callback = httpCallback;
	}

	@Override
	public void onStart(int what) {
		if (mWaitDialog != null && !mWaitDialog.isShowing()) {
			mWaitDialog.show("loading...");
		}
	}

	@Override
	public void onFinish(int what) {
		if (mWaitDialog != null) {
			mWaitDialog.doDismiss();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSucceed(int what, Response<T> response) {
		if (callback != null) {
				// The response body must be a JSONObject. A response that has no code field
				// reaches no callback at all.
				JSONObject obj = (JSONObject) response.get();
				if (obj != null&&obj.has("code")) {
					// Code 10000 means success. Otherwise, a msg about being not logged in or a
					// login timeout calls onCookieOut, and any other msg is shown as a toast.
					if (obj.optInt("code") == 10000) {
						callback.onJSONSuccess(what, obj);
					} else if(obj.optString("msg").contains("未登陆")||obj.optString("msg").contains("登陆超时")){
						callback.onCookieOut();
					}else{
							ToastUtil.showToast(context,obj.optString("msg"));
					}
				}
		}
	}

	@Override
	public void onFailed(int what, Response<T> response) {
		if (callback != null) {
			callback.onFailed(what,response);
		}
	}
}
