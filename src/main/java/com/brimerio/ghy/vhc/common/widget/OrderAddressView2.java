package com.brimerio.ghy.vhc.common.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 多点装卸地址: 装货时间和各装货地址, 全程里程, 卸货时间和各卸货地址
 */
public class OrderAddressView2 extends LinearLayout {
	private String startTime = "";
	private String endTime = "";
	private TextView tv_start_time;
	private LinearLayout ll_start;
	private TextView tv_mileage;
	private TextView tv_end_time;
	private LinearLayout ll_end;

	public OrderAddressView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The call order sets the vertical order: start time, start addresses, mileage, end time,
		// end addresses.
		tv_start_time = addLine(this, 0xFF333333, 14);
		ll_start = addGroup();
		tv_mileage = addLine(this, 0xFF999999, 13);
		tv_mileage.setVisibility(GONE);
		tv_end_time = addLine(this, 0xFF333333, 14);
		ll_end = addGroup();
		// Both time labels show with an empty time until real times are set.
		setStartTime("");
		setEndTime("");
	}

	private LinearLayout addGroup() {
		LinearLayout group = new LinearLayout(getContext());
		group.setOrientation(VERTICAL);
		addView(group, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return group;
	}

	private TextView addLine(LinearLayout parent, int color, int sp) {
		TextView tv = new TextView(getContext());
		tv.setTextColor(color);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		int pad = dp(4);
		tv.setPadding(0, pad, 0, pad);
		parent.addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return tv;
	}

	private int dp(float value) {
		// Example: dp(18) at density 2 gives 36px.
		return Math.round(value * getResources().getDisplayMetrics().density);
	}

	/**
	 * 每个地址一行, 前面是带序号的圆标(装: 绿色, 卸: 橙色)
	 */
	private void fill(LinearLayout group, List<String> addresses, int color) {
		// Old rows are removed first, so each call replaces the list. A null list just clears it.
		group.removeAllViews();
		if (addresses == null) {
			return;
		}
		for (int i = 0; i < addresses.size(); i++) {
			LinearLayout row = new LinearLayout(getContext());
			row.setGravity(Gravity.CENTER_VERTICAL);
			TextView number = new TextView(getContext());
			number.setText(String.valueOf(i + 1));
			number.setTextColor(0xFFFFFFFF);
			number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			number.setGravity(Gravity.CENTER);
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(color);
			number.setBackground(circle);
			LayoutParams numberParams = new LayoutParams(dp(18), dp(18));
			numberParams.rightMargin = dp(8);
			row.addView(number, numberParams);
			// In the horizontal row, the MATCH_PARENT line takes the width left after the 18dp
			// circle and its 8dp margin.
			addLine(row, 0xFF666666, 14).setText(addresses.get(i));
			group.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setStartAddress(List<String> addresses) {
		fill(ll_start, addresses, 0xFF5AD173);
	}

	public void setEndAddress(List<String> addresses) {
		fill(ll_end, addresses, 0xFFFB7E06);
	}

	public void setStartTime(String time) {
		// Null is stored as "", so getStartTime never returns null.
		startTime = time == null ? "" : time;
		tv_start_time.setText("装货时间：" + startTime);
	}

	public String getStartTime() {
		return startTime;
	}

	public void setEndTime(String time) {
		endTime = time == null ? "" : time;
		tv_end_time.setText("卸货时间：" + endTime);
	}

	public String getEndTime() {
		return endTime;
	}

	/**
	 * @param mileage 全程公里数, 为空时不显示
	 */
	public void setMileage(String mileage) {
		// A null mileage builds text containing "null", but isEmpty(null) is true, so the line is
		// hidden.
		tv_mileage.setText("全程约" + mileage + "公里");
		tv_mileage.setVisibility(TextUtils.isEmpty(mileage) ? GONE : VISIBLE);
	}
}
