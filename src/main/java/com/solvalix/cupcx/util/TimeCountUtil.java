package com.solvalix.cupcx.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown on a "get code" button: the button shows the seconds left and cannot be clicked until
 * the time is up, then shows its own text again.
 */
public class TimeCountUtil extends CountDownTimer {

	private final Activity activity;
	private final TextView button;
	private final CharSequence text;

	public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, TextView button) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
		this.button = button;
		this.text = button.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// The screen has gone: stop counting on it.
		if (activity.isFinishing()) {
			cancel();
			return;
		}
		button.setEnabled(false);
		button.setText((millisUntilFinished + 999) / 1000 + "s");
	}

	@Override
	public void onFinish() {
		button.setText(text);
		button.setEnabled(true);
	}
}
