/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not on Maven Central: only what the app calls. */
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

/** The x labels and the data sets drawn against them; value text style for all sets. */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {
	private final List<String> xVals;
	private final List<T> dataSets;
	private float valueTextSize = 10f;
	private Typeface valueTypeface;

	public ChartData(List<String> xVals, List<T> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public List<T> getDataSets() {
		return dataSets;
	}

	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public void setValueTypeface(Typeface tf) {
		valueTypeface = tf;
	}

	public Typeface getValueTypeface() {
		return valueTypeface;
	}

	/** Smallest and largest value of all sets, {0, 0} when there is none. */
	public float[] getYRange() {
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (T set : dataSets) {
			for (Entry e : set.getYVals()) {
				min = Math.min(min, e.getVal());
				max = Math.max(max, e.getVal());
			}
		}
		return min > max ? new float[]{0, 0} : new float[]{min, max};
	}
}
