package com.solvalix.cupcx.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private static Toast toast;

	/**
	 * Shows the message, replacing the text of a toast that is still on screen.
	 */
	public static void showToast(Context context, String msg) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.show();
	}
}
