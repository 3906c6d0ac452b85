/*
 * Wraps a Dialog around an inflated login layout that holds a title, a message, a car number
 * field, a password field, an extra text field and two buttons. The constructor looks up every
 * view and then builds the window, so any setter may be called right after construction. The
 * window position and size setters all edit one LayoutParams object taken at build time and apply
 * it again, so their changes add up. Callers read the entered values through getCarNo and
 * getPassword, and supply the button actions through setBtnClickListener.
 */
package cn.wl01.car.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.wl01.car.common.widget.ClearEditText2;
import cn.wl01.car.common.widget.PassWordEditText;

import com.brimerio.ghy.vhc.R;

public class LoginDialog {
	private Context mContext;
	private Dialog mDialog;
	private View mDialogView;
	private TextView mTitle;
	private TextView mMessage;
	private EditText edt_enter;
	protected ClearEditText2 carno;
	protected PassWordEditText pwedt_password;
	private Button mLeft;
	private Button mRight;
	/**
	 * Taken from the window once in initDialog and reused, so setTop, setWidth and setHeight each
	 * keep the changes the others made earlier.
	 */
	private WindowManager.LayoutParams layout_parem;

	public LoginDialog(Context context) {
		mContext = context;
		mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_login, null);
		mTitle = (TextView) mDialogView.findViewById(R.id.tv_dialog_title);
		mMessage = (TextView) mDialogView.findViewById(R.id.tv_dialog_message);
		edt_enter = (EditText) mDialogView.findViewById(R.id.edt_enter);
		mLeft = (Button) mDialogView.findViewById(R.id.btn_dialog_left);
		mRight = (Button) mDialogView.findViewById(R.id.btn_dialog_right);
		carno = (ClearEditText2) mDialogView.findViewById(R.id.carno);
		pwedt_password = (PassWordEditText) mDialogView.findViewById(R.id.pwedt_password);
		// Runs after the views are found, because it installs mDialogView as the dialog's content.
		initDialog();
	}

	private void initDialog() {

		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setContentView(mDialogView);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		mDialog.getWindow().setGravity(Gravity.CENTER);
		layout_parem = mDialog.getWindow().getAttributes();
		// Keeps the keyboard hidden when the dialog opens, and resizes the window when the
		// keyboard appears.
		mDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	public String getCarNo(){
		return carno.getText();
	}
	
	public String getPassword(){
		return pwedt_password.getText().toString();
	}

	/**
	 * An Integer is taken as a string resource id and shown through setText(int); any other object
	 * is shown as its toString() text.
	 */
	public void setTitle(Object title) {
		if (title instanceof Integer) {
			int temp = 0;
			try {
				temp = Integer.parseInt(title.toString());
			} catch (NumberFormatException e) {
			}
			mTitle.setText(temp);
		} else
			mTitle.setText(title.toString());
	}

	/**
	 * Follows the same rule as setTitle: an Integer is a resource id, and anything else uses
	 * toString().
	 */
	public void setMessage(Object msg) {
		if (msg instanceof Integer) {
			int temp = 0;
			try {
				temp = Integer.parseInt(msg.toString());
			} catch (NumberFormatException e) {
			}
			mMessage.setText(temp);
		} else
			mMessage.setText(msg.toString());
	}

	public void setTMessage(Object title, Object msg) {
		setTitle(title);
		setMessage(msg);
	}

	public void setButtonLeft(CharSequence msg) {
		mLeft.setText(msg);
	}

	public void setButtonLeft(int msg) {
		mLeft.setText(msg);
	}

	public void setButtonRight(CharSequence msg) {
		mRight.setText(msg);
	}
	
	public void setButtonRight(int msg) {
		mRight.setText(msg);
	}
	
	public void setGravity(int type){
		mDialog.getWindow().setGravity(type);
	}
	
	public void setInputType(int type){
		edt_enter.setInputType(type);
	}

	/**
	 * Pins the dialog to the top centre, with top as the vertical offset in pixels.
	 */
	public void setTop(int top) {
		mDialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		layout_parem.y = top;
		mDialog.getWindow().setAttributes(layout_parem);
	}

	public void setWidth(int width) {
		layout_parem.width = width;
		mDialog.getWindow().setAttributes(layout_parem);
	}

	public void setHeight(int height) {
		layout_parem.height = height;
		mDialog.getWindow().setAttributes(layout_parem);
	}

	/**
	 * Measuring with UNSPECIFIED specs gives the layout's natural height in pixels, not limited by
	 * the window size.
	 */
	public float getHeight() {
		LinearLayout ll_pop_layout = (LinearLayout) mDialog.findViewById(R.id.ll_dialog_layout);
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		ll_pop_layout.measure(w, h);
		int height = ll_pop_layout.getMeasuredHeight();
		return height;
	}

	/**
	 * With 0, outside-touch behaviour stays as it is and any key listener is cleared. With 1,
	 * outside touches no longer cancel the dialog. With 2, Back and Home are also consumed. Any
	 * other non-zero value acts like 1.
	 */
	public void setTouchType(int type) {
		if (type != 0) {
			mDialog.setCanceledOnTouchOutside(false);
			if (type == 2) {
				mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
						case KeyEvent.KEYCODE_HOME:
							return true;
						default:
							return false;
						}

					}
				});
			}
		} else {
			mDialog.setOnKeyListener(null);
		}
	}

	public void show() {
		if (mDialog != null)
			mDialog.show();
	}

	public void dismiss() {
		if (mDialog != null)
			mDialog.dismiss();
	}
	
	public boolean isShowing(){
		return mDialog.isShowing();
	}

	/**
	 * A null listener makes that button only dismiss the dialog. Until this is called, this class
	 * gives the buttons no click action.
	 */
	public void setBtnClickListener(View.OnClickListener leftListener, View.OnClickListener rightListener) {
		if (leftListener != null) {
			mLeft.setOnClickListener(leftListener);
		} else {
			mLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mDialog.dismiss();
				}
			});
		}
		if (rightListener != null) {
			mRight.setOnClickListener(rightListener);
		} else {
			mRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mDialog.dismiss();
				}
			});
		}
	}

}
