/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not on Maven Central: only what the app calls. */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

/** What both axes share: visibility, lines and label text. Sizes in dp. */
public abstract class AxisBase {
	public boolean enabled = true, drawLabels = true, drawAxisLine = true, drawGridLines = true;
	public int gridColor = Color.GRAY, axisLineColor = Color.GRAY, textColor = Color.BLACK;
	public float textSize = 10f;
	public Typeface typeface;
	/** Grid dash length, gap and phase in dp, or null for solid grid lines. */
	public float[] gridDash;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setDrawLabels(boolean enabled) {
		drawLabels = enabled;
	}

	public void setDrawAxisLine(boolean enabled) {
		drawAxisLine = enabled;
	}

	public void setDrawGridLines(boolean enabled) {
		drawGridLines = enabled;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public void setAxisLineColor(int color) {
		axisLineColor = color;
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setTypeface(Typeface tf) {
		typeface = tf;
	}

	public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
		gridDash = new float[]{lineLength, spaceLength, phase};
	}
}
