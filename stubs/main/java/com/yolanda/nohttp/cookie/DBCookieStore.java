// Stand-in for NoHttp's (com.yolanda.nohttp.cookie) DBCookieStore: keeps the cookies servers set, in
// the app's storage (a SharedPreferences file), so a session outlives the process like the real one.
package com.yolanda.nohttp.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DBCookieStore implements CookieStore {
	private final SharedPreferences prefs;
	private final Map<String, HttpCookie> cookies = new LinkedHashMap<>();
	private boolean enable = true;

	/**
	 * Each cookie is kept as one JSON string under its domain|path|name key, while NoHttp's own
	 * store keeps cookies in an SQLite database.
	 */
	public DBCookieStore(Context context) {
		prefs = context.getSharedPreferences("nohttp_cookies", Context.MODE_PRIVATE);
		for (Object stored : prefs.getAll().values()) {
			try {
				JSONObject o = new JSONObject((String) stored);
				HttpCookie c = new HttpCookie(o.getString("name"), o.getString("value"));
				c.setDomain(o.getString("domain"));
				c.setPath(o.optString("path", null));
				long expiry = o.getLong("expiry");
				c.setMaxAge(expiry < 0 ? -1 : (expiry - System.currentTimeMillis()) / 1000);
				cookies.put(key(c), c);
			} catch (JSONException e) {
				// an unreadable entry is dropped
			}
		}
	}

	/** When disabled the store neither keeps nor hands out cookies. */
	public DBCookieStore setEnable(boolean enable) {
		this.enable = enable;
		return this;
	}

	private static String key(HttpCookie c) {
		return c.getDomain() + "|" + c.getPath() + "|" + c.getName();
	}

	@Override
	public synchronized void add(URI uri, HttpCookie cookie) {
		if (!enable) {
			return;
		}
		if (cookie.getDomain() == null) {
			cookie.setDomain(uri.getHost());
		}
		String key = key(cookie);
		if (cookie.hasExpired()) {
			cookies.remove(key);
			prefs.edit().remove(key).apply();
			return;
		}
		cookies.put(key, cookie);
		try {
			long expiry = cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000;
			prefs.edit().putString(key, new JSONObject().put("name", cookie.getName()).put("value", cookie.getValue())
					.put("domain", cookie.getDomain()).put("path", cookie.getPath()).put("expiry", expiry).toString())
					.apply();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public synchronized List<HttpCookie> get(URI uri) {
		List<HttpCookie> list = new ArrayList<>();
		String host = uri.getHost();
		for (HttpCookie c : getCookies()) {
			if (enable && host != null && (c.getDomain().equalsIgnoreCase(host) || HttpCookie.domainMatches(c.getDomain(), host))) {
				list.add(c);
			}
		}
		return list;
	}

	@Override
	public synchronized List<HttpCookie> getCookies() {
		for (Iterator<Map.Entry<String, HttpCookie>> it = cookies.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, HttpCookie> e = it.next();
			if (e.getValue().hasExpired()) {
				it.remove();
				prefs.edit().remove(e.getKey()).apply();
			}
		}
		return new ArrayList<>(cookies.values());
	}

	@Override
	public synchronized List<URI> getURIs() {
		Set<URI> uris = new LinkedHashSet<>();
		for (HttpCookie c : getCookies()) {
			uris.add(URI.create("http://" + c.getDomain() + "/"));
		}
		return new ArrayList<>(uris);
	}

	@Override
	public synchronized boolean remove(URI uri, HttpCookie cookie) {
		String key = key(cookie);
		prefs.edit().remove(key).apply();
		return cookies.remove(key) != null;
	}

	@Override
	public synchronized boolean removeAll() {
		prefs.edit().clear().apply();
		boolean had = !cookies.isEmpty();
		cookies.clear();
		return had;
	}
}
