/*
 * Draws a circle outline sized from the screen width and moves a bitmap dot around it as a timer
 * advances an angle in degrees. initPaint derives every size once, and onDraw strokes the circle
 * and asks calDot where to put the dot. startAnim runs a timer thread that bumps the angle and
 * posts redraws until one full turn. stopCircle cancels that timer, and the angle is shared
 * between the timer thread and drawing.
 */
package com.solvalix.cupcx.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.solvalix.cupcx.R;

import java.util.Timer;
import java.util.TimerTask;

public class XPointView extends View {

	private float density = 0;
	/**
	 * 圆弧进度
	 */
	private int pro = 0;
	/**
	 * Side length of the square view in pixels, 69% of the screen width; a 1080-pixel screen gives
	 * 745.
	 */
	private int width = 0;
	private int sWidth = 0;
	// 圆弧宽度
	private float arcWidth = 0f;
	// 绘制圆
	private float cWidth = 0f;
	private float distance = 0;
	// 点的bitmap
	private Bitmap dot;
	// 点的宽度
	private int pWidth = 0;
	private float pX = 0f;
	private float pY = 0f;
	// 第几象限
	private int quater = 3;

	private Paint paint2;
	// 定时器
	private Timer timer;
	private Context context;
	private RectF rectf;
	private RectF rectP;
	private boolean isRunning = false;

	public XPointView(Context context) {
		super(context);
		this.context = context;
		initPaint();
	}

	public XPointView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		initPaint();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's specs, so the view is always a square of side width.
		setMeasuredDimension(width, width);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

	}

	/**
	 * 初始化相关变量
	 */
	private void initPaint() {
		Resources resources = context.getResources();
		// 获得设备信息
		DisplayMetrics dm = resources.getDisplayMetrics();
		density = dm.density;
		sWidth = dm.widthPixels;
		width = (int) (sWidth * 0.69);
		arcWidth = 4 * density;
		dot = BitmapFactory.decodeResource(resources, R.mipmap.x);
		pWidth = dot.getWidth() > dot.getHeight() ? dot.getWidth() : dot
				.getHeight();
		// 圆弧
		cWidth = (width - arcWidth - pWidth) / 2;
		distance = arcWidth / 2 + pWidth / 2;
		pX = arcWidth / 2 + pWidth / 2;
		pY = width - distance - pWidth / 2;

		paint2 = new Paint();
		paint2.setAntiAlias(true);
		paint2.setStrokeCap(Paint.Cap.ROUND);
		paint2.setColor(resources.getColor(R.color.blue_mainArc));
		paint2.setStrokeWidth(arcWidth);
		paint2.setStyle(Paint.Style.STROKE);

		// Inset by half the stroke plus half the dot, so this circle's radius matches cWidth and
		// the dot rides on the stroke.
		rectf = new RectF(distance, distance, width - distance, width
				- distance);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 画园
		canvas.drawArc(rectf, 0, 360, false, paint2);
		calDot();
		canvas.drawBitmap(dot, pX, pY, paint2);

	}

	/**
	 * 计算旋转点
	 */
	private void calDot() {
		quater = getQuater();
		if (quater == 3) {
			// With pro 0 the dot centre sits 45 degrees below the left horizontal, giving a
			// top-left of about (108.5, 605.5) for the sizes above; at pro 45 it reaches the
			// leftmost point.
			pX = (float) ((width / 2 - cWidth
					* Math.cos(Math.toRadians(45 - pro)) - pWidth / 2));
			pY = (float) ((width / 2 + cWidth
					* Math.sin(Math.toRadians(45 - pro)) - pWidth / 2));
		} else if (quater == 2) {
			pX = (float) ((width / 2 - cWidth
					* Math.cos(Math.toRadians(pro - 45)) - pWidth / 2));
			pY = (float) (width / 2 - cWidth
					* Math.sin(Math.toRadians(pro - 45)) - pWidth / 2);
		} else if (quater == 1) {
			pX = (float) (width / 2 + cWidth
					* Math.sin(Math.toRadians(pro - 135)) - pWidth / 2);
			pY = (float) (width / 2 - cWidth
					* Math.cos(Math.toRadians(pro - 135)) - pWidth / 2);
		} else {
			pX = (float) (width / 2 + cWidth
					* Math.cos(Math.toRadians(pro - 225)) - pWidth / 2);
			pY = (float) (width / 2 + cWidth
					* Math.sin(Math.toRadians(pro - 225)) - pWidth / 2);
		}

	}

	private int getQuater() {
		if (pro <= 45) {
			return 3;
		} else if (!(pro <= 45 && pro > 135)) {
			return 2;
		} else {
			if (!(pro <= 135 && pro > 225)) {
				return 1;
			} else {
				if (pro <= 225 && pro > 270) {
					return 5;
				} else {
					return 4;
				}
			}
		}
	}

	public void startAnim() {
		// Starts only from rest, so a call while already running does nothing.
		if (pro == 0 && timer == null) {
			isRunning = true;
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					if (pro < 360) {
						pro += 1;
						XPointView.this.postInvalidate();
					} else {
						pro = 0;
						stopCircle();
						XPointView.this.postInvalidate();
					}
				}
			}, 100L, 10);
		}

	}

	/**
	 * 停止定时器
	 */
	public synchronized void stopCircle() {
		// pro is reset here, so startAnim can run again after an early stop.
		pro = 0;
		if (timer != null) {
			isRunning = false;
			timer.cancel();
			timer = null;
		}
	}

}
