package com.solvalix.cupcx.compent;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solvalix.cupcx.http.CXHttpServer;
import com.solvalix.cupcx.http.HttpListener;
import com.solvalix.cupcx.widget.ProgressHUD;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.Map;

import org.json.JSONObject;

/**
 * Base of the app's fragments: the fragment counterpart of BaseActivity. JSON requests go through
 * CXHttpServer; a success reaches onRequestSuccess and an expired login reaches onOutCookie.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	private ProgressHUD dialog;

	@Override
	public void onClick(View view) {
	}

	// Loading dialog shown while the fragment waits on the cup or the server
	public void showDialog(String message, boolean isCancel, Activity activity) {
		if (activity == null || activity.isDestroyed()) {
			return;
		}
		if (dialog == null) {
			dialog = new ProgressHUD(activity);
		}
		dialog.setCancelable(isCancel);
		dialog.show(message);
	}

	public void dismissDialog() {
		if (dialog != null) {
			dialog.doDismiss();
		}
	}

	public void doRequest(Activity activity, String url, Map<String, String> params, int what) {
		// No loading dialog: the main screens ask in the background, some from worker threads.
		Request<JSONObject> request = NoHttp.createJsonObjectRequest(url);
		request.set(params);
		CXHttpServer.getRequestInstance().add(activity, what, request,
				new HttpListener<JSONObject>() {

					@Override
					public void onJSONSuccess(int what, JSONObject response) {
						// A reply that comes after the fragment has left its activity is dropped.
						if (isAdded()) {
							onRequestSuccess(what, response);
						}
					}

					@Override
					public void onFailed(int what, Response<JSONObject> response) {
					}

					@Override
					public void onCookieOut() {
						if (isAdded()) {
							onOutCookie();
						}
					}
				}, false, false);
	}

	/**
	 * Subclasses override this and tell the requests apart by what.
	 */
	public void onRequestSuccess(int what, JSONObject result) {
	}

	/**
	 * The server says the login has expired; subclasses log in again.
	 */
	public void onOutCookie() {
	}
}
