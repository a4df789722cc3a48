/*
 * Callback contract for HTTP results: session expiry, a parsed JSON success tagged with its
 * request id, or a failure.
 */
package com.solvalix.cupcx.http;

import com.yolanda.nohttp.rest.Response;

import org.json.JSONObject;

public interface HttpListener<T> {
	public void onCookieOut();
	public void onJSONSuccess(int what,JSONObject json);
	public void onFailed(int what,Response<T> response);
}
