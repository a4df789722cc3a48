/*
 * Draws a circular progress ring with a percentage in its centre. The view is a square sized from
 * the screen width. A white full circle is drawn first, then a blue arc starts at the top and
 * sweeps clockwise by the progress value. setProgress takes that value in degrees (0–360), not
 * percent, and redraws at once.
 */
package com.solvalix.cupcx.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.solvalix.cupcx.R;

public class FirmwareUpView extends View {
    /**
     * 1.半径
     * 2.画圆
     * 3.画扇形
     */
    private Context context;
    private Paint paint, paint2, paint_text;
    private RectF rectf;
    private float density = 0;
    /**
     * Arc sweep in degrees; 360 means complete.
     */
    private int pro = 0;
    /**
     * Side of the square view; onMeasure reports it for both dimensions.
     */
    private int width = 0;
    /*屏幕宽度*/
    private int sWidth = 0;
    /*画笔宽度*/
    private float arcWidth = 0;
    /*百分比*/
    private String percent = "0%";

    public FirmwareUpView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FirmwareUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and always takes width by width.
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Background track: a full white circle, drawn before the arc so the arc sits on top of
        // it.
        canvas.drawArc(rectf, 0, 360, false, paint2);
        // -90 starts the sweep at twelve o'clock; positive values move clockwise.
        canvas.drawArc(rectf, -90, pro, false, paint);
        // Integer division: 180 gives 50%, and 359 gives 99%.
        percent = pro * 100 / 360 + "%";
        // Centres the text by eye: "50%" has three characters, so it starts 30 dp left of centre,
        // with the baseline 11 dp below centre.
        canvas.drawText(percent, width / 2 - percent.length() * 10 * density, width / 2 + 11 * density, paint_text);
    }

    public void setProgress(int pro) {
        this.pro = pro;
        invalidate();
    }

    private void init() {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        density = dm.density;
        sWidth = dm.widthPixels;
        // Example: 1080 * 7 / 11 = 687 px.
        width = sWidth * 7 / 11;
        arcWidth = 6 * density;
        paint = new Paint();
        paint.setAntiAlias(true);
        // 去角
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(resources.getColor(R.color.blue_mainArc));
        paint.setStrokeWidth(arcWidth);
        paint.setStyle(Paint.Style.STROKE);

        paint2 = new Paint();
        paint2.setAntiAlias(true);
        // 去角
        paint2.setStrokeCap(Paint.Cap.ROUND);
        paint2.setColor(resources.getColor(R.color.white));
        paint2.setStrokeWidth(arcWidth);
        paint2.setTextSize(12 * density);
        paint2.setStyle(Paint.Style.STROKE);

        paint_text = new Paint();
        paint_text.setAntiAlias(true);
        paint_text.setColor(resources.getColor(R.color.white));
        paint_text.setTextSize(36 * density);
        // Inset by the stroke width so the stroke, which is centred on the oval, stays inside the
        // view.
        rectf = new RectF(arcWidth, arcWidth, width - arcWidth, width - arcWidth);
    }
}
