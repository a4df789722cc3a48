// Stand-in for NoHttp's (com.yolanda.nohttp.rest) RequestQueue: runs requests on worker threads and
// hands each listener onStart, then onSucceed or onFailed, then onFinish on the main thread.
// A cancelled request gets only onFinish.
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final ExecutorService workers;

	public RequestQueue(int threads) {
		workers = Executors.newFixedThreadPool(threads, r -> {
			Thread t = new Thread(r, "NoHttp");
			t.setDaemon(true);
			return t;
		});
	}

	public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
		main.post(() -> {
			if (!request.isCanceled()) {
				listener.onStart(what);
			}
		});
		workers.execute(() -> {
			T result = null;
			Exception error = null;
			if (!request.isCanceled()) {
				try {
					result = request.execute();
				} catch (Exception e) {
					Log.w("NoHttp", "request " + what + " failed", e);
					error = e;
				}
			}
			final Response<T> response = new Response<>(result);
			final boolean ok = error == null;
			main.post(() -> {
				if (!request.isCanceled()) {
					if (ok) {
						listener.onSucceed(what, response);
					} else {
						listener.onFailed(what, response);
					}
				}
				listener.onFinish(what);
			});
		});
	}
}
