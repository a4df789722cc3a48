/*
 * The current index is the only lasting selection; offset holds the pixel shift of a drag in
 * progress and is zero at rest. Rows are drawn around the middle band from the current index and
 * offset, and on release the drag (plus a fling estimate) or the tapped row is turned into a new
 * index through setCurrentItem, the single place that clamps and notifies listeners.
 */
package com.solvalix.cupcx.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.solvalix.cupcx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items from a WheelAdapter, five rows with the current item in the middle.
 * Dragging slides the rows and settles on the one that ends up in the middle (a fling carries on
 * further); tapping a row makes it current. Changing listeners hear every change of the current item.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private WheelAdapter adapter;
	/**
	 * Always within 0..count-1 once an adapter with items is set; stays 0 while there are none.
	 */
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int selectedColor;
	private float downY;
	/**
	 * Pixel shift of all rows during a drag; positive when the finger moved down.
	 */
	private float offset;
	private boolean dragging;
	private VelocityTracker velocityTracker;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		selectedColor = context.getResources().getColor(R.color.blue);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(selectedColor);
		linePaint.setStrokeWidth(2);
	}

	/** Sets the items; the current item is kept, clamped to the new count. */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Clamps silently without telling listeners: index 30 becomes 27 after a switch to a
		// 28-item adapter.
		currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
		invalidate();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(count - 1, index));
		// Listeners hear only real changes, after the index is already updated.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int rowHeight() {
		// At least 1 so divisions by the row height cannot hit zero before layout.
		return Math.max(1, getHeight() / VISIBLE_ITEMS);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The preferred height is 36dp per visible row.
		int height = (int) (VISIBLE_ITEMS * 36 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = rowHeight();
		float middleTop = (getHeight() - h) / 2f;
		textPaint.setTextSize(h * 0.5f);
		for (int i = 0; i < getItemsCount(); i++) {
			// With height 500 and rows of 100, middleTop is 200, so the next item's top is 300
			// plus any drag offset.
			float top = middleTop + (i - currentItem) * h + offset;
			// Rows wholly above or below the view are skipped.
			if (top + h < 0 || top > getHeight()) {
				continue;
			}
			// The middle item is highlighted only at rest, not while rows are sliding.
			textPaint.setColor(i == currentItem && offset == 0 ? selectedColor : Color.GRAY);
			// Ascent is negative, so this baseline centres the glyphs vertically within the row.
			canvas.drawText(adapter.getItem(i), getWidth() / 2f,
					top + (h - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
		}
		canvas.drawLine(0, middleTop, getWidth(), middleTop, linePaint);
		canvas.drawLine(0, middleTop + h, getWidth(), middleTop + h, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Disabled or empty wheels ignore touches, and returning false means the rest of the
		// gesture is not delivered here.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		// One tracker serves each gesture; it is recycled on release or cancel.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - downY;
			// Moves within the touch slop leave dragging false, so a small wobble still counts as
			// a tap.
			if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				dragging = true;
			}
			if (dragging) {
				offset = dy;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			int h = rowHeight();
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				// A fling keeps moving for about a fifth of a second at the release speed.
				float travel = offset + velocityTracker.getYVelocity() * 0.2f;
				offset = 0;
				// Dragging down shows earlier items: with rows of 100 and travel 260, round(2.6)
				// is 3, so the index drops by 3 before clamping.
				setCurrentItem(currentItem - Math.round(travel / h));
			} else {
				float middleTop = (getHeight() - h) / 2f;
				// A tap selects by its row relative to the middle one: y 50 with middleTop 200 and
				// rows of 100 gives floor(-1.5) = -2, two items up.
				setCurrentItem(currentItem + (int) Math.floor((event.getY() - middleTop) / h));
			}
			recycleTracker();
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel drops the drag without changing the current item.
			offset = 0;
			recycleTracker();
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	private void recycleTracker() {
		velocityTracker.recycle();
		velocityTracker = null;
	}
}
