// Stand-in for the NoHttp HTTP library (com.yolanda.nohttp): request factories and the settings that
// NoHttp.initialize takes (the cookie store); requests run with HttpURLConnection (rest.Request).
package com.yolanda.nohttp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;

public class NoHttp {
	private static Context context;
	private static CookieManager cookieManager;

	public static void initialize(Context ctx, Config config) {
		context = ctx;
		cookieManager = config.cookieStore == null ? null
				: new CookieManager(config.cookieStore, CookiePolicy.ACCEPT_ALL);
	}

	public static CookieManager getCookieManager() {
		return cookieManager;
	}

	/** Where responses are kept for CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE. */
	public static File getCacheDir() {
		File dir = new File(context.getCacheDir(), "nohttp");
		dir.mkdirs();
		return dir;
	}

	public static RequestQueue newRequestQueue() {
		return new RequestQueue(3);
	}

	public static Request<JSONObject> createJsonObjectRequest(String url) {
		return new Request<JSONObject>(url, RequestMethod.GET) {
			@Override
			protected JSONObject parse(byte[] body) throws Exception {
				return new JSONObject(new String(body, charset));
			}
		};
	}

	public static Request<String> createStringRequest(String url, RequestMethod method) {
		return new Request<String>(url, method) {
			@Override
			protected String parse(byte[] body) throws Exception {
				return new String(body, charset);
			}
		};
	}

	public static Request<Bitmap> createImageRequest(String url) {
		return new Request<Bitmap>(url, RequestMethod.GET) {
			@Override
			protected Bitmap parse(byte[] body) throws Exception {
				// Decodes the body at full size, whereas NoHttp's image request scales the bitmap
				// down to fit a maximum width and height.
				Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
				if (bitmap == null) {
					throw new IOException("not an image");
				}
				return bitmap;
			}
		};
	}

	public static class Config {
		private CookieStore cookieStore;

		public Config setCookieStore(CookieStore store) {
			cookieStore = store;
			return this;
		}
	}
}
