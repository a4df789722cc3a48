/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not on Maven Central: only what the app calls. */
package com.github.mikephil.charting.components;

/** The legend under the chart: each data set's colour, as a square or a short line, and label. */
public class Legend {
	public enum LegendForm {
		SQUARE, LINE
	}

	public boolean enabled = true;
	public LegendForm form = LegendForm.SQUARE;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setForm(LegendForm form) {
		this.form = form;
	}
}
