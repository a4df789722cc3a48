/*
 * Draws a round gauge whose inside fills with a moving wave up to a set percentage. Each onDraw
 * redraws an offscreen bitmap with a filled circle, then draws the wave path over it with SRC_IN
 * so that only the part inside the circle stays. That bitmap is drawn inside a stroked ring. The
 * frame then schedules another redraw 10 ms later and shifts the wave by speed pixels each time.
 */
package com.solvalix.cupcx.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.solvalix.cupcx.R;

public class WaveLoadingView extends View {

	private int sWidth = 0;
	private float density = 0;
	private Paint mSRCPaint;
	private Path mPath;
	private Paint mPaint;
	private Paint paint;
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private int mWidth = 0;
	private float arcWidth = 0;
	private RectF rectf;
	private int y = 0;
	private int x = 0;
	private PorterDuffXfermode mMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	private int mPercent = 0;
	private int speed = 2;
	private int contorlHeight = 10;
	private Context context;

	public WaveLoadingView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public WaveLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		sWidth = dm.widthPixels;
		density = dm.density;
		// The circle's diameter is 60% of the screen width; the measured size adds the ring width
		// on each side.
		mWidth = sWidth * 6 / 10;
		arcWidth = 5 * density;
		contorlHeight = (int) (15 * density);
		mPath = new Path();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(resources.getColor(R.color.blue_mainArc));
		paint.setStrokeWidth(arcWidth);
		paint.setStyle(Paint.Style.STROKE);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setAlpha(100);
		mPaint.setColor(resources.getColor(R.color.blue_mainWater0));

		mSRCPaint = new Paint();
		mSRCPaint.setAntiAlias(true);
		mSRCPaint.setColor(resources.getColor(R.color.blue_mainWater1));

		rectf = new RectF(arcWidth, arcWidth, mWidth + arcWidth, mWidth + arcWidth);

		// The offscreen bitmap is reused on every frame and erased before each redraw.
		mBitmap = Bitmap.createBitmap(mWidth, mWidth, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		y = mWidth;

		// The parent's specs are ignored.
		setMeasuredDimension((int) (mWidth + arcWidth * 2), (int) (mWidth + arcWidth * 2));

	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The wave repeats every mWidth pixels, so resetting the offset once it passes mWidth
		// keeps the shape continuous.
		if (x > mWidth ) {
			x = 0;
		}
		x += speed;

		mPath.reset();
		// 水位高度随百分比变化
		y = (int) ((1 - mPercent / 100f) * mWidth);
		// Two wavelengths of two quadratic arcs each start one width to the left, so the shifted
		// path still covers the circle; the lines after them close the path down to the bottom.
		mPath.moveTo(-mWidth + x, y);
		mPath.quadTo(-3 * mWidth / 4 + x, y - contorlHeight, -mWidth / 2 + x, y);
		mPath.quadTo(-mWidth / 4 + x, y + contorlHeight, 0 + x, y);
		mPath.quadTo(mWidth / 4 + x, y - contorlHeight, mWidth / 2 + x, y);
		mPath.quadTo(3 * mWidth / 4 + x, y + contorlHeight, mWidth + x, y);

		mPath.lineTo(mWidth + x, mWidth);
		mPath.lineTo(-mWidth + x, mWidth);
		mPath.lineTo(-mWidth + x, y);
		mBitmap.eraseColor(Color.parseColor("#00000000"));
		mCanvas.drawCircle(mWidth / 2, mWidth / 2, (mWidth - arcWidth) / 2, mSRCPaint);

		canvas.drawArc(rectf, 0, 360, false, paint);
		// SRC_IN keeps the wave only where the circle's pixels already are.
		mPaint.setXfermode(mMode);
		mCanvas.drawPath(mPath, mPaint);
		mPaint.setXfermode(null);
		canvas.drawBitmap(mBitmap, arcWidth, arcWidth, null);

		// Rescheduling from onDraw keeps the animation running for as long as the view is drawn.
		postInvalidateDelayed(10);
	}

	public void setGridentColor() {
	}

	public void setSpeed(int speed) {
		// Zero or negative speeds fall back to 2 px per frame.
		this.speed = speed > 0 ? speed : 2;
	}

	public void setPercent(int percent) {
		// Values above 100 are clamped to 100; no redraw is requested here, so the running
		// animation picks up the new level on its next frame.
		if (percent <= 100) {
			mPercent = percent;
		} else {
			mPercent = 100;
		}
	}
}
