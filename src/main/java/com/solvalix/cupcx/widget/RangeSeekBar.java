/*
 * Thumbs sit in one list and each stores its value in hours (x) plus a ready-made label, both
 * worked out from the same rounded minute count. Drawing and hit-testing share one linear mapping
 * between hours and pixels, inset by the thumb radius at both ends. A touch-down grabs the nearest
 * thumb within reach; moves set its value from the finger's x and report each step, and release or
 * cancel reports the end of the gesture.
 */
package com.solvalix.cupcx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.solvalix.cupcx.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One bar from min to max hours with a draggable thumb per reminder time. A thumb's x is its value
 * in hours, kept to five-minute steps, and its text the time "H:mm". Thumbs may pass each other.
 */
public class RangeSeekBar<T extends Number> extends View {
	private final double min, max;
	/**
	 * Kept in insertion order; the order only matters for hit-testing ties.
	 */
	private final ArrayList<Thumb> thumbs = new ArrayList<Thumb>();
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private final float radius;
	/**
	 * The thumb being dragged, or null; drawn larger while set.
	 */
	private Thumb pressed;
	private OnRangeSeekBarChangeListener<T> listener;

	public class Thumb {
		public double x;
		public String text;

		Thumb(double value) {
			setValue(value);
		}

		void setValue(double value) {
			// The value is clamped to min..max, then rounded to the nearest twelfth of an hour:
			// 7.43 h gives 89.16, rounded to 89, so 445 minutes, x 7.4167 and text "7:25".
			int minutes = (int) Math.round(Math.max(min, Math.min(max, value)) * 12) * 5;
			x = minutes / 60.0;
			text = String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60);
		}
	}

	public interface OnRangeSeekBarChangeListener<T extends Number> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, RangeSeekBar<T>.Thumb value);

		void onOutChange();
	}

	public RangeSeekBar(T min, T max, Context context) {
		super(context);
		this.min = min.doubleValue();
		this.max = max.doubleValue();
		density = context.getResources().getDisplayMetrics().density;
		radius = 10 * density;
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(4 * density);
		linePaint.setTextSize(12 * density);
		linePaint.setTextAlign(Paint.Align.CENTER);
		thumbPaint.setColor(context.getResources().getColor(R.color.blue));
	}

	public void removeAll() {
		thumbs.clear();
		invalidate();
	}

	public void addSeekBarItem(T value) {
		thumbs.add(new Thumb(value.doubleValue()));
		invalidate();
	}

	/**
	 * Returns the live list, so changes a caller makes to it show on the next draw.
	 */
	public ArrayList<Thumb> getThumbs() {
		return thumbs;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	/**
	 * Maps min..max onto radius..width-radius so whole thumbs fit at both ends; xToValue below is
	 * its inverse.
	 */
	private float valueToX(double value) {
		return (float) (radius + (value - min) / (max - min) * (getWidth() - 2 * radius));
	}

	private double xToValue(float x) {
		return min + (x - radius) / (getWidth() - 2 * radius) * (max - min);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the full offered width and a 48dp height unless the parent imposes another.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize((int) (48 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = getHeight() / 3f;
		canvas.drawLine(radius, y, getWidth() - radius, y, linePaint);
		// Hour labels every six hours under the bar.
		for (int h = (int) Math.ceil(min / 6) * 6; h <= max; h += 6) {
			canvas.drawText(String.valueOf(h), valueToX(h), getHeight() - 4 * density, linePaint);
		}
		for (Thumb t : thumbs) {
			canvas.drawCircle(valueToX(t.x), y, t == pressed ? radius * 1.3f : radius, thumbPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = null;
			// Only thumbs within three radii of the finger can be grabbed; the <= test lets a
			// later thumb win a tie with an earlier one.
			float best = 3 * radius;
			for (Thumb t : thumbs) {
				float d = Math.abs(valueToX(t.x) - event.getX());
				if (d <= best) {
					best = d;
					pressed = t;
				}
			}
			if (pressed == null) {
				// Returning false here means this view gets none of the following events of this
				// gesture.
				return false;
			}
			if (getParent() != null) {
				// Keeps scrolling parents from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pressed != null) {
				// setValue clamps, so dragging past either end pins the thumb at min or max.
				pressed.setValue(xToValue(event.getX()));
				if (listener != null) {
					listener.onRangeSeekBarValuesChanged(this, pressed);
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The listener's onOutChange runs once per gesture that grabbed a thumb, whether or
			// not the thumb moved.
			pressed = null;
			if (listener != null) {
				listener.onOutChange();
			}
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
