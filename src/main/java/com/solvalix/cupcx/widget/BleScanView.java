/*
 * Draws a radar-style scanning animation: a background image, a ring image rotating about the
 * background's centre, and a fixed centre image on top. init scales all three bitmaps by the same
 * factor so the background fills the screen width, then computes the ring's rectangle and the
 * rotation pivot from the scaled sizes. The angle in trangle is shared by two writers. onDraw
 * advances it by one degree each frame and schedules the next frame 10 ms later. The optional
 * timer from reFresh advances it every 20 ms from another thread. Both writers synchronize on the
 * view.
 */
package com.solvalix.cupcx.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.solvalix.cupcx.R;

import java.util.Timer;
import java.util.TimerTask;

public class BleScanView extends View {
    private Timer timer;
    private Paint paint;
    /**
     * Replaced by scaled copies in init; onDraw uses only the scaled versions.
     */
    private Bitmap img_bg, img_point, img_side;
    /**
     * Current rotation in degrees; both update paths keep it between 1 and 360 once it has been
     * stepped.
     */
    private int trangle = 0;
    /**
     * Set from the scaled background, so they fix both the measured size and the centre used for
     * every drawing.
     */
    private int bgWidth, bgHeight, sWidth = 0;
    private Context context;
    /**
     * Destination for the ring bitmap, centred on the background; the canvas rotation turns it in
     * place.
     */
    RectF target;
    private int fCenterX;
    private int fCenterY;

    public BleScanView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BleScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        img_bg = BitmapFactory.decodeResource(context.getResources(), R.mipmap.conn_scansbg);
        img_point = BitmapFactory.decodeResource(context
                .getResources(), R.mipmap.scans);
        img_side = BitmapFactory.decodeResource(context
                .getResources(), R.mipmap.conn_scancirle);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        sWidth = dm.widthPixels;
        // Example: a 1080 px screen and a 540 px background give 2.0, so every image doubles and
        // keeps its size relative to the others.
        float scaleFactor = sWidth / (img_bg.getWidth() + 0.0f);
        img_bg = scale(img_bg, scaleFactor);
        img_point = scale(img_point, scaleFactor);
        img_side = scale(img_side, scaleFactor);

        bgWidth = img_bg.getWidth();
        bgHeight = img_bg.getHeight();
        target = new RectF();
        // Integer halves: with a 1080 px background and a 601 px ring this gives 240..840, a 600
        // px box, so the ring may be resampled by a pixel.
        target.left = bgWidth / 2 - img_side.getWidth() / 2;
        target.top = bgHeight / 2 - img_side.getHeight() / 2;
        target.right = bgWidth / 2 + img_side.getWidth() / 2;
        target.bottom = bgHeight / 2 + img_side.getHeight() / 2;
        /**
         * rotate fcenterX fcenterY;
         */
        fCenterX = bgWidth / 2;
        fCenterY = bgHeight / 2;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always takes the scaled background size.
        setMeasuredDimension(bgWidth, bgHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(img_bg, 0, 0, paint);
        // Shares the lock with the timer task so both never step the angle at the same moment.
        synchronized (this) {
            // Resetting at 360 and then adding one keeps the angle in 1..360.
            if (trangle >= 360) {
                trangle = 0;
            }
            trangle += 1;
        }
        // save/restore limits the rotation to the ring; the centre image below is drawn unrotated.
        canvas.save();
        canvas.rotate(trangle, fCenterX, fCenterY);
        // Adds bitmap filtering so the rotated ring is smoothed rather than jagged.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(img_side, null, target, paint);

        canvas.restore();
        canvas.drawBitmap(img_point, bgWidth / 2 - img_point.getWidth() / 2,
                bgHeight / 2 - img_point.getHeight() / 2, paint);
        // Keeps the animation running by asking for another frame about every 10 ms.
        postInvalidateDelayed(10);
    }

    public void reFresh() {
        // Each call creates a new Timer and keeps only the latest in the field.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (BleScanView.this) {
                    // Same 1..360 wrap as onDraw: 360 % 360 + 1 gives 1.
                    trangle = trangle % 360 + 1;
                }
                // The task runs on the timer thread, so it uses postInvalidate rather than
                // invalidate.
                postInvalidate();
            }
        }, 1000, 20);
    }

    /**
     * Cancels the timer from reFresh and clears it, so a later reFresh starts a new one; the
     * frame-by-frame step in onDraw is unaffected.
     */
    public void stopCircle() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    private static Bitmap scale(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Passing true turns on filtering, which smooths the image when it is scaled up or down.
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        return resizeBmp;
    }
}
