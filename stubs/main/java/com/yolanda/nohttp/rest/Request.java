// Stand-in for NoHttp's (com.yolanda.nohttp.rest) Request: one HTTP request run with HttpURLConnection.
// GET sends the parameters in the query string; POST sends them as a form, or as multipart/form-data
// when files were added. Cookies go through the store given to NoHttp.initialize.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Binary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Request<T> {
	private final String url;
	private final RequestMethod method;
	private final Map<String, String> params = new LinkedHashMap<>();
	private final Map<String, Binary> binaries = new LinkedHashMap<>();
	private String paramsEncoding = "UTF-8";
	private CacheMode cacheMode = CacheMode.DEFAULT;
	private volatile boolean canceled;
	/** Charset of the last response body, from its Content-Type. */
	protected String charset = "UTF-8";

	protected Request(String url, RequestMethod method) {
		this.url = url;
		this.method = method;
	}

	public void set(Map<String, String> map) {
		params.putAll(map);
	}

	public void add(String key, String value) {
		params.put(key, value);
	}

	public void add(String key, Binary binary) {
		binaries.put(key, binary);
	}

	public void setParamsEncoding(String encoding) {
		paramsEncoding = encoding;
	}

	public void setCacheMode(CacheMode mode) {
		cacheMode = mode;
	}

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/** Turns the body into the result; throws when it is not what this request expects. */
	protected abstract T parse(byte[] body) throws Exception;

	/** Runs the request on the calling thread and returns the parsed body. */
	T execute() throws Exception {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> p : params.entrySet()) {
			query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(p.getKey(), paramsEncoding))
					.append('=').append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), paramsEncoding));
		}
		String target = url;
		if (method == RequestMethod.GET && query.length() > 0) {
			target += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		File cache = cacheMode == CacheMode.DEFAULT ? null
				: new File(NoHttp.getCacheDir(), Integer.toHexString(target.hashCode()));
		byte[] body;
		try {
			body = fetch(target, query.toString());
		} catch (IOException e) {
			if (cache == null || !cache.exists()) {
				throw e;
			}
			return parse(readAll(new FileInputStream(cache)));
		}
		T result = parse(body);
		if (cache != null) {
			try (OutputStream out = new FileOutputStream(cache)) {
				out.write(body);
			}
		}
		return result;
	}

	private byte[] fetch(String target, String query) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(20000);
		c.setRequestMethod(method.name());
		URI uri = new URI(target);
		CookieManager cookies = NoHttp.getCookieManager();
		if (cookies != null) {
			for (Map.Entry<String, List<String>> h : cookies.get(uri, new HashMap<String, List<String>>()).entrySet()) {
				for (String v : h.getValue()) {
					c.addRequestProperty(h.getKey(), v);
				}
			}
		}
		if (method == RequestMethod.POST) {
			c.setDoOutput(true);
			String boundary = "----NoHttpFormBoundary" + System.nanoTime();
			c.setRequestProperty("Content-Type", binaries.isEmpty()
					? "application/x-www-form-urlencoded; charset=" + paramsEncoding
					: "multipart/form-data; boundary=" + boundary);
			try (OutputStream out = c.getOutputStream()) {
				if (binaries.isEmpty()) {
					out.write(query.getBytes(paramsEncoding));
				} else {
					for (Map.Entry<String, String> p : params.entrySet()) {
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey()
								+ "\"\r\nContent-Type: text/plain; charset=" + paramsEncoding + "\r\n\r\n"
								+ p.getValue() + "\r\n").getBytes(paramsEncoding));
					}
					for (Map.Entry<String, Binary> b : binaries.entrySet()) {
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + b.getKey()
								+ "\"; filename=\"" + b.getValue().getFileName() + "\"\r\nContent-Type: "
								+ b.getValue().getMimeType() + "\r\n\r\n").getBytes(paramsEncoding));
						b.getValue().writeTo(out);
						out.write("\r\n".getBytes(paramsEncoding));
					}
					out.write(("--" + boundary + "--\r\n").getBytes(paramsEncoding));
				}
			}
		}
		int code = c.getResponseCode();
		if (cookies != null) {
			cookies.put(uri, c.getHeaderFields());
		}
		String type = c.getContentType();
		int at = type == null ? -1 : type.toLowerCase().indexOf("charset=");
		charset = at < 0 ? "UTF-8" : type.substring(at + 8).trim();
		InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
		byte[] body = in == null ? new byte[0] : readAll(in);
		c.disconnect();
		// A status of 400 or more is raised here as an IOException, so the request fails or falls
		// back to the cache, whereas NoHttp itself hands such responses to onSucceed with their
		// status code.
		if (code >= 400) {
			throw new IOException("HTTP " + code + " from " + target);
		}
		return body;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try (in) {
			return in.readAllBytes();
		}
	}
}
