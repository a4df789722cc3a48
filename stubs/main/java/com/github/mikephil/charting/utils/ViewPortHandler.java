/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not on Maven Central: only what the app calls. */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

/** Holds the chart's zoom: the horizontal scale says how much of the x range one screen shows. */
public class ViewPortHandler {
	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];

	public Matrix refresh(Matrix m, View chart, boolean invalidate) {
		matrix.set(m);
		if (invalidate) {
			chart.invalidate();
		}
		return matrix;
	}

	public float getScaleX() {
		matrix.getValues(values);
		return Math.max(1f, values[Matrix.MSCALE_X]);
	}
}
