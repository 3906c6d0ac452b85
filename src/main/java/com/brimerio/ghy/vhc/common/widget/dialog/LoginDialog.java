/*
 * Wraps a Dialog built from a login layout that holds a title, a message, an entry field, a car
 * number field, a password field and two buttons. It exposes setters for their texts and for the
 * window's placement, size and cancel behaviour. initDialog fetches the window layout parameters
 * once and keeps them in layout_parem. setTop, setWidth and setHeight each change that one object
 * and reapply it, so their changes add up. getCarNo and getPassword read the entered values.
 */
package com.brimerio.ghy.vhc.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.common.widget.ClearEditText2;
import com.brimerio.ghy.vhc.common.widget.PassWordEditText;

public class LoginDialog {
	private Dialog mDialog;
	/**
	 * Obtained once from the window; every position and size setter mutates this same object
	 * before reapplying it.
	 */
	private LayoutParams layout_parem;
	private View mDialogView;
	private Button mLeft, mRight;
	private TextView mTitle, mMessage;
	private Context mContext;
	private EditText edt_enter;
	protected ClearEditText2 carno;
	protected PassWordEditText pwedt_password;

	public LoginDialog(Context context) {
		mContext = context;
		mDialogView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_login, null);
		mTitle = (TextView) mDialogView.findViewById(R.id.tv_dialog_title);
		mMessage = (TextView) mDialogView.findViewById(R.id.tv_dialog_message);
		edt_enter = (EditText) mDialogView.findViewById(R.id.edt_enter);
		mLeft = (Button) mDialogView.findViewById(R.id.btn_dialog_left);
		mRight = (Button) mDialogView.findViewById(R.id.btn_dialog_right);
		carno = (ClearEditText2) mDialogView.findViewById(R.id.carno);
		pwedt_password = (PassWordEditText) mDialogView.findViewById(R.id.pwedt_password);
		initDialog();
	}

	private void initDialog() {
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setContentView(mDialogView);
		// Outside touches cancel the dialog until setTouchType changes that.
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		mDialog.getWindow().setGravity(Gravity.CENTER);
		layout_parem = mDialog.getWindow().getAttributes();
		// The window resizes for the soft keyboard, and the keyboard starts hidden.
		mDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	public String getCarNo() {
		return carno.getText();
	}
	
	public String getPassword() {
		return pwedt_password.getText().toString();
	}

	/**
	 * 设置标题
	 */
	public void setTitle(Object text) {
		// An Integer is treated as a string resource id; parsing its own toString cannot fail, so
		// temp ends as that value. Anything else is shown through toString, so null text throws
		// NullPointerException.
		if (text instanceof Integer) {
			int temp = 0;
			try {
				temp = Integer.parseInt(text.toString());
			} catch (NumberFormatException e) {
			}
			mTitle.setText(temp);
		} else {
			mTitle.setText(text.toString());
		}
	}

	/**
	 * 设置提示
	 */
	public void setMessage(Object text) {
		// Same rules as setTitle: an Integer is a string resource id, anything else is shown as
		// its toString.
		if (text instanceof Integer) {
			int temp = 0;
			try {
				temp = Integer.parseInt(text.toString());
			} catch (NumberFormatException e) {
			}
			mMessage.setText(temp);
		} else {
			mMessage.setText(text.toString());
		}
	}
	/**
	 * 设置标题和提示
	 */
	public void setTMessage(Object title,Object msg) {
		setTitle(title);
		setMessage(msg);
	}

	/**
	 * 设置左按钮显示文字
	 */
	public void setButtonLeft(CharSequence text) {
		mLeft.setText(text);
	}
	public void setButtonLeft(int resId) {
		mLeft.setText(resId);
	}
	/**
	 * 设置右按钮显示文字
	 */
	public void setButtonRight(CharSequence text) {
		mRight.setText(text);
	}
	public void setButtonRight(int resId) {
		mRight.setText(resId);
	}
	
	/**
	 * 设置对话框显示位置
	 */
	public void setGravity(int gravity) {
		mDialog.getWindow().setGravity(gravity);
	}
	public void setInputType(int isStr) {
		// The value is passed straight through as EditText input type flags.
		edt_enter.setInputType(isStr);
	}
	/**
	 * 设置dialog_pop位置
	 */
	public void setTop(int gravity) {
		// The argument becomes the y offset in pixels from the top, and any earlier width or
		// height set on layout_parem is reapplied with it.
		mDialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		layout_parem.y = gravity;
		mDialog.getWindow().setAttributes(layout_parem);
	}
	/**
	 * 设置dialog_pop宽度
	 */
	public void setWidth(int width){
		layout_parem.width = width;
		mDialog.getWindow().setAttributes(layout_parem);
	}
	
	/**
	 * 设置dialog_pop高度
	 */
	public void setHeight(int height){
		layout_parem.height = height;
		mDialog.getWindow().setAttributes(layout_parem);
	}
	
	public float getHeight() {
		LinearLayout rl = (LinearLayout) mDialog.findViewById(R.id.ll_dialog_layout);
		// Measures the layout with no size limits, so the result is its natural content height,
		// even if the dialog has not been shown yet.
		rl.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return rl.getMeasuredHeight();
	}
	/**
	 * 设置点击是否取消
	 */
	public void setTouchType(int isTrue) {
		// 0 clears any key listener. 1 stops outside touches from cancelling. 2 also consumes HOME
		// and BACK by returning true, so BACK does not close the dialog.
		if (isTrue != 0) {
			mDialog.setCanceledOnTouchOutside(false);
			if (isTrue == 2) {
				mDialog.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_HOME:
							return true;
						case KeyEvent.KEYCODE_BACK:
							return true;
						}
						return false;
					}
				});
			}
		} else {
			mDialog.setOnKeyListener(null);
		}
	}

	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	public boolean isShowing() {
		// Unlike show and dismiss there is no null check here; the constructor always sets mDialog
		// through initDialog.
		return mDialog.isShowing();
	}

	/**
	 * 监听器
	 */
	public void setBtnClickListener(OnClickListener leftListener,OnClickListener rightListener) {
		
		// A null listener is replaced by one that only dismisses. A supplied listener is used as
		// given and does not dismiss the dialog by itself.
		if (leftListener != null) {
			mLeft.setOnClickListener(leftListener);
		} else {
			mLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
		}
		if (rightListener != null) {
			mRight.setOnClickListener(rightListener);
		} else {
			mRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
		}
	}
}
