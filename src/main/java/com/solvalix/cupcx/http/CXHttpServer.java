package com.solvalix.cupcx.http;

import android.content.Context;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

/**
 * Holds the app's one NoHttp request queue.
 */
public class CXHttpServer {

	private static CXHttpServer instance;

	public RequestQueue requestQueue;

	private CXHttpServer() {
		requestQueue = NoHttp.newRequestQueue();
	}

	public static synchronized CXHttpServer getRequestInstance() {
		if (instance == null) {
			instance = new CXHttpServer();
		}
		return instance;
	}

	/**
	 * Queues the request; its answer goes through HttpResponseListener, which shows the loading
	 * dialog when isLoading and unwraps the server's code for the callback.
	 */
	public <T> void add(Context context, int what, Request<T> request, HttpListener<T> callback, boolean canCancel,
			boolean isLoading) {
		requestQueue.add(what, request, new HttpResponseListener<T>(context, request, callback, canCancel, isLoading));
	}
}
