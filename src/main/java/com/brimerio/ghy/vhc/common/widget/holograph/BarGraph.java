package com.brimerio.ghy.vhc.common.widget.holograph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 柱状图: 柱高按最大值等比, 柱顶写数值(带单位), 柱下写名称
 */
public class BarGraph extends View {
	private ArrayList<Bar> mBars = new ArrayList<Bar>();
	private String mUnit = "";
	private boolean mAppend = true;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BarGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint.setColor(0xFF666666);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setBars(ArrayList<Bar> bars) {
		mBars = bars == null ? new ArrayList<Bar>() : bars;
		invalidate();
	}

	public void setUnit(String unit) {
		mUnit = unit == null ? "" : unit;
		invalidate();
	}

	/**
	 * @param append true 单位写在数值后, false 写在数值前
	 */
	public void appendUnit(boolean append) {
		mAppend = append;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = mBars.size();
		if (count == 0) {
			return;
		}
		// max starts at 0, so when no value is positive every bar gets height 0 and there is no
		// division by zero.
		float max = 0;
		for (Bar bar : mBars) {
			max = Math.max(max, bar.getValue());
		}
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		float textHeight = fm.descent - fm.ascent;
		// 1.5 text heights are reserved above and below the plot for the value and name labels.
		float top = getPaddingTop() + textHeight * 1.5f;
		float bottom = getHeight() - getPaddingBottom() - textHeight * 1.5f;
		// Each bar gets an equal slot of the inner width, e.g. 300 px across 3 bars gives 100 px.
		float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
		// 坐标轴
		mPaint.setColor(0xFFCACACA);
		canvas.drawRect(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom + 2, mPaint);
		for (int i = 0; i < count; i++) {
			Bar bar = mBars.get(i);
			float cx = getPaddingLeft() + slot * (i + 0.5f);
			// Heights scale against the largest value, e.g. a 200 px plot, value 30 and max 60
			// give 100 px.
			float height = max > 0 ? (bottom - top) * bar.getValue() / max : 0;
			mPaint.setColor(bar.getColor());
			// Each bar is half its slot wide and centred in it.
			canvas.drawRect(cx - slot / 4, bottom - height, cx + slot / 4, bottom, mPaint);
			// The float is printed by string concatenation, e.g. 12 with unit "t" shows as
			// "12.0t".
			String value = mAppend ? bar.getValue() + mUnit : mUnit + bar.getValue();
			canvas.drawText(value, cx, bottom - height - textHeight / 3, mTextPaint);
			if (bar.getName() != null) {
				canvas.drawText(bar.getName(), cx, bottom + textHeight * 1.2f, mTextPaint);
			}
		}
	}
}
