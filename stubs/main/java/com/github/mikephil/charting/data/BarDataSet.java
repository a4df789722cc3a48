/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not on Maven Central: only what the app calls. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** Bars: the gap between them in percent of a slot, and the shadow colour behind them. */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
	private float barSpacePercent = 15f;
	private int barShadowColor = Color.rgb(215, 215, 215);

	public BarDataSet(List<BarEntry> yVals, String label) {
		super(yVals, label);
	}

	public void setBarSpacePercent(float percent) {
		barSpacePercent = percent;
	}

	@Override
	public float getBarSpacePercent() {
		return barSpacePercent;
	}

	public void setBarShadowColor(int color) {
		barShadowColor = color;
	}

	@Override
	public int getBarShadowColor() {
		return barShadowColor;
	}
}
