/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not on Maven Central: only what the app calls. */
package com.github.mikephil.charting.animation;

/** Easing curves for the chart animations. */
public class Easing {

	public enum EasingOption {
		EaseInOutQuart;

		/** Progress 0..1 of time t (0..1). */
		public float ease(float t) {
			if (t < 0.5f) {
				return 8 * t * t * t * t;
			}
			float u = t - 1;
			return 1 - 8 * u * u * u * u;
		}
	}
}
