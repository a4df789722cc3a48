/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not on Maven Central: only what the app calls. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Line data: x labels and line sets. */
public class LineData extends ChartData<ILineDataSet> {
	public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
		super(xVals, dataSets);
	}
}
