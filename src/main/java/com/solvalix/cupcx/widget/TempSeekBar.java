/*
 * Draws a two-thumb range bar over a fixed 0 to 100 scale, shows the two chosen temperatures above
 * the thumbs and reports them to a listener. getPos maps a value to an x position and computRange
 * maps it back, both spanning lineLength pixels from lineStart. A drag moves a thumb only inside a
 * fixed window of values; updateRange then rereads both values from the thumb positions and
 * notifies the listener, while initSeekValue sets both values directly. onDraw recomputes the line
 * height that the touch hit test uses, so hits are tested against the last drawn layout.
 */
package com.solvalix.cupcx.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.solvalix.cupcx.R;

public class TempSeekBar extends View{

    private Paint inRangePaint,  leftRangePaint, rightRangePaint, bmpPaint, textPaint; //画笔
    private Bitmap lowerBmp, upperBmp, bTop1, bTop2, bBottom1, bBottom2, bBottom3;

    private float density ; //像素密度
    private int inRangeColor, leftRangeColor, rightRangeColor, textColor; //滚动线段的颜色
    private float lineWidth = 8, textSize = 10; //滚动线段的宽度
    private int bmpWidth, bmpHeight; //滚动图片的宽度和高度
    /**
     * Set by a down that lands on a thumb and cleared on up or cancel; both flags can be set when
     * the thumbs overlap.
     */
    private boolean isLowerMoving = false; //下面滚动点是否可以移动
    private boolean isUpperMoving = false; //上面滚动点是否可以移动
    /**
     * Given in dp; init turns them into pixels.
     */
    private int paddingLeft = 20, paddingRight = 20, paddingTop = 25, paddingBottom = 25; //四周的padding值
    /**
     * lineLength is set to the screen width, not the view width.
     */
    private int lineLength = 0, lineStart, lineEnd; //线长，起始和结束点座标

    /**
     * These pixel positions are what updateRange derives the values from.
     */
    private int lowerCenterX, upperCenterX; //上下滚动点圆点的x座标
    private int lineHeight; //滚动线段的y座标
    /**
     * smallRange and bigRange are the current low and high values; smallValue and bigValue bound
     * the scale.
     */
    private float smallRange, bigRange, smallValue = 0, bigValue = 100;//最小最大值
    private int popUpHeight, popBottomHeight, textMarginBottom = 10, textHeight;

    private OnRangeChangedListener onRangeChangedListener;

    public interface OnRangeChangedListener{
        void onRangeChanged(float small, float big);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener onRangeChangedListener){
        this.onRangeChangedListener = onRangeChangedListener;
    }

    public TempSeekBar(Context context) {
        super(context);
        init();
    }

    public TempSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TempSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;
        // The scale is laid out against the full screen width, whatever width the view is measured
        // at.
        int sWidth = dm.widthPixels;

        paddingLeft = (int) (paddingLeft * density);
        paddingRight = (int) (paddingRight * density);
        paddingTop = (int) (paddingTop * density);
        paddingBottom = (int) (paddingBottom * density);

        lowerBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.seek_scroll);
        upperBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.seek_scroll);
        bTop1 = BitmapFactory.decodeResource(getResources(), R.mipmap.seek_top1); //上面框1
        bTop2 = BitmapFactory.decodeResource(getResources(), R.mipmap.seek_top2); //上面框2
        bBottom1 = BitmapFactory.decodeResource(getResources(), R.mipmap.seek_bottom1); //下面小方框1
        bBottom2 = BitmapFactory.decodeResource(getResources(), R.mipmap.seek_bottom2); //下面小方框2
        bBottom3 = BitmapFactory.decodeResource(getResources(), R.mipmap.seek_bottom3); //下面小方框3

        inRangeColor = getResources().getColor(R.color.green); //选中线段颜色
        leftRangeColor = getResources().getColor(R.color.blue); //未选中线段颜色
        rightRangeColor = getResources().getColor(R.color.red); //未选中线段颜色
        textColor = getResources().getColor(R.color.white); //文字颜色

        // Example at 1080 px screen width and density 3: each padding is 60 px and the line runs
        // from 60 to 1020.
        lineLength = sWidth;
        lineStart = paddingLeft;
        lineEnd = lineLength - paddingRight;

        lineWidth = density * lineWidth;
        textSize = density * textSize;

        bmpWidth = (int) (upperBmp.getWidth() * density);
        bmpHeight = (int) (upperBmp.getHeight() * density);

        // After these assignments bmpWidth and bmpHeight hold the decoded bitmap's own pixel size,
        // which layout and hit testing use.
        bmpWidth = upperBmp.getWidth();
        bmpHeight = upperBmp.getHeight();

        popUpHeight = bTop1.getHeight();
        popBottomHeight = bBottom1.getHeight();

        // With the example screen, getPos(20) is 20 × 1080 / 100 + 60 = 276.
        smallRange = 20;
        bigRange = 40;
        lowerCenterX = (int) getPos(20);
        upperCenterX = (int) getPos(40);

        initPaint();
    }

    private void initPaint() {
        inRangePaint = new Paint();
        inRangePaint.setAntiAlias(true);
        inRangePaint.setStrokeCap(Paint.Cap.ROUND);
        inRangePaint.setStrokeWidth(lineWidth);
        inRangePaint.setColor(inRangeColor);

        leftRangePaint = new Paint();
        leftRangePaint.setAntiAlias(true);
        leftRangePaint.setStrokeCap(Paint.Cap.ROUND);
        leftRangePaint.setStrokeWidth(lineWidth);
        leftRangePaint.setColor(leftRangeColor);

        rightRangePaint = new Paint();
        rightRangePaint.setAntiAlias(true);
        rightRangePaint.setStrokeCap(Paint.Cap.ROUND);
        rightRangePaint.setStrokeWidth(lineWidth);
        rightRangePaint.setColor(rightRangeColor);

        bmpPaint = new Paint();
        bmpPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(lineWidth);
    }

    /**
     * Determine the width of the View that needs to be.
     */
    private int measureWidth(int measureSpec){
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        if (specMode == MeasureSpec.EXACTLY){
            result = specSize;
        }else{
            // Unless the size is exact, the view asks for both paddings plus room for two thumbs,
            // capped by an AT_MOST limit.
            result = paddingLeft + paddingRight + bmpWidth * 2;
            if (specMode == MeasureSpec.AT_MOST){
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Determine the height of the View that needs to be.
     */
    private int measureHeight(int measureHeight){
        int specMode = MeasureSpec.getMode(measureHeight);
        int specSize = MeasureSpec.getSize(measureHeight);

        int result = 0;
        if (specMode == MeasureSpec.EXACTLY){
            result = specSize;
        }else{
            // Height follows the same rule: one thumb plus top and bottom padding.
            result = bmpHeight + paddingTop + paddingBottom;
            if (specMode == MeasureSpec.AT_MOST){
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line sits half a thumb above the bottom padding and is recomputed from the current
        // height on each frame.
        lineHeight = getHeight() - paddingBottom - lowerBmp.getHeight() / 2;
        textHeight = lineHeight - bmpHeight / 2 - textMarginBottom;
        // Each top bubble sits above its thumb, shifted left by half a thumb plus 5 dp.
        canvas.drawBitmap(bTop1, lowerCenterX - bmpWidth / 2 - density * 5, textHeight - popUpHeight / 2 - density * 5, bmpPaint);
        canvas.drawBitmap(bTop2, upperCenterX - bmpWidth / 2 - density * 5, textHeight - popUpHeight / 2 - density * 5, bmpPaint);
        // The format rounds values to whole numbers using the default locale.
        canvas.drawText(String.format("%.0f ℃", smallRange), lowerCenterX - bmpWidth / 2, lineHeight - popUpHeight / 2 - (int) (8.5 * density), textPaint);
        canvas.drawText(String.format("%.0f ℃", bigRange), upperCenterX - bmpWidth / 2, lineHeight - popUpHeight / 2 - (int) (8.5 * density), textPaint);
        // Draw order is green between the thumbs, blue from line start to the lower thumb, red
        // from the upper thumb to line end, then the thumbs over the line.
        canvas.drawLine(lowerCenterX, lineHeight, upperCenterX, lineHeight, inRangePaint);
        canvas.drawLine(lineStart, lineHeight, lowerCenterX, lineHeight, leftRangePaint);
        canvas.drawLine(upperCenterX, lineHeight, lineEnd, lineHeight, rightRangePaint);
        canvas.drawBitmap(lowerBmp, lowerCenterX - bmpWidth / 2, lineHeight - bmpHeight / 2, bmpPaint);
        canvas.drawBitmap(upperBmp, upperCenterX - bmpWidth / 2, lineHeight - bmpHeight / 2, bmpPaint);
        // Bottom markers sit between segment ends: bBottom1 starts halfway between x 0 and the
        // lower thumb's left edge.
        canvas.drawBitmap(bBottom1, (lowerCenterX - bmpWidth / 2) / 2, getHeight() - popBottomHeight, bmpPaint);
        canvas.drawBitmap(bBottom2, (upperCenterX + lowerCenterX - bmpWidth)/ 2, getHeight() - popBottomHeight, bmpPaint);
        canvas.drawBitmap(bBottom3, (lineEnd + (upperCenterX - bmpWidth / 2))/ 2,
                getHeight() - popBottomHeight, bmpPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base handler runs first, but its result is ignored.
        super.onTouchEvent(event);
        float xPos = event.getX();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                float yPos = event.getY();
                // A down more than half a thumb height from the line returns false, so Android
                // sends this view no further events from that gesture.
                if (Math.abs(yPos - lineHeight) > bmpHeight / 2){
                    return false;
                }
                if (Math.abs(xPos - lowerCenterX) < bmpWidth / 2){
                    isLowerMoving = true;
                }
                if (Math.abs(xPos - upperCenterX) < bmpWidth / 2){
                    isUpperMoving = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isLowerMoving){
                    // The lower thumb follows the finger only from value 15 inclusive to 30
                    // exclusive; any other move is ignored and the thumb stays where it last was,
                    // so a fast drag can stop short of the bound.
                    if (xPos >= getPos(15) && xPos < getPos(30)){
                        lowerCenterX = (int) xPos;
                        updateRange();
                        postInvalidate();
                    }
                }
                if (isUpperMoving){
                    // The upper thumb follows only between values 40 and 55, both exclusive.
                    if (xPos > getPos(40) && xPos < getPos(55)){
                        upperCenterX = (int) xPos;
                        updateRange();
                        postInvalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isLowerMoving = false;
                isUpperMoving = false;
                break;
            default:
        }
        // Every event except a down away from the line is consumed.
        return true;
    }

    /**
     * 由x座标计算取值
     */
    private float computRange(float range){
        // Inverse of getPos: at the example size, x 276 gives (276 − 60) × 100 / 1080 = 20.
        return (range - lineStart) * (bigValue - smallValue) / lineLength + smallValue;
    }

    /**
     * 算x轴的座标
     */
    private float getPos(float x){
        // Linear map of a value over lineLength pixels starting at lineStart.
        return (x - smallValue) * lineLength / (bigValue - smallValue) + lineStart;
    }

    /**
     * 刷新上下点的值
     */
    private void updateRange(){
        // Both values are reread even when only one thumb moved, so the listener gets the pair.
        smallRange = computRange(lowerCenterX);
        bigRange = computRange(upperCenterX);
        if (onRangeChangedListener != null){
            onRangeChangedListener.onRangeChanged(smallRange, bigRange);
        }
    }

    /**
     * 初始值
     */
    public void initSeekValue(int min, int max){
        // Unlike a drag, this applies no window limits to min and max.
        smallRange = min;
        bigRange = max;
        lowerCenterX = (int) getPos(min);
        upperCenterX = (int) getPos(max);
        if (onRangeChangedListener != null){
            onRangeChangedListener.onRangeChanged(smallRange, bigRange);
        }
        // postInvalidate may be called from any thread.
        postInvalidate();
    }
}
