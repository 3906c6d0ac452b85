package com.brimerio.ghy.vhc.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度: 底环(第二进度色)上按百分比画进度弧, 中间显示多行文字(以换行分行)
 */
public class CircleProgressBar extends View {
	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mProgressColor = 0xFFFB7E06;
	private int mSecondProgressColor = 0xFFE5E5E5;
	private float mProgress;
	private String mText = "";

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(8 * density);
		mRingPaint.setStrokeCap(Paint.Cap.ROUND);
		mTextPaint.setColor(0xFF333333);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * @param progress 0 到 100, 超出的按边界画; 非数值(如总数为0时)按0画
	 */
	public void setProgress(float progress) {
		if (Float.isNaN(progress)) {
			progress = 0;
		}
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void setText(String text) {
		mText = text == null ? "" : text;
		invalidate();
	}

	public void setSecondProgressColor(int color) {
		mSecondProgressColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is centred on the oval's edge, so the oval is inset by half the stroke width
		// to keep the ring inside the view.
		float half = mRingPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2 + half, top = (getHeight() - size) / 2 + half;
		// The ring is a circle centred on the smaller side. For a 300 x 200 px view with a 16 px
		// stroke, size is 200 and the oval runs from (58, 8) to (242, 192).
		mOval.set(left, top, left + size - 2 * half, top + size - 2 * half);
		mRingPaint.setColor(mSecondProgressColor);
		canvas.drawArc(mOval, 0, 360, false, mRingPaint);
		if (mProgress > 0) {
			mRingPaint.setColor(mProgressColor);
			// The arc starts at -90 degrees, which is the top, and sweeps clockwise. Progress 25
			// gives a 90 degree sweep.
			canvas.drawArc(mOval, -90, mProgress * 360 / 100, false, mRingPaint);
		}
		// Dropping "\r" makes "\r\n" split the same way as "\n". Empty text still yields one empty
		// line.
		String[] lines = mText.replace("\r", "").split("\n");
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent;
		// This centres the whole block of lines. Ascent is negative, so subtracting it moves from
		// the block's top to the first baseline.
		float y = getHeight() / 2f - lineHeight * lines.length / 2 - fm.ascent;
		for (String line : lines) {
			canvas.drawText(line, getWidth() / 2f, y, mTextPaint);
			y += lineHeight;
		}
	}
}
