/*
 * Shows a short toast centred horizontally near the bottom of the screen, raised 300 pixels from
 * the bottom edge.
 */
package com.solvalix.cdble.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class CustomToast {

	public static void middleBottom(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 300);
		toast.show();
	}
}
