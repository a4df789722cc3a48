/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not on Maven Central: only what the app calls. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/** A bar data set as the renderer reads it. */
public interface IBarDataSet extends IDataSet<BarEntry> {
	float getBarSpacePercent();

	int getBarShadowColor();
}
