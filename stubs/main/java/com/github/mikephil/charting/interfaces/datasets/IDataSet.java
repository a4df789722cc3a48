/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not on Maven Central: only what the app calls. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/** What the renderer reads from any data set. */
public interface IDataSet<T extends Entry> {
	List<T> getYVals();

	String getLabel();

	int getColor();

	boolean isDrawValuesEnabled();
}
