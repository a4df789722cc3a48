/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not on Maven Central: only what the app calls. */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

/** A line data set as the renderer reads it. */
public interface ILineDataSet extends IDataSet<Entry> {
	/** Dash length, gap and phase in dp, or null for a solid line. */
	float[] getDash();

	float[] getHighlightDash();

	int getCircleColor();

	float getLineWidth();

	float getCircleRadius();

	boolean isDrawCircleHole();

	boolean isDrawFilled();

	Drawable getFillDrawable();

	float getValueTextSize();
}
