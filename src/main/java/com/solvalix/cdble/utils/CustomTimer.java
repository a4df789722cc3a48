package com.solvalix.cdble.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

/**
 * Starts when constructed and ticks once a second on the main looper: onTick gets the seconds left,
 * onTimeout runs after timeout seconds. A progress bar, when given, shows the elapsed seconds.
 */
public class CustomTimer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ProgressBar progressBar;
	private final int timeout;
	private final CustomTimerCallback callback;
	private int elapsed = 0;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			elapsed++;
			if (progressBar != null) {
				progressBar.setProgress(elapsed);
			}
			if (elapsed >= timeout) {
				callback.onTimeout();
			} else {
				callback.onTick(timeout - elapsed);
				handler.postDelayed(this, 1000);
			}
		}
	};

	public CustomTimer(ProgressBar progressBar, int timeout, CustomTimerCallback callback) {
		this.progressBar = progressBar;
		this.timeout = timeout;
		this.callback = callback;
		if (progressBar != null) {
			progressBar.setMax(timeout);
			progressBar.setProgress(0);
		}
		handler.postDelayed(tick, 1000);
	}

	/** Cancels the pending tick; neither onTick nor onTimeout follows. */
	public void stop() {
		handler.removeCallbacks(tick);
	}
}
