/*
 * Draws a horizontal progress bar: a rounded background in the first section color, then a rounded
 * bar in the second color whose width is currentCount / maxCount of the view. onMeasure stores the
 * size in mWidth and mHeight for onDraw to use. setCurrentCount clamps the value to the maximum
 * and requests a redraw.
 */
package com.brimerio.ghy.vhc.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brimerio.ghy.vhc.R;

/**
 * 进度绘制
 */
public class SpringProgressView extends View
{

    /**
     * Static, so every instance shares one array; each constructor writes the same two resource
     * colors into it.
     */
    private static final int[] SECTION_COLORS = new int[2];

    private Paint mPaint;
    private int mWidth;
    private int mHeight;

    private float maxCount = 100;
    /**
     * The defaults show 70 of 100 until a caller sets values.
     */
    private float currentCount = 70;

    public SpringProgressView(Context context)
    {
        this(context, null);

    }

    public SpringProgressView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context)
    {
        SECTION_COLORS[0] = getResources().getColor(R.color.color_0686ca);
        SECTION_COLORS[1] = getResources().getColor(R.color.color_ade760);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        mPaint = new Paint();
        // 抗锯齿
        mPaint.setAntiAlias(true);
        RectF mRectF;
        // A corner radius of half the height makes both ends fully round.
        int section = mHeight / 2;
        // 绘制背板
        mPaint.setColor(SECTION_COLORS[0]);
        mRectF = new RectF(2, 2, mWidth - 2, mHeight - 2);
        canvas.drawRoundRect(mRectF, section, section, mPaint);
        // 绘制进度
        float slideX = (currentCount / maxCount);
        // The bar's right edge scales the inset width by the ratio: a width of 200 at 70 of 100
        // gives 197 * 0.7 = 137.9.
        mRectF = new RectF(3, 3, (mWidth - 3)*(slideX), mHeight - 3);
        mPaint.setColor(SECTION_COLORS[1]);
        canvas.drawRoundRect(mRectF, section, section, mPaint);

    }

    /**
     * Converts dip to pixels, rounding half away from zero: 15 dip at density 2 gives 30.5, which
     * is cast to 30.
     */
    private int dipToPx(int dip)
    {
        return (int) (dip * getContext().getResources().getDisplayMetrics().density + (dip >= 0 ? 1 : -1) * 0.5f);
    }

    /**
     * Neither redraws nor clamps a current value that is already above the new maximum; call
     * setCurrentCount afterwards to apply both.
     */
    public void setMaxCount(float maxCount)
    {
        this.maxCount = maxCount;
    }

    public void setCurrentCount(float currentCount)
    {
        this.currentCount = currentCount > maxCount ? maxCount : currentCount;
        invalidate();
    }

    public float getMaxCount()
    {
        return this.maxCount;
    }

    public float getCurrentCount()
    {
        return this.currentCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width, height;

        // Width takes the offered size unless the spec is unconstrained, in which case it is 0;
        // height is 15 dp unless the parent gives an exact size.
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        // 处理宽度
        if (specModeWidth == MeasureSpec.EXACTLY || specModeWidth == MeasureSpec.AT_MOST)
        {
            width = specSizeWidth;

        }
        else
        {
            width = 0;
        }
        mWidth = width;
        // 处理高度
        if (specModeHeight == MeasureSpec.AT_MOST || specModeHeight == MeasureSpec.UNSPECIFIED)
        {
            height = dipToPx(15);
        }
        else
        {
            height = specSizeHeight;
        }
        mHeight = height;

        setMeasuredDimension(mWidth, mHeight);
    }

}
