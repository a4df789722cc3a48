/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not on Maven Central: only what the app calls. */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Base of the bar and line charts: keeps the data and draws axes, labels and grid around the
 * content that the subclass draws. X index i takes the slot [i, i+1); the visible part of the x
 * range follows the viewport's scale, setVisibleXRangeMaximum, moveViewToX and dragging.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup {
	protected T data;
	private OnChartValueSelectedListener listener;
	private String description = "Description", noDataTextDescription;
	private boolean touchEnabled = true, dragEnabled = true, scaleEnabled = true, pinchZoom = false;
	private boolean drawGridBackground = true, drawBorders = false;
	private final Legend legend = new Legend();
	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
	private final ViewPortHandler viewPortHandler = new ViewPortHandler();
	protected float phaseX = 1f, phaseY = 1f;
	protected float visibleXRangeMax = Float.MAX_VALUE, lowestX = 0f;
	protected int highlightX = -1;
	protected final RectF content = new RectF();
	protected float yMin, yMax;
	protected final float density;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downX, lastX;
	private boolean dragged;

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		setWillNotDraw(false);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The chart draws everything itself; it holds no child views to place.
	}

	public void setData(T data) {
		this.data = data;
		highlightX = -1;
		invalidate();
	}

	public T getData() {
		return data;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
		listener = l;
	}

	public void setDescription(String desc) {
		description = desc;
	}

	public void setNoDataTextDescription(String text) {
		noDataTextDescription = text;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	/** Gesture zooming is not offered; the app turns it off or disables touch. */
	public void setScaleEnabled(boolean enabled) {
		scaleEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		// The flag is stored and never read in this stub, so the call changes nothing, unlike
		// MPAndroidChart, where true makes a pinch scale both axes together.
		pinchZoom = enabled;
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
	}

	public void setDrawBorders(boolean enabled) {
		drawBorders = enabled;
	}

	public Legend getLegend() {
		return legend;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public ViewPortHandler getViewPortHandler() {
		return viewPortHandler;
	}

	/** Scrolls so that the given x index is the first one shown. */
	public void moveViewToX(float xIndex) {
		lowestX = xIndex;
		invalidate();
	}

	public void animateX(int millis, Easing.EasingOption easing) {
		animate(millis, easing, true);
	}

	public void animateY(int millis, Easing.EasingOption easing) {
		animate(millis, easing, false);
	}

	private void animate(int millis, final Easing.EasingOption easing, final boolean x) {
		ValueAnimator a = ValueAnimator.ofFloat(0f, 1f).setDuration(millis);
		a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator an) {
				float p = easing.ease(an.getAnimatedFraction());
				if (x) {
					phaseX = p;
				} else {
					phaseY = p;
				}
				invalidate();
			}
		});
		a.start();
	}

	protected int xCount() {
		return data == null ? 0 : data.getXVals().size();
	}

	/** How many x slots one screen shows. */
	protected float visibleRange() {
		return Math.max(1f, Math.min(xCount() / viewPortHandler.getScaleX(), Math.min(visibleXRangeMax, xCount())));
	}

	protected float xPx(float x) {
		return content.left + (x - lowestX) / visibleRange() * content.width();
	}

	protected float yPx(float v) {
		return content.bottom - (v - yMin) / (yMax - yMin) * content.height();
	}

	protected float dp(float v) {
		return v * density;
	}

	protected void text(float sizeDp, int color, android.graphics.Typeface tf, Paint.Align align) {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(dp(sizeDp));
		paint.setColor(color);
		paint.setTypeface(tf);
		paint.setTextAlign(align);
	}

	protected void line(int color, float widthDp, float[] dashDp) {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
		paint.setStrokeWidth(dp(widthDp));
		if (dashDp != null) {
			paint.setPathEffect(new DashPathEffect(new float[]{dp(dashDp[0]), dp(dashDp[1])}, dp(dashDp[2])));
		}
	}

	private String format(float v) {
		return v == Math.round(v) ? String.valueOf(Math.round(v)) : String.format("%.1f", v);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null) {
			text(12, Color.rgb(247, 189, 51), null, Paint.Align.CENTER);
			canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
			if (noDataTextDescription != null && noDataTextDescription.length() > 0) {
				canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f + dp(16), paint);
			}
			return;
		}
		float[] range = data.getYRange();
		yMin = Float.isNaN(axisLeft.axisMin) ? Math.min(0, range[0]) : axisLeft.axisMin;
		yMax = Float.isNaN(axisLeft.axisMax) ? range[1] + (range[1] - yMin) * axisLeft.spaceTop / 100f : axisLeft.axisMax;
		if (yMax <= yMin) {
			yMax = yMin + 1;
		}
		float[] yLabels = axisLeft.labels(yMin, yMax);
		float pad = dp(8);
		text(axisLeft.textSize, axisLeft.textColor, axisLeft.typeface, Paint.Align.RIGHT);
		float yLabelW = paint.measureText(format(yMax)) + pad;
		float left = pad + (axisLeft.enabled && axisLeft.drawLabels ? yLabelW : 0);
		float right = getWidth() - pad - (axisRight.enabled && axisRight.drawLabels ? yLabelW : 0);
		float bottom = getHeight() - pad - (xAxis.enabled && xAxis.drawLabels ? dp(xAxis.textSize) + pad : 0)
				- (legend.enabled ? dp(12) + pad : 0);
		content.set(left, pad, right, bottom);
		lowestX = Math.max(0, Math.min(lowestX, xCount() - visibleRange()));

		if (drawGridBackground) {
			paint.reset();
			paint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(content, paint);
		}
		for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
			if (!axis.enabled) {
				continue;
			}
			boolean isLeft = axis == axisLeft;
			for (float v : yLabels) {
				// In this stub only the left axis draws horizontal grid lines, whereas
				// MPAndroidChart also draws the right axis's grid lines when that axis is enabled
				// with grid lines on.
				if (axis.drawGridLines && isLeft) {
					line(axis.gridColor, 0.7f, axis.gridDash);
					canvas.drawLine(content.left, yPx(v), content.right, yPx(v), paint);
				}
				if (axis.drawLabels) {
					text(axis.textSize, axis.textColor, axis.typeface, isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
					canvas.drawText(format(v), isLeft ? content.left - pad / 2 : content.right + pad / 2,
							yPx(v) + dp(axis.textSize) / 3, paint);
				}
			}
			if (axis.drawAxisLine) {
				line(axis.axisLineColor, 1f, null);
				float x = isLeft ? content.left : content.right;
				canvas.drawLine(x, content.top, x, content.bottom, paint);
			}
		}
		if (axisLeft.drawZeroLine && yMin < 0 && yMax > 0) {
			line(Color.GRAY, 1f, null);
			canvas.drawLine(content.left, yPx(0), content.right, yPx(0), paint);
		}
		drawXAxis(canvas, pad);

		canvas.save();
		canvas.clipRect(content);
		drawContent(canvas);
		if (highlightX >= 0) {
			line(Color.rgb(255, 187, 115), 1f, highlightDash());
			canvas.drawLine(xPx(highlightX + 0.5f), content.top, xPx(highlightX + 0.5f), content.bottom, paint);
		}
		canvas.restore();

		if (drawBorders) {
			line(Color.BLACK, 1f, null);
			canvas.drawRect(content, paint);
		}
		if (legend.enabled) {
			float x = content.left, y = getHeight() - pad;
			for (IDataSet<? extends Entry> set : data.getDataSets()) {
				paint.reset();
				paint.setColor(set.getColor());
				paint.setStrokeWidth(dp(2));
				if (legend.form == Legend.LegendForm.LINE) {
					canvas.drawLine(x, y - dp(4), x + dp(10), y - dp(4), paint);
				} else {
					canvas.drawRect(x, y - dp(9), x + dp(8), y - dp(1), paint);
				}
				text(10, Color.BLACK, null, Paint.Align.LEFT);
				canvas.drawText(set.getLabel(), x + dp(14), y, paint);
				x += dp(24) + paint.measureText(set.getLabel());
			}
		}
		if (description != null && description.length() > 0) {
			text(8, Color.BLACK, null, Paint.Align.RIGHT);
			canvas.drawText(description, getWidth() - pad, getHeight() - pad, paint);
		}
	}

	private void drawXAxis(Canvas canvas, float pad) {
		if (!xAxis.enabled) {
			return;
		}
		List<String> labels = data.getXVals();
		text(xAxis.textSize, xAxis.textColor, xAxis.typeface, Paint.Align.CENTER);
		int step = xAxis.labelsToSkip + 1;
		if (xAxis.labelsToSkip < 0) {
			float widest = 0;
			for (String s : labels) {
				widest = Math.max(widest, paint.measureText(s));
			}
			float slot = content.width() / visibleRange();
			step = Math.max(1, (int) Math.ceil((widest + xAxis.spaceBetweenLabels * paint.measureText("h")) / slot));
		}
		for (int i = (int) lowestX; i < labels.size() && i <= lowestX + visibleRange(); i++) {
			float x = xPx(i + 0.5f);
			if (xAxis.drawGridLines) {
				line(xAxis.gridColor, 0.7f, xAxis.gridDash);
				canvas.drawLine(x, content.top, x, content.bottom, paint);
			}
			if (xAxis.drawLabels && i % step == 0 && labels.get(i).length() > 0) {
				text(xAxis.textSize, xAxis.textColor, xAxis.typeface, Paint.Align.CENTER);
				canvas.drawText(labels.get(i), x, content.bottom + pad / 2 + dp(xAxis.textSize), paint);
			}
		}
		if (xAxis.drawAxisLine) {
			line(xAxis.axisLineColor, 1f, null);
			canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
		}
	}

	/** Draws the data into the content rectangle (canvas already clipped to it). */
	protected abstract void drawContent(Canvas canvas);

	/** Dash of the highlight line, or null for a solid one. */
	protected abstract float[] highlightDash();

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!touchEnabled || data == null) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				dragged = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (dragEnabled && Math.abs(ev.getX() - downX) > dp(8)) {
					dragged = true;
					getParent().requestDisallowInterceptTouchEvent(true);
					lowestX -= (ev.getX() - lastX) / content.width() * visibleRange();
					invalidate();
				}
				lastX = ev.getX();
				return true;
			case MotionEvent.ACTION_UP:
				if (!dragged) {
					select((int) Math.floor(lowestX + (ev.getX() - content.left) / content.width() * visibleRange()));
				}
				return true;
			default:
				return true;
		}
	}

	/** A tap selects the first value found at the tapped x index, and tells the listener. */
	private void select(int xIndex) {
		List<? extends IDataSet<? extends Entry>> sets = data.getDataSets();
		for (int s = 0; s < sets.size(); s++) {
			for (Entry e : sets.get(s).getYVals()) {
				if (e.getXIndex() == xIndex) {
					highlightX = xIndex;
					invalidate();
					if (listener != null) {
						listener.onValueSelected(e, s, new Highlight(xIndex, s));
					}
					return;
				}
			}
		}
		highlightX = -1;
		invalidate();
		if (listener != null) {
			listener.onNothingSelected();
		}
	}
}
