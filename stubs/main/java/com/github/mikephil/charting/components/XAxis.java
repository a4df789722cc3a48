/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not on Maven Central: only what the app calls. */
package com.github.mikephil.charting.components;

/** The x axis: labels under the chart, thinned out so they do not overlap. */
public class XAxis extends AxisBase {
	public enum XAxisPosition {
		BOTTOM
	}

	public XAxisPosition position = XAxisPosition.BOTTOM;
	/** Free space between labels in characters, used when thinning them out. */
	public int spaceBetweenLabels = 4;
	/** Labels skipped between two drawn ones; -1 lets the chart thin them out by their width. */
	public int labelsToSkip = -1;

	public void setPosition(XAxisPosition pos) {
		position = pos;
	}

	public void setSpaceBetweenLabels(int characters) {
		spaceBetweenLabels = characters;
	}

	public void setLabelsToSkip(int count) {
		labelsToSkip = count;
	}
}
