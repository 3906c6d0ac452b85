package com.brimerio.ghy.vhc.common.widget.dialog;

import android.content.Context;
import android.view.View;

/**
 * 一次调用即显示的提示对话框: 标题, 内容, 一个或两个按钮
 */
public class CustomDialog1 {
	/**
	 * One CustomDialog is reused, so each call overwrites the title, text, labels and listeners.
	 */
	private CustomDialog mDialog;

	public CustomDialog1(Context context) {
		mDialog = new CustomDialog(context);
	}

	/**
	 * 只有一个"确定"按钮
	 */
	public void showDialog(String title, String msg, View.OnClickListener centerBtnListener) {
		// Any showing copy is closed before it is changed. This does nothing if the dialog is
		// hidden.
		mDialog.dismiss();
		mDialog.setTMessage(title, msg);
		mDialog.setButtonCenter("确定");
		mDialog.setBtnClickListener(centerBtnListener);
		// The touch type is reset on every call, so a blocking type from showDialog2 does not
		// carry over.
		mDialog.setTouchType(0);
		mDialog.show();
	}

	/**
	 * "取消"和"确定"两个按钮
	 */
	public void showDialog(String title, String msg, View.OnClickListener leftBtnListener,
			View.OnClickListener rightBtnListener) {
		// These are the default labels. Null listeners make the buttons just close the dialog.
		showDialog(title, msg, "取消", "确定", leftBtnListener, rightBtnListener);
	}

	public void showDialog(String title, String msg, String leftStr, String rightStr,
			View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener) {
		show(0, title, msg, leftStr, rightStr, leftBtnListener, rightBtnListener);
	}

	/**
	 * 同 showDialog, 但点击外部和返回键都不能关闭
	 */
	public void showDialog2(String title, String msg, String leftStr, String rightStr,
			View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener) {
		// Under type 2, outside touch and the back key do not close the dialog. Only the buttons
		// can close it.
		show(2, title, msg, leftStr, rightStr, leftBtnListener, rightBtnListener);
	}

	private void show(int touchType, String title, String msg, String leftStr, String rightStr,
			View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener) {
		mDialog.dismiss();
		mDialog.setTMessage(title, msg);
		mDialog.setButtonLeft(leftStr);
		mDialog.setButtonRight(rightStr);
		mDialog.setBtnClickListener(leftBtnListener, rightBtnListener);
		mDialog.setTouchType(touchType);
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
