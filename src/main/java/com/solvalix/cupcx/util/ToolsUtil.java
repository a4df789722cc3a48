/*
 * Two independent static helpers: one asks the ActivityManager for the running app processes and
 * reports whether a process named like this app's package is at foreground importance; the other
 * cuts a bitmap down to a square whose side is its shorter edge, draws an opaque circle there and
 * composites the image over it with SRC_IN, so only pixels inside the circle keep their colour.
 */
package com.solvalix.cupcx.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.util.List;

/**
 * App state and image helpers.
 */
public class ToolsUtil {

	/**
	 * True when one of this app's processes is in the foreground.
	 */
	public static boolean isAppOnForeground(Activity activity) {
		ActivityManager am = (ActivityManager) activity.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		// The platform can return null here rather than an empty list; both mean no process can be
		// matched.
		if (list == null) {
			return false;
		}
		String pkg = activity.getPackageName();
		for (ActivityManager.RunningAppProcessInfo info : list) {
			// Only a process whose name equals the package counts, so a process with a suffixed
			// name is never matched.
			if (info.processName.equals(pkg)
					&& info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The largest centred circle of the bitmap, transparent outside.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// The output side is the shorter edge, so a 200x100 image gives a 100x100 result.
		int d = Math.min(w, h);
		Bitmap out = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(d / 2f, d / 2f, d / 2f, paint);
		// SRC_IN keeps source pixels only where the destination is already opaque, which is why
		// the circle must be drawn first.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Offsets centre the square in the source: for 200x100, l is 50 and t is 0, so the rect is
		// (50,0,150,100).
		int l = (w - d) / 2, t = (h - d) / 2;
		canvas.drawBitmap(bitmap, new Rect(l, t, l + d, t + d), new Rect(0, 0, d, d), paint);
		return out;
	}
}
