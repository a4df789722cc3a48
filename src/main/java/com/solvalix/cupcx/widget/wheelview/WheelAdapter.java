/*
 * Supplies wheel item text, item count and maximum item length.
 */
package com.solvalix.cupcx.widget.wheelview;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {

    String getItem(int index);

    int getItemsCount();

    int getMaximumLength();

}
