/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not on Maven Central: only what the app calls. */
package com.github.mikephil.charting.components;

/** A y axis: its range (fixed or from the data) and its labels beside the chart. */
public class YAxis extends AxisBase {
	public enum YAxisLabelPosition {
		OUTSIDE_CHART
	}

	public YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
	public int labelCount = 6;
	public boolean forceLabels = false, drawZeroLine = false, limitLinesBehindData = false;
	/** Room above the largest value, in percent of the range, when no maximum is set. */
	public float spaceTop = 10f;
	public float axisMin = Float.NaN, axisMax = Float.NaN;

	public void setPosition(YAxisLabelPosition pos) {
		position = pos;
	}

	public void setLabelCount(int count, boolean force) {
		labelCount = count;
		forceLabels = force;
	}

	public void setSpaceTop(float percent) {
		spaceTop = percent;
	}

	public void setAxisMinValue(float min) {
		axisMin = min;
	}

	public void setAxisMaxValue(float max) {
		axisMax = max;
	}

	public void setDrawZeroLine(boolean enabled) {
		drawZeroLine = enabled;
	}

	public void setDrawLimitLinesBehindData(boolean enabled) {
		limitLinesBehindData = enabled;
	}

	public void removeAllLimitLines() {
		// This stand-in has no way to add limit lines (the app adds none), so none are left to remove.
	}

	/** The label values from min to max: exactly labelCount when forced, else round steps. */
	public float[] labels(float min, float max) {
		int n = Math.max(2, labelCount);
		float range = max - min;
		if (forceLabels || range <= 0) {
			float[] out = new float[n];
			for (int i = 0; i < n; i++) {
				out[i] = min + range * i / (n - 1);
			}
			return out;
		}
		double rough = range / (n - 1);
		double mag = Math.pow(10, Math.floor(Math.log10(rough)));
		int sig = (int) (rough / mag);
		double step = (sig > 5 ? 10 : sig > 2 ? 5 : sig > 1 ? 2 : 1) * mag;
		double first = Math.ceil(min / step) * step;
		int count = (int) Math.floor((max - first) / step + 1e-6) + 1;
		float[] out = new float[count];
		for (int i = 0; i < count; i++) {
			out[i] = (float) (first + i * step);
		}
		return out;
	}
}
