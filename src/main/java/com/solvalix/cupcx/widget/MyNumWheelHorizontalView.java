/*
 * Subclasses the spinnerwheel library's horizontal wheel without adding behaviour. Each of its
 * three constructors passes straight to the matching superclass constructor, so it can be declared
 * in XML layouts.
 */
package com.solvalix.cupcx.widget;

import android.content.Context;
import android.util.AttributeSet;

import antistatic.spinnerwheel.WheelHorizontalView;

public class MyNumWheelHorizontalView extends WheelHorizontalView {

    public MyNumWheelHorizontalView(Context context) {
        super(context);
    }

    public MyNumWheelHorizontalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyNumWheelHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
