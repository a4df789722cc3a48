/*
 * Draws a horizontal ruler with ticks from mMin to mMax and lets the user drag it under a fixed
 * centre pointer. A Scroller's final x drives both the view scroll and the value that is read out.
 * onMeasure works out the value at the centre. onDraw recomputes the current value from the
 * Scroller's final x and reports it to the listener while a scroll is active, and touch or
 * initRuleInfo move that final x. On release the value is clamped to the range, the Scroller is
 * retargeted so that value sits under the pointer, and onOutScaleScroll is called.
 */
package com.solvalix.cupcx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.solvalix.cupcx.R;

/**
 * 刻度尺
 */
public class RuleView extends View {
    /**
     * Holds the scroll target; drawPointer turns its final x, not its current x, into the value.
     */
    protected Scroller mScroller;
    protected int mMax;
    protected int mMin;
    /**
     * Recomputed in every drawPointer call, so touch handling reads the value from the most recent
     * draw.
     */
    protected int mCountScale = 0; // 当前取值刻度

    protected int mScaleHeight;
    protected int mScaleMaxHeight;
    protected int mScaleMargin;//刻度间距
    protected int mScaleScrollViewRange;// 控件宽度

    protected int mRectWidth;
    protected int mRectHeight;
    /**
     * Value under the centre pointer when the scroll offset is zero; initRuleInfo and ACTION_UP
     * subtract it to turn a value into a scroll target.
     */
    protected int mMidCountScale; // 控件中点刻度

    protected int type;
    private Context context;

    private Paint paint;
    private Paint paint2;
    private Paint paint3;

    private int blueColor;
    protected int mScrollLastX;
    /**
     * Set by smoothScrollBy and cleared on ACTION_UP; while set, every draw reports the value to
     * onScaleScroll.
     */
    private boolean isScroll = false;

    /**
     * Value seen at the previous move event, starting at the centre value; comparing it with
     * mCountScale shows which way the value last changed.
     */
    protected int mTempScale;
    private int countScale;
    /**
     * It is 0 after initRuleInfo and 1 after a touch down, and it is passed to onScaleScroll as it
     * is.
     */
    private int from = 0;// 从哪个控件调用
    private OnScrollListener listener;

