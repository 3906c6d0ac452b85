package com.brimerio.ghy.vhc.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;

/**
 * 接单确认对话框: 标题, 价格说明, 收款账户和油卡两行(可点击去更换), 左右两个按钮.
 * 任何一处点击都先关闭对话框, 再调用对应的监听; 左按钮没有监听时只关闭.
 */
public class OrderAcceptDialog {
	private Context mContext;
	private Dialog mDialog;
	private TextView mTitle;
	private TextView mHint1; // 价格说明
	private TextView mHint2; // 收款账户
	private TextView mHint3; // 油卡
	private Button mLeft;
	private Button mRight;

	public OrderAcceptDialog(Context context) {
		mContext = context;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		root.setBackground(bg);

		mTitle = addText(root, 17, 0xFF333333, Gravity.CENTER);
		mTitle.setTypeface(Typeface.DEFAULT_BOLD);
		mHint1 = addText(root, 15, 0xFF666666, Gravity.CENTER);
		mHint2 = addText(root, 14, 0xFF0AA5F8, Gravity.CENTER_VERTICAL);
		mHint3 = addText(root, 14, 0xFF0AA5F8, Gravity.CENTER_VERTICAL);

		View line = new View(context);
		line.setBackgroundColor(0xFFE5E5E5);
		// The divider height is 1 raw pixel, not 1 dp.
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		LinearLayout buttons = new LinearLayout(context);
		mLeft = addButton(buttons, 0xFF666666);
		View split = new View(context);
		split.setBackgroundColor(0xFFE5E5E5);
		buttons.addView(split, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		mRight = addButton(buttons, 0xFF0AA5F8);
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mDialog = new Dialog(context, R.style.dialog);
		mDialog.setContentView(root);
		// A transparent window background lets the white rounded-corner drawable on root show as
		// the dialog's outline.
		mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		mDialog.getWindow().setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		// The width is 85% of the screen width when the dialog is built, e.g. 1080 px gives 918
		// px. It is not recomputed afterwards.
		lp.width = Math.round(context.getResources().getDisplayMetrics().widthPixels * 0.85f);
		mDialog.getWindow().setAttributes(lp);
	}

	private TextView addText(LinearLayout root, int sp, int color, int gravity) {
		TextView tv = new TextView(mContext);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(color);
		tv.setGravity(gravity);
		tv.setPadding(dp(16), dp(8), dp(16), dp(8));
		root.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return tv;
	}

	private Button addButton(LinearLayout parent, int color) {
		Button button = new Button(mContext);
		button.setTextColor(color);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setBackgroundColor(Color.TRANSPARENT);
		// Zero width with weight 1 makes the two buttons share the row equally beside the 1-pixel
		// split.
		parent.addView(button, new LinearLayout.LayoutParams(0, dp(48), 1));
		return button;
	}

	/**
	 * Converts dp to pixels and rounds to the nearest pixel, e.g. dp(8) at density 2.0 gives 16.
	 */
	private int dp(float value) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mContext.getResources().getDisplayMetrics()));
	}

	/**
	 * @param title 标题
	 * @param hint1 价格说明
	 * @param hint2 收款账户信息
	 * @param hint3 油卡信息
	 */
	public void setTMessage(String title, String hint1, String hint2, String hint3) {
		mTitle.setText(title);
		mHint1.setText(hint1);
		// Only the price row is hidden when its text is null or empty. The account and oil-card
		// rows always stay visible and show 未设置 instead.
		mHint1.setVisibility(TextUtils.isEmpty(hint1) ? View.GONE : View.VISIBLE);
		mHint2.setText("收款账户：" + (TextUtils.isEmpty(hint2) ? "未设置" : hint2) + "  >");
		mHint3.setText("油卡：" + (TextUtils.isEmpty(hint3) ? "未设置" : hint3) + "  >");
	}

	public void setButtonLeft(String text) {
		mLeft.setText(text);
	}

	public void setButtonRight(String text) {
		mRight.setText(text);
	}

	/**
	 * @param leftListener  左按钮
	 * @param rightListener 右按钮
	 * @param bankListener  点击收款账户行
	 * @param oilListener   点击油卡行
	 */
	public void setBtnClickListener(View.OnClickListener leftListener, View.OnClickListener rightListener,
			View.OnClickListener bankListener, View.OnClickListener oilListener) {
		mLeft.setOnClickListener(dismissThen(leftListener));
		mRight.setOnClickListener(dismissThen(rightListener));
		mHint2.setOnClickListener(dismissThen(bankListener));
		mHint3.setOnClickListener(dismissThen(oilListener));
	}

	private View.OnClickListener dismissThen(final View.OnClickListener listener) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the listener runs, so anything the listener opens
				// appears with this dialog already gone.
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		};
	}

	/**
	 * 0：点击外部或返回键可取消；1：点击外部不可取消；2：点击外部不可取消且按返回键无效
	 */
	public void setTouchType(int type) {
		// Any value other than 0 blocks outside taps, so types 1 and 2 behave the same here.
		mDialog.setCanceledOnTouchOutside(type == 0);
		if (type == 2) {
			mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Returning true consumes back and home so the dialog stays open. Other keys
					// are not consumed.
					return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME;
				}
			});
		} else {
			// Clearing the listener means switching from type 2 back to 0 or 1 lets back cancel
			// again.
			mDialog.setOnKeyListener(null);
		}
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		// The isShowing check makes repeated dismiss calls harmless, e.g. from each click wrapper.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}
}
