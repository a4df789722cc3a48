package com.solvalix.cupcx.widget.wheelview;

/**
 * Wheel clicked listener interface.
 * <p>The onItemClicked() method is called whenever a wheel item is clicked
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when current item clicked
	 * 
	 * @index - the clicked item index
	 */
	void onItemClicked(WheelView wheel, int index);
}
