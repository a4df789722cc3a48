package com.solvalix.cupcx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.solvalix.cupcx.R;

/**
 * Side menu: a horizontal scroller whose single row holds the menu and then the content. The menu
 * is as wide as the screen less rigthtPadding; scrolled to it the menu is open, scrolled past it
 * the content fills the screen and the menu is closed.
 */
public class SliddingMenu extends HorizontalScrollView {

	public boolean mIsOpen = false;
	private int menuWidth;
	private final int rightPadding;
	private boolean measured = false;

	public SliddingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QQSliddingMenu);
		rightPadding = a.getDimensionPixelSize(R.styleable.QQSliddingMenu_rigthtPadding,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
						context.getResources().getDisplayMetrics()));
		a.recycle();
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!measured) {
			int screen = getResources().getDisplayMetrics().widthPixels;
			ViewGroup row = (ViewGroup) getChildAt(0);
			menuWidth = screen - rightPadding;
			row.getChildAt(0).getLayoutParams().width = menuWidth;
			row.getChildAt(1).getLayoutParams().width = screen;
			measured = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		scrollTo(mIsOpen ? 0 : menuWidth, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// A drag ends open or closed, whichever side is nearer.
			mIsOpen = getScrollX() < menuWidth / 2;
			smoothScrollTo(mIsOpen ? 0 : menuWidth, 0);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void toggleMenu() {
		mIsOpen = !mIsOpen;
		smoothScrollTo(mIsOpen ? 0 : menuWidth, 0);
	}
}