    public RuleView(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public RuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public RuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // 获取xml中自定义属性
        TypedArray atr = context.obtainStyledAttributes(attrs,
                R.styleable.ruleView);
        type = atr.getInteger(4, 0);// 刻度类型
        mMin = atr.getInteger(1, 0);// 最小刻度
        mMax = atr.getInteger(0, 0);// 最大刻度
        mScaleMargin = atr.getDimensionPixelOffset(3, 0);// 刻度间距
        mScaleHeight = atr.getDimensionPixelOffset(2, 0);// 刻度高度
        atr.recycle();

        mScroller = new Scroller(getContext());//用于实现滚动效果的对象
        // Full ruler width at one margin per unit: min 0, max 100 and a 10 px margin give 1000 px.
        mRectWidth = (mMax - mMin) * mScaleMargin;
        mRectHeight = mScaleHeight * 7;// 控件高度
        mScaleMaxHeight = (int) (mScaleHeight * 1.5);// 最高刻度的高度
        blueColor = context.getResources().getColor(R.color.blue);

        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);// 防止边缘锯齿
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Align.CENTER);

        paint3 = new Paint();
        paint3.setDither(true);
        paint3.setAntiAlias(true);// 防止边缘锯齿
        paint3.setColor(blueColor);
        paint3.setStyle(Paint.Style.FILL);
        paint3.setTextAlign(Align.CENTER);

        paint2 = new Paint();
        paint2.setDither(true);
        paint2.setStrokeWidth(3);
        paint2.setAntiAlias(true);// 防止边缘锯齿
        paint2.setColor(blueColor);

        // The view asks for the full ruler width and seven tick heights as its layout size;
        // onMeasure still caps the height.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                mRectWidth, mRectHeight);
        setLayoutParams(lp);
    }

    public interface OnScrollListener {
        void onScaleScroll(int count, int from);

        void onOutScaleScroll();
    }

    public void setListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is capped at mRectHeight whatever the parent offers; width follows the parent's
        // spec.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(mRectHeight,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mScaleScrollViewRange = getMeasuredWidth();
        // Half the visible tick count plus mMin: a 1000 px wide view with 10 px spacing and mMin 0
        // gives 50.
        mTempScale = mScaleScrollViewRange / mScaleMargin / 2 + mMin;// 开始初始取值刻度
        mMidCountScale = mScaleScrollViewRange / mScaleMargin / 2 + mMin;// 控件中点取值刻度
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLine(canvas);
        drawIndex(canvas);
        drawPointer(canvas);
    }

    private void drawLine(Canvas canvas) {
        canvas.drawLine(0, 0, mRectWidth, 0, paint);
    }

    /**
     * Walks every unit from mMin to mMax; every tenth unit gets a tall tick and a label, and k
     * advances by 10 only there, so it equals mMin + i at those ticks.
     */
    private void drawIndex(Canvas canvas) {
        paint.setTextSize(mRectHeight / 4);
        paint3.setTextSize(mRectHeight / 3);
        int k = mMin;
        for (int i = 0; i <= mMax - mMin; i++) {
            if (i % 10 == 0) {
                // The labelled tick equal to the current value uses the blue paint and a larger
                // font, with its baseline 3 px lower than the others.
                if (k == mCountScale) {
                    canvas.drawLine(mScaleMargin * i, 0, mScaleMargin * i,
                            mScaleMaxHeight, paint3);
                    // With type 9 the label shows k / 10 in integer division, so 30 appears as 3.
                    if (type == 9) {
                        canvas.drawText(String.valueOf(k / 10),
                                mScaleMargin * i, mRectHeight - mScaleMaxHeight
                                        - 12, paint3);
                    } else {
                        canvas.drawText(String.valueOf(k), mScaleMargin * i,
                                mRectHeight - mScaleMaxHeight - 12, paint3);
                    }
                } else {
                    canvas.drawLine(mScaleMargin * i, 0, mScaleMargin * i,
                            mScaleMaxHeight, paint);
                    if (type == 9) {
                        canvas.drawText(String.valueOf(k / 10),
                                mScaleMargin * i, mRectHeight - mScaleMaxHeight
                                        - 15, paint);
                    } else {
                        canvas.drawText(String.valueOf(k), mScaleMargin * i,
                                mRectHeight - mScaleMaxHeight - 15, paint);
                    }
                }
                k += 10;
            } else {
                // Short ticks: type 1 marks every even unit and type 2 every fifth; other types
                // draw only the labelled ticks.
                if (type == 1 && i % 2 == 0) {
                    canvas.drawLine(mScaleMargin * i, 0, mScaleMargin * i,
                            mScaleHeight, paint);
                } else if (type == 2 && i % 5 == 0) {
                    canvas.drawLine(mScaleMargin * i, 0, mScaleMargin * i,
                            mScaleHeight, paint);
                }
            }
        }
    }

    private void drawPointer(Canvas canvas) {
        // The pointer sits at half the visible ticks plus the scroll target; in content
        // coordinates that is the view's centre once the scroll settles.
        countScale = mScaleScrollViewRange / mScaleMargin / 2;
        int finalX = mScroller.getFinalX();
        // rint rounds to the nearest integer, halves to even: finalX 235 with 10 px spacing is
        // 23.5 and becomes 24, so with 50 centre ticks and mMin 0 the value is 74.
        int tmpCountScale = (int) Math
                .rint(finalX / (double) mScaleMargin);

        mCountScale = countScale + tmpCountScale + mMin;
        // Reports happen inside onDraw, so the listener is called on every frame while isScroll is
        // set, including repeats of the same value.
        if (listener != null && isScroll) {
            listener.onScaleScroll(mCountScale, from);
        }

        canvas.drawLine(countScale * mScaleMargin + finalX, 0, countScale
                        * mScaleMargin + finalX, mScaleMaxHeight + mScaleHeight,
                paint2);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // 先判断mScroller滚动是否完成
        if (mScroller.computeScrollOffset()) {

            // 这里调用View的scrollTo()完成实际的滚动
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());

            // 必须调用该方法，否则不一定能看到滚动效果
            invalidate();
        }
    }

    /**
     * 平滑滚动指定的距离
     */
    public void smoothScrollBy(int dx, int dy) {
        // Marks a scroll as active so drawPointer starts reporting values.
        isScroll = true;
        // 从上次滚动的终点开始滚动
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx,
                dy);
    }

    public void smoothScrollTo(int fx, int fy) {
        // Converts an absolute target into a delta from the current final position, so a scroll
        // still running is overridden.
        int dx = fx - mScroller.getFinalX();
        int dy = fy - mScroller.getFinalY();
        smoothScrollBy(dx, dy);
    }

    /**
     * 初始化时设置刻度尺的信息
     */
    public void initRuleInfo(final int count) {
        // Marks the value reports that follow as coming from initialisation rather than from
        // touch.
        from = 0;
        // Once measured, the target is set outright so count lies under the centre pointer,
        // whatever the width and any earlier target.
        post(new Runnable() {
            @Override
            public void run() {
                // Example: count 70, a centre value of 50 and 10 px spacing give a target of 200
                // px.
                smoothScrollTo((count - mMidCountScale) * mScaleMargin, 0);
                postInvalidate();
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reports driven by touch carry from = 1.
                from = 1;
                // 如果当前Scroller还未滚动完成，则abortAnimation()将滚动位置直接移到终点处。
                if (mScroller != null) {
                    if (!mScroller.isFinished()) {
                        mScroller.abortAnimation();
                    }
                }

                // 由于是水平滚动，对于水平坐标进行监听
                mScrollLastX = x;
                break;

            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which scrolls the content left and raises
                // the value.
                int dataX = mScrollLastX - x;
                // The check runs only when the value changed since the last move; a move that
                // pushes further past the end it is heading to goes to the default handler without
                // scrolling and without updating mScrollLastX.
                if (mCountScale - mTempScale < 0) {
                    if (mCountScale <= mMin && dataX <= 0) {
                        return super.onTouchEvent(event);
                    }
                } else if (mCountScale - mTempScale > 0) {
                    if (mCountScale >= mMax && dataX >= 0) {
                        return super.onTouchEvent(event);
                    }
                }

                // Each move adds onto the Scroller's previous end point, so quick moves add up.
                smoothScrollBy(dataX, 0);
                mScrollLastX = x;
                postInvalidate();

                // mCountScale here comes from the last draw, not from the scroll just started.
                mTempScale = mCountScale;
                break;

            case MotionEvent.ACTION_UP:
                // 超过范围处理
                if (mCountScale < mMin) {// 判断是否伸出左范围
                    mCountScale = mMin;
                }
                if (mCountScale > mMax) {// 判断是否伸出右范围
                    mCountScale = mMax;
                }
                // 设置初值
                int finalX = (mCountScale - mMidCountScale) * mScaleMargin;
                // Retargets the Scroller so computeScroll settles there; because isScroll is
                // cleared next, the frames that follow no longer call onScaleScroll.
                mScroller.setFinalX(finalX);

                isScroll = false;
                if (listener != null) {
                    listener.onOutScaleScroll();
                }
                postInvalidate();// 刷新页面
                break;

            default:
                return super.onTouchEvent(event);
        }
        // Every handled action consumes the event, so the view keeps getting the rest of the
        // gesture.
        return true;
    }
}
