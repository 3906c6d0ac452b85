/*
 * A vertical list of addresses. On every measure pass it removes all rows and inflates one row per
 * entry, numbered from 1, and the last row hides its separator line. setContents stores the list
 * reference and requests a layout, which is what triggers the rebuild. A null list yields no rows.
 */
package com.brimerio.ghy.vhc.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;

import java.util.List;

public class OrderAddressView extends LinearLayout {
	private TextView tv_address;
	private List<String> contents;
	private Context mContext;

	public OrderAddressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
	}

	// 每次测量时按地址列表重新生成带序号的子项
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		removeAllViews();
		if (contents != null)
			for (int i = 0; i < contents.size(); i++) {
				View child = View.inflate(mContext, R.layout.item_order_detail,
						null);
				((TextView) child.findViewById(R.id.tv_number)).setText(""
						+ (i + 1));
				// The field ends up referring to the last row's address view.
				tv_address = (TextView) child.findViewById(R.id.tv_address);
				tv_address.setText(contents.get(i));
				if (i == contents.size() - 1)
					child.findViewById(R.id.tv_line)
							.setVisibility(View.GONE);
				addView(child);
			}
		// Rows are added before the parent measures, so the new children are included in the
		// measured size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setContents(List<String> contents) {
		this.contents = contents;
		requestLayout();
	}
}
