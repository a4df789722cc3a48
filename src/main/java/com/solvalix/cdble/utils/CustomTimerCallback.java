/*
 * Callback contract for a countdown: onTick receives the current count, onTimeout runs when it
 * ends.
 */
package com.solvalix.cdble.utils;

public abstract class CustomTimerCallback {
	protected abstract void onTick(int count);

	protected abstract void onTimeout();
}
