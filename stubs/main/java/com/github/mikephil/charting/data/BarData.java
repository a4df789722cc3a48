/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not on Maven Central: only what the app calls. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** Bar data: x labels and bar sets. */
public class BarData extends ChartData<IBarDataSet> {
	public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
		super(xVals, dataSets);
	}
}
