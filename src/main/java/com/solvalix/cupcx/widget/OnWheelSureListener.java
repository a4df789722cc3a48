/*
 * Callback that receives the value confirmed on a wheel, passed as a String.
 */
package com.solvalix.cupcx.widget;

public interface OnWheelSureListener {

    void onWheelSure(String weight);

}
