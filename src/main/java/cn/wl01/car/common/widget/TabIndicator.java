/*
 * A tab indicator that inflates an icon, a label and a message-count text view into itself;
 * callers set the icon, label and label colour, and reach the count view directly through
 * getTv_msgnum.
 */
package cn.wl01.car.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;

public class TabIndicator extends RelativeLayout {

	private ImageView tv_icon;
	private TextView tv_text;
	private TextView tv_msgnum;

	public TabIndicator(Context context) {
		this(context, null);
	}

	public TabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.tab_indicator, this);
		tv_icon = (ImageView) findViewById(R.id.tv_icon);
		tv_text = (TextView) findViewById(R.id.tv_text);
		tv_msgnum = (TextView) findViewById(R.id.tv_msgnum);

	}

	public void setMyText(int icon, String text) {
		tv_icon.setImageResource(icon);
		tv_text.setText(text);
	}

	public void setMyIconView(int icon) {
		tv_icon.setImageResource(icon);
	}

	public void setMyColors(int color) {
		tv_text.setTextColor(color);
	}

	/**
	 * The count view is handed out as is, so callers set its text and visibility themselves.
	 */
	public TextView getTv_msgnum() {
		return tv_msgnum;
	}

}
