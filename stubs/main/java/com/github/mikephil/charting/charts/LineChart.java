/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not on Maven Central: only what the app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** A polyline through the values in x order, drawn out by the x animation, with circles and fill. */
public class LineChart extends Chart<LineData> {

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawContent(Canvas canvas) {
		for (ILineDataSet set : data.getDataSets()) {
			// Entries are sorted by x on a copy here; the library joins them in the order the data
			// set holds them.
			List<Entry> es = new ArrayList<Entry>(set.getYVals());
			Collections.sort(es, new Comparator<Entry>() {
				@Override
				public int compare(Entry a, Entry b) {
					return a.getXIndex() - b.getXIndex();
				}
			});
			int shown = (int) Math.ceil(es.size() * phaseX);
			if (shown == 0) {
				continue;
			}
			Path path = new Path();
			for (int i = 0; i < shown; i++) {
				float x = xPx(es.get(i).getXIndex() + 0.5f), y = yPx(es.get(i).getVal());
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			if (set.isDrawFilled()) {
				Path fill = new Path(path);
				fill.lineTo(xPx(es.get(shown - 1).getXIndex() + 0.5f), content.bottom);
				fill.lineTo(xPx(es.get(0).getXIndex() + 0.5f), content.bottom);
				fill.close();
				canvas.save();
				canvas.clipPath(fill);
				Drawable d = set.getFillDrawable();
				if (d != null) {
					d.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
					d.draw(canvas);
				} else {
					canvas.drawColor(Color.argb(85, Color.red(set.getColor()), Color.green(set.getColor()),
							Color.blue(set.getColor())));
				}
				canvas.restore();
			}
			line(set.getColor(), set.getLineWidth(), set.getDash());
			canvas.drawPath(path, paint);
			for (int i = 0; i < shown; i++) {
				float x = xPx(es.get(i).getXIndex() + 0.5f), y = yPx(es.get(i).getVal());
				paint.reset();
				paint.setAntiAlias(true);
				paint.setColor(set.getCircleColor());
				canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
				if (set.isDrawCircleHole()) {
					paint.setColor(Color.WHITE);
					canvas.drawCircle(x, y, dp(set.getCircleRadius()) / 2, paint);
				}
				if (set.isDrawValuesEnabled()) {
					text(set.getValueTextSize(), set.getColor(), data.getValueTypeface(), Paint.Align.CENTER);
					// Values are written rounded to whole numbers; the library formats them with
					// the data's value formatter.
					canvas.drawText(String.valueOf(Math.round(es.get(i).getVal())), x, y - dp(6), paint);
				}
			}
		}
	}

	@Override
	protected float[] highlightDash() {
		return data.getDataSets().isEmpty() ? null : data.getDataSets().get(0).getHighlightDash();
	}
}
