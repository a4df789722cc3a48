/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not on Maven Central: only what the app calls. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

/** Values with a label and a colour. */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {
	private final List<T> yVals;
	private final String label;
	private int color = Color.rgb(140, 234, 255);
	private boolean drawValues = true;

	public DataSet(List<T> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
	}

	@Override
	public List<T> getYVals() {
		return yVals;
	}

	@Override
	public String getLabel() {
		return label;
	}

	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public int getColor() {
		return color;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	@Override
	public boolean isDrawValuesEnabled() {
		return drawValues;
	}
}
