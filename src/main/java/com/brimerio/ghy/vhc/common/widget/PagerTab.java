package com.brimerio.ghy.vhc.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签条: 每页一个等宽标签(取 getPageTitle), 点击切页, 选中页下方的指示线随滑动移动.
 * 页面事件转给 setOnPageChangeListener 设置的监听(设置时先收到一次当前页的选中).
 */
public class PagerTab extends LinearLayout {
	private static final int SELECTED_COLOR = 0xFF0AA5F8;
	private static final int NORMAL_COLOR = 0xFF666666;

	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mDelegate;
	private final Paint mIndicatorPaint = new Paint();
	private final Paint mLinePaint = new Paint();
	private int mPosition;
	private float mOffset;

	public PagerTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// A LinearLayout without a background skips onDraw unless this is cleared; without it the
		// divider and indicator would not draw.
		setWillNotDraw(false);
		mIndicatorPaint.setColor(SELECTED_COLOR);
		mLinePaint.setColor(0xFFE5E5E5);
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		removeAllViews();
		// Tabs are built from the adapter present now. A null adapter gives no tabs, and later
		// adapter changes are not picked up.
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// The final copy lets each click listener keep its own page index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 makes all tabs equal width.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Position and offset drive the indicator slide in onDraw.
				mPosition = position;
				mOffset = positionOffset;
				invalidate();
				if (mDelegate != null) {
					mDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				select(position);
				if (mDelegate != null) {
					mDelegate.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mDelegate != null) {
					mDelegate.onPageScrollStateChanged(state);
				}
			}
		});
		// Colors the current tab before any page event arrives.
		select(pager.getCurrentItem());
	}

	/** 设置监听时先把当前页作为一次选中告诉它 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegate = listener;
		if (mPager != null && listener != null) {
			// The immediate callback happens only when a pager is already set. Otherwise the
			// listener waits for a real page event.
			listener.onPageSelected(mPager.getCurrentItem());
		}
	}

	private void select(int position) {
		mPosition = position;
		mOffset = 0;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		// A 1px divider spans the full width at the bottom edge.
		canvas.drawRect(0, height - 1, getWidth(), height, mLinePaint);
		View tab = getChildAt(mPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft(), right = tab.getRight();
		View next = getChildAt(mPosition + 1);
		if (next != null && mOffset > 0) {
			// Example: tab 0 spans 0-200, tab 1 spans 200-400, offset 0.25. The indicator then
			// spans 50-250.
			left += (next.getLeft() - left) * mOffset;
			right += (next.getRight() - right) * mOffset;
		}
		// The indicator is 2dp tall, e.g. 6px at density 3.
		float indicatorHeight = 2 * getResources().getDisplayMetrics().density;
		canvas.drawRect(left, height - indicatorHeight, right, height, mIndicatorPaint);
	}
}
