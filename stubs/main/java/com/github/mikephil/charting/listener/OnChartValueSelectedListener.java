/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not on Maven Central: only what the app calls. */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** Told when a tap selects a value, or selects nothing. */
public interface OnChartValueSelectedListener {
	void onValueSelected(Entry e, int dataSetIndex, Highlight h);

	void onNothingSelected();
}
