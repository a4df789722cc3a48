package com.solvalix.cupcx.widget.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
	void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this adapter via {@link #registerDataSetObserver(DataSetObserver)}.
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Returns the number of items this adapter contains.
     * @return the number of items this adapter contains.
     */
    int getItemsCount();

    /**
     * Get a WheelView for a data item
     * @param index the index of the item being requested
     * @param convertView the old view to reuse, if possible. Note: You should check that this view is non-null and of an appropriate type before using.
     * @param parent the parent that this view will eventually be attached to
     * @return A WheelView corresponding to the data at the specified position
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Get a empty WheelView 
     * @param convertView the old view to reuse, if possible. Note: You should check that this view is non-null and of an appropriate type before using.
     * @param parent the parent that this view will eventually be attached to
     * @return empty WheelView
     */
    View getEmptyItem(View convertView, ViewGroup parent);
}
