package com.brimerio.ghy.vhc.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 横向进度条, 中间显示百分比
 */
public class MyProgressBar extends ProgressBar {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect mBounds = new Rect();

	public MyProgressBar(Context context) {
		this(context, null);
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		// The horizontal style is passed as defStyleAttr, so the bar is horizontal even without a
		// style in XML.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		mPaint.setColor(0xFF333333);
		mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int max = getMax();
		// Integer division truncates: progress 2 of max 3 shows 66%. Max 0 shows 0% instead of
		// dividing by zero.
		String text = (max > 0 ? getProgress() * 100 / max : 0) + "%";
		mPaint.getTextBounds(text, 0, text.length(), mBounds);
		// drawText's y is the baseline. Adding the text height and halving centers the text
		// vertically.
		canvas.drawText(text, (getWidth() - mBounds.width()) / 2f, (getHeight() + mBounds.height()) / 2f, mPaint);
	}
}
