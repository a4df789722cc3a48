/*
 * Dialog with a fixed style and layout whose message view is set before each show.
 */
package com.solvalix.cupcx.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.solvalix.cupcx.R;

/**
 * Loading dialog with a spinner and a message.
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context) {
		super(context, R.style.ProgressHUD);
		setContentView(R.layout.progress_hud);
	}

	public void setText(String message) {
		((TextView) findViewById(R.id.message)).setText(message);
	}

	public void show(String message) {
		setText(message);
		show();
	}

	/**
	 * Dismisses only while showing, so it can be called when the dialog is already closed.
	 */
	public void doDismiss() {
		if (isShowing()) {
			dismiss();
		}
	}
}
