/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not on Maven Central: only what the app calls. */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** A polyline through the values, with circles at them and an optional fill below. Sizes in dp. */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
	private float[] dash, highlightDash;
	private int circleColor = getColor();
	private float lineWidth = 1f, circleRadius = 4f, valueTextSize = 9f;
	private boolean drawCircleHole = true, drawFilled = false;
	private Drawable fillDrawable;

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public void enableDashedLine(float lineLength, float spaceLength, float phase) {
		dash = new float[]{lineLength, spaceLength, phase};
	}

	public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
		highlightDash = new float[]{lineLength, spaceLength, phase};
	}

	@Override
	public float[] getDash() {
		return dash;
	}

	@Override
	public float[] getHighlightDash() {
		return highlightDash;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	@Override
	public int getCircleColor() {
		return circleColor;
	}

	/**
	 * Stores any width as given, in dp, while MPAndroidChart clamps the line width to between 0.2
	 * and 10 and converts it to pixels.
	 */
	public void setLineWidth(float width) {
		lineWidth = width;
	}

	@Override
	public float getLineWidth() {
		return lineWidth;
	}

	public void setCircleRadius(float radius) {
		circleRadius = radius;
	}

	@Override
	public float getCircleRadius() {
		return circleRadius;
	}

	public void setDrawCircleHole(boolean enabled) {
		drawCircleHole = enabled;
	}

	@Override
	public boolean isDrawCircleHole() {
		return drawCircleHole;
	}

	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	@Override
	public float getValueTextSize() {
		return valueTextSize;
	}

	public void setDrawFilled(boolean filled) {
		drawFilled = filled;
	}

	@Override
	public boolean isDrawFilled() {
		return drawFilled;
	}

	public void setFillDrawable(Drawable drawable) {
		fillDrawable = drawable;
	}

	@Override
	public Drawable getFillDrawable() {
		return fillDrawable;
	}
}
