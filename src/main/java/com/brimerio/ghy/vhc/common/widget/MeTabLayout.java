package com.brimerio.ghy.vhc.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * "我的"页的一行: 图标(android:src), 标题(android:text), 提示红点, 右侧说明文字和箭头
 */
public class MeTabLayout extends LinearLayout {
	private TextView tv_title;
	private View v_tip;
	private TextView tv_description;

	public MeTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setClickable(true);
		float density = context.getResources().getDisplayMetrics().density;
		// The default padding applies only when left and top padding are both 0. It is 15dp by
		// 12dp, e.g. 45px by 36px at density 3.
		if (getPaddingLeft() == 0 && getPaddingTop() == 0) {
			setPadding(Math.round(15 * density), Math.round(12 * density), Math.round(15 * density),
					Math.round(12 * density));
		}
		// 属性数组须按属性id升序: src 在 text 之前
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.src, android.R.attr.text });
		// Indexes follow the order of the requested array: 0 is src, 1 is text.
		Drawable icon = a.getDrawable(0);
		CharSequence title = a.getText(1);
		a.recycle();

		int iconSize = Math.round(22 * density);
		ImageView iv_icon = new ImageView(context);
		iv_icon.setImageDrawable(icon);
		// Without src the icon is GONE. LinearLayout then skips it and its 10dp margin, so the
		// title starts at the padding edge.
		iv_icon.setVisibility(icon == null ? GONE : VISIBLE);
		LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
		iconParams.rightMargin = Math.round(10 * density);
		addView(iv_icon, iconParams);

		tv_title = new TextView(context);
		tv_title.setText(title);
		tv_title.setTextColor(0xFF333333);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		addView(tv_title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		v_tip = new View(context);
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(0xFFF44336);
		// View.setBackground needs API 16.
		v_tip.setBackground(dot);
		v_tip.setVisibility(GONE);
		int dotSize = Math.round(8 * density);
		LayoutParams dotParams = new LayoutParams(dotSize, dotSize);
		dotParams.leftMargin = Math.round(6 * density);
		addView(v_tip, dotParams);

		tv_description = new TextView(context);
		tv_description.setTextColor(0xFF999999);
		tv_description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv_description.setGravity(Gravity.END);
		// Width 0 with weight 1 gives the description all leftover width. END gravity puts its
		// text next to the arrow.
		addView(tv_description, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		TextView tv_arrow = new TextView(context);
		tv_arrow.setText("›");
		tv_arrow.setTextColor(0xFFCACACA);
		tv_arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv_arrow.setPadding(Math.round(8 * density), 0, 0, 0);
		addView(tv_arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 显示或隐藏标题后的提示红点
	 */
	public void showTip(boolean visual) {
		// GONE also drops the dot's 6dp left margin from the row.
		v_tip.setVisibility(visual ? VISIBLE : GONE);
	}

	public void setDescription(String description) {
		tv_description.setText(description);
	}
}
