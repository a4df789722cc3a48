/*
 * Extends a ListView so that touches can be held back while the adapter is locked. The adapter
 * must be a MyQuilyAdapter, and the view keeps it from setAdapter. While the adapter's
 * mLockOnTouch is set, down and move events are consumed, and any scroll view the adapter
 * remembers is handed back to it and cleared. The up event clears the lock.
 */
package com.solvalix.cupcx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solvalix.cupcx.compent.adapter.MyQuilyAdapter;

public class HorizontalSlideDeleteListView extends ListView {

    private MyQuilyAdapter mqadapter;

    /**
     * Only ever reset to 0 here.
     */
    private int flag = 0;

    public HorizontalSlideDeleteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reads the adapter kept by setAdapter, so an adapter must be set before touch events
        // arrive.
        if (mqadapter.mLockOnTouch) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) {
                flag = 0;
                if (mqadapter.mScrollView != null) {
                    // Passes the remembered row view to the adapter's own scrollView and then
                    // forgets it, so this happens once per lock.
                    mqadapter.scrollView(mqadapter.mScrollView, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    mqadapter.mScrollView = null;
                }
                // Returning true consumes the event, so the list neither scrolls nor sends it to
                // its rows.
                return true;
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                // The up event still falls through to the list after the lock is released.
                mqadapter.mLockOnTouch = false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException for any other adapter type.
        mqadapter = (MyQuilyAdapter) adapter;
    }

}
