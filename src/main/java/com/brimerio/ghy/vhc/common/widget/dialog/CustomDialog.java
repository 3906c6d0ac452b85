package com.brimerio.ghy.vhc.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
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
 * 自定义提示对话框: 标题, 内容, 一个(中间)或两个(左右)按钮.
 * 按钮没有传监听时点击只关闭对话框; 传了监听时由监听决定是否关闭.
 */
public class CustomDialog {
	private Context mContext;
	private Dialog mDialog;
	private TextView mTitle; // 标题
	private TextView mMessage; // 内容
	private LinearLayout ll_two; // 左右两个按钮
	private Button mLeft; // 左按钮
	private Button mCenter; // 中间按钮
	private Button mRight; // 右按钮
	private WindowManager.LayoutParams layout_parem;

	/**
	 * The dialog starts in the two-button layout. The center button stays hidden until the
	 * one-listener setBtnClickListener is called.
	 */
	public CustomDialog(Context context) {
		// This must be set first, because dp reads mContext.
		mContext = context;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		root.setBackground(bg);

		mTitle = new TextView(context);
		mTitle.setTextColor(0xFF333333);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		mTitle.setTypeface(Typeface.DEFAULT_BOLD);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setPadding(dp(16), dp(16), dp(16), dp(4));
		root.addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mMessage = new TextView(context);
		mMessage.setTextColor(0xFF666666);
		mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mMessage.setGravity(Gravity.CENTER);
		mMessage.setPadding(dp(16), dp(8), dp(16), dp(16));
		root.addView(mMessage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		View line = new View(context);
		line.setBackgroundColor(0xFFE5E5E5);
		// The divider is 1 px at every density, not 1 dp.
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		ll_two = new LinearLayout(context);
		ll_two.setOrientation(LinearLayout.HORIZONTAL);
		mLeft = createButton(context, "取消", 0xFF666666);
		// Width 0 with weight 1 splits the row evenly on both sides of the 1 px split line.
		ll_two.addView(mLeft, new LinearLayout.LayoutParams(0, dp(48), 1));
		View split = new View(context);
		split.setBackgroundColor(0xFFE5E5E5);
		ll_two.addView(split, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		mRight = createButton(context, "确定", 0xFF0AA5F8);
		ll_two.addView(mRight, new LinearLayout.LayoutParams(0, dp(48), 1));
		root.addView(ll_two, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mCenter = createButton(context, "确定", 0xFF0AA5F8);
		mCenter.setVisibility(View.GONE);
		root.addView(mCenter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

		mDialog = new Dialog(context, R.style.dialog);
		mDialog.setContentView(root);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		mDialog.getWindow().setGravity(Gravity.CENTER);
		// The reference is kept so that setMainTop changes the same attributes the width was set
		// on.
		layout_parem = mDialog.getWindow().getAttributes();
		// The dialog is 80% of the screen width. On a 1080 px screen that is 864 px.
		layout_parem.width = Math.round(context.getResources().getDisplayMetrics().widthPixels * 0.8f);
		mDialog.getWindow().setAttributes(layout_parem);
	}

	private Button createButton(Context context, String text, int color) {
		Button button = new Button(context);
		button.setText(text);
		button.setTextColor(color);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setBackgroundColor(Color.TRANSPARENT);
		return button;
	}

	/**
	 * The result is rounded to whole pixels. 8 dp at density 2.75 gives 22 px.
	 */
	private int dp(float value) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mContext.getResources().getDisplayMetrics()));
	}

	/**
	 * 设置标题和内容
	 */
	public void setTMessage(String title, String message) {
		setTitle(title);
		setMessage(message);
	}

	public void setTitle(CharSequence title) {
		mTitle.setText(title);
		// A null or empty title hides the title row. The message row has no such rule and stays
		// visible when empty.
		mTitle.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void setTitle(int title) {
		// This goes through setTitle, so a resource title follows the same hide rule.
		setTitle(mContext.getString(title));
	}

	public void setMessage(CharSequence message) {
		mMessage.setText(message);
	}

	public void setMessage(int message) {
		mMessage.setText(message);
	}

	public void setButtonLeft(CharSequence text) {
		mLeft.setText(text);
	}

	public void setButtonLeft(int text) {
		mLeft.setText(text);
	}

	public void setButtonRight(CharSequence text) {
		mRight.setText(text);
	}

	public void setButtonRight(int text) {
		mRight.setText(text);
	}

	public void setButtonCenter(CharSequence text) {
		mCenter.setText(text);
	}

	public void setButtonCenter(int text) {
		mCenter.setText(text);
	}

	/**
	 * 只显示中间一个按钮
	 */
	public void setBtnClickListener(View.OnClickListener centerListener) {
		// The pair row and the center button are switched together, so only one layout shows.
		ll_two.setVisibility(View.GONE);
		mCenter.setVisibility(View.VISIBLE);
		// A non-null listener replaces the default close, so it must call dismiss itself.
		mCenter.setOnClickListener(orDismiss(centerListener));
	}

	/**
	 * 显示左右两个按钮
	 */
	public void setBtnClickListener(View.OnClickListener leftListener, View.OnClickListener rightListener) {
		ll_two.setVisibility(View.VISIBLE);
		mCenter.setVisibility(View.GONE);
		mLeft.setOnClickListener(orDismiss(leftListener));
		mRight.setOnClickListener(orDismiss(rightListener));
	}

	private View.OnClickListener orDismiss(View.OnClickListener listener) {
		if (listener != null) {
			return listener;
		}
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
	}

	/**
	 * 0：点击外部或返回键可取消；1：点击外部不可取消；2：点击外部不可取消且按返回键无效
	 */
	public void setTouchType(int type) {
		// Outside touch is set on every call, so type 0 turns it back on after type 1 or 2.
		mDialog.setCanceledOnTouchOutside(type == 0);
		if (type == 2) {
			mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Consuming back stops it from cancelling the dialog. Types 0 and 1 clear this
					// listener, so under type 1 the back key still cancels.
					return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME;
				}
			});
		} else {
			mDialog.setOnKeyListener(null);
		}
	}

	public void setGravity(int gravity) {
		mDialog.getWindow().setGravity(gravity);
	}

	/**
	 * 设置纵向偏移
	 */
	public void setMainTop(int top) {
		// y is measured from the edge chosen by gravity. With the default CENTER, it shifts the
		// dialog from the middle.
		layout_parem.y = top;
		mDialog.getWindow().setAttributes(layout_parem);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
