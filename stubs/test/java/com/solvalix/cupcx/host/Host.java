package com.solvalix.cupcx.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the part of Android that Robolectric leaves out: startService is only recorded
 * there, so this runs each IntentService the app started (UploadService, BackDealService) the way
 * the system would, and lets a run wait for work that ends on the main looper.
 */
public final class Host {
	private static int startId = 0;

	private Host() {
	}

	/** Creates each IntentService started since the last call and hands it its intent. */
	public static void runStartedServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			try {
				Class<?> cls = Class.forName(intent.getComponent().getClassName());
				if (IntentService.class.isAssignableFrom(cls)) {
					@SuppressWarnings("unchecked")
					Class<IntentService> service = (Class<IntentService>) cls;
					Robolectric.buildService(service, intent).create().startCommand(0, ++startId);
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Runs the main looper, and the services the app starts, until the condition holds; fails
	 * after the timeout.
	 */
	public static void waitUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			runStartedServices();
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in " + timeoutMs + " ms");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/** Moves the main looper's clock on, running what falls due. */
	public static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
