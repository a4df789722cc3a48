/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not on Maven Central: only what the app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** One bar per value, grown by the y animation, optional shadow bars behind and values above. */
public class BarChart extends Chart<BarData> {
	private boolean drawValueAboveBar = true, drawBarShadow = false;
	private int maxVisibleValueCount = 100;

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawValueAboveBar(boolean enabled) {
		drawValueAboveBar = enabled;
	}

	public void setDrawBarShadow(boolean enabled) {
		drawBarShadow = enabled;
	}

	/** Values are written on the bars only while at most this many bars are shown. */
	public void setMaxVisibleValueCount(int count) {
		maxVisibleValueCount = count;
	}

	public void setVisibleXRangeMaximum(float range) {
		visibleXRangeMax = range;
		invalidate();
	}

	@Override
	protected void drawContent(Canvas canvas) {
		for (IBarDataSet set : data.getDataSets()) {
			for (BarEntry e : set.getYVals()) {
				float l = xPx(e.getXIndex()), r = xPx(e.getXIndex() + 1);
				float gap = (r - l) * set.getBarSpacePercent() / 200f;
				paint.reset();
				if (drawBarShadow) {
					paint.setColor(set.getBarShadowColor());
					canvas.drawRect(l + gap, content.top, r - gap, content.bottom, paint);
				}
				float top = yPx(Math.min(e.getVal(), yMax) * phaseY), base = yPx(Math.max(yMin, 0));
				paint.setColor(set.getColor());
				canvas.drawRect(l + gap, Math.min(top, base), r - gap, Math.max(top, base), paint);
				if (set.isDrawValuesEnabled() && visibleRange() <= maxVisibleValueCount) {
					text(data.getValueTextSize(), set.getColor(), data.getValueTypeface(), Paint.Align.CENTER);
					float y = drawValueAboveBar ? top - dp(3) : top + dp(data.getValueTextSize()) + dp(2);
					canvas.drawText(String.valueOf(Math.round(e.getVal())), (l + r) / 2, y, paint);
				}
			}
		}
	}

	@Override
	protected float[] highlightDash() {
		return null;
	}
}
