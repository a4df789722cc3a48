/*
 * Year, month and day wheels all use a NumberAdapter, a run of consecutive integers, where a wheel
 * index is the value minus the adapter's start. Whenever the year or month wheel changes, the day
 * wheel gets a new adapter sized to that month's length. OK reads the three indexes back, turns
 * them into a zero-padded date string for the listener and closes; any other click only closes.
 */
package com.solvalix.cupcx.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solvalix.cupcx.R;
import com.solvalix.cupcx.widget.wheelview.OnWheelChangedListener;
import com.solvalix.cupcx.widget.wheelview.WheelAdapter;
import com.solvalix.cupcx.widget.wheelview.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Centred date popup with year, month and day wheels; OK hands the date as "yyyy-MM-dd" to the
 * listener and closes, cancel only closes. The day wheel follows the month's length.
 */
public class PopWindow_wheelStyle extends PopupWindow implements View.OnClickListener, OnWheelChangedListener {
	private static final int MIN_YEAR = 1900;
	private Activity context;
	private OnWheelSureListener listener;
	private WheelView wheel_year, wheel_month, wheel_day;

	public PopWindow_wheelStyle(Activity context, OnWheelSureListener listener) {
		this.context = context;
		this.listener = listener;
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.poplayout_wheel, null);
		setContentView(view);
		wheel_year = (WheelView) view.findViewById(R.id.wheel_year);
		wheel_month = (WheelView) view.findViewById(R.id.wheel_month);
		wheel_day = (WheelView) view.findViewById(R.id.wheel_day);
		view.findViewById(R.id.tev_wheelPop_ok).setOnClickListener(this);
		view.findViewById(R.id.tev_wheelPop_cancel).setOnClickListener(this);
		// Years run from MIN_YEAR to the current year inclusive, so index 0 is 1900.
		wheel_year.setAdapter(new NumberAdapter(MIN_YEAR, Calendar.getInstance().get(Calendar.YEAR)));
		wheel_month.setAdapter(new NumberAdapter(1, 12));
		// The day wheel is filled before any listener is added, so it has items even if the user
		// never moves a wheel.
		updateDays();
		wheel_year.addChangingListener(this);
		wheel_month.addChangingListener(this);
		int width = context.getWindowManager().getDefaultDisplay().getWidth();
		setWidth(width * 7 / 8);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setAnimationStyle(R.style.anim_centerInOut);
	}

	/** Month and day count from 1. */
	public void setCurrentItem(int year, int month, int day) {
		// Wheel indexes are offsets from each adapter's start: year 2020 becomes index 120 and
		// month 3 becomes index 2.
		wheel_year.setCurrentItem(year - MIN_YEAR);
		wheel_month.setCurrentItem(month - 1);
		// The day wheel is resized before the day is set, so the new day is clamped to the new
		// month's length rather than to the old one.
		updateDays();
		wheel_day.setCurrentItem(day - 1);
	}

	public void show(View parent) {
		if (!isShowing()) {
			showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Calendar months are zero-based, like the month wheel's index, so index 1 with year index
		// 124 is February 2024, giving 29 days.
		c.set(MIN_YEAR + wheel_year.getCurrentItem(), wheel_month.getCurrentItem(), 1);
		// Replacing the adapter keeps the day index but clamps it, so day 31 becomes day 28 when
		// February of a non-leap year is chosen.
		wheel_day.setAdapter(new NumberAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	@Override
	public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
		updateDays();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tev_wheelPop_ok && listener != null) {
			// Locale.US keeps the digits ASCII whatever the device language is.
			listener.onWheelSure(String.format(Locale.US, "%04d-%02d-%02d", MIN_YEAR + wheel_year.getCurrentItem(),
					wheel_month.getCurrentItem() + 1, wheel_day.getCurrentItem() + 1));
		}
		// Reached for both buttons, so the popup closes whether or not a date was delivered.
		dismiss();
	}

	/**
	 * Items are min..max inclusive: 1..12 gives 12 items, and the longest label is the digit count
	 * of max.
	 */
	private static class NumberAdapter implements WheelAdapter {
		private final int min, max;

		NumberAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public String getItem(int index) {
			return String.valueOf(min + index);
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public int getMaximumLength() {
			return String.valueOf(max).length();
		}
	}
}
