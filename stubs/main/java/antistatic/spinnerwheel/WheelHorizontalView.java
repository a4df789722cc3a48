/*
 * Stand-in for android-spinnerwheel's antistatic.spinnerwheel.WheelHorizontalView (library not on
 * Maven Central): shows five items in a row with the current one in the middle. Dragging slides
 * the row and settles on the item that ends up in the middle (a fling carries on further);
 * tapping an item makes it current.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

public class WheelHorizontalView extends AbstractWheel {
	/**
	 * Fixed at five in this stub; in the library, setVisibleItems sets how many items are shown.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private View[] itemViews = new View[0];
	private final Paint dividerPaint = new Paint();
	private float downX;
	private float offset;
	private boolean dragging;
	private VelocityTracker velocityTracker;

	public WheelHorizontalView(Context context) {
		this(context, null);
	}

	public WheelHorizontalView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelHorizontalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		dividerPaint.setColor(Color.GRAY);
		dividerPaint.setStrokeWidth(2);
	}

	@Override
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		itemViews = new View[viewAdapter == null ? 0 : viewAdapter.getItemsCount()];
		super.setViewAdapter(viewAdapter);
	}

	private int itemWidth() {
		return Math.max(1, getWidth() / VISIBLE_ITEMS);
	}

	private View itemView(int index) {
		if (itemViews[index] == null) {
			View view = viewAdapter.getItem(index, null, null);
			// Measured and laid out by this wheel, outside any parent.
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			itemViews[index] = view;
		}
		return itemViews[index];
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = (int) (48 * getResources().getDisplayMetrics().density);
		if (getItemsCount() > 0) {
			View view = itemView(currentItem);
			view.measure(MeasureSpec.makeMeasureSpec(Math.max(1, width / VISIBLE_ITEMS), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = Math.max(height, view.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = itemWidth();
		int h = getHeight();
		float middleLeft = (getWidth() - w) / 2f;
		for (int i = 0; i < getItemsCount(); i++) {
			float left = middleLeft + (i - currentItem) * w + offset;
			if (left + w < 0 || left > getWidth()) {
				continue;
			}
			View view = itemView(i);
			view.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			view.layout(0, 0, w, h);
			// Items away from the middle are dimmed.
			int alpha = i == currentItem && offset == 0 ? 255 : 110;
			canvas.saveLayerAlpha(left, 0, left + w, h, alpha);
			canvas.translate(left, 0);
			view.draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(middleLeft, 0, middleLeft, h, dividerPaint);
		canvas.drawLine(middleLeft + w, 0, middleLeft + w, h, dividerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			dragging = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - downX;
			if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				dragging = true;
			}
			if (dragging) {
				offset = dx;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			int w = itemWidth();
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				// A fling keeps moving for about a fifth of a second at the release speed.
				float travel = offset + velocityTracker.getXVelocity() * 0.2f;
				offset = 0;
				// The new item is set at once, with no settling animation and no scrolling
				// listeners told, unlike the library, which scrolls smoothly to it. The index is
				// clamped, so the wheel never wraps round as a cyclic library wheel can.
				setCurrentItem(currentItem - Math.round(travel / w));
			} else {
				float middleLeft = (getWidth() - w) / 2f;
				setCurrentItem(currentItem + (int) Math.floor((event.getX() - middleLeft) / w));
			}
			recycleTracker();
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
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
