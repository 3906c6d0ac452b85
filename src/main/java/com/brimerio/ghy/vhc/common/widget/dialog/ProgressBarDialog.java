/*
 * Shows an upload progress window with a progress bar, a speed text, a slow-network notice and an
 * uploaded count. Although the class extends Dialog, it builds a separate inner Dialog from
 * dialog_progress. show, dismiss and isShowing are overridden to act on that inner window. Size
 * and position setters change layout_parem, which is read once in initDialog, and apply it again.
 */
package com.brimerio.ghy.vhc.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brimerio.ghy.vhc.common.widget.MyProgressBar;

import com.brimerio.ghy.vhc.R;

public class ProgressBarDialog extends Dialog {
	/**
	 * The window actually shown, distinct from the Dialog this class extends.
	 */
	private Dialog mDialog;
	private View mDialogView;
	private Context mContext;
	private MyProgressBar progressBar_send;
	private TextView tv_net_speed;
	private TextView tv_net_slow;
	private TextView current_num;

	public ProgressBarDialog(Context context) {
		super(context);
		mContext = context;
		mDialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_progress, null);
		progressBar_send = new MyProgressBar(context);
		progressBar_send = (MyProgressBar) mDialogView
				.findViewById(R.id.progressBar_send);
		tv_net_speed = (TextView) mDialogView.findViewById(R.id.tv_net_speed);
		tv_net_slow = (TextView) mDialogView.findViewById(R.id.tv_net_slow);
		current_num = (TextView) mDialogView.findViewById(R.id.current_num);
		initDialog();
	}

	private WindowManager.LayoutParams layout_parem;

	private void initDialog() {
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setContentView(mDialogView);
		// Outside touches do not close the window, so the caller must dismiss it.
		mDialog.setCanceledOnTouchOutside(false);
		// 设置对话框背景透明
		mDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// 设置对话框位置Gravity：
		mDialog.getWindow().setGravity(Gravity.TOP);
		// 设置对话框的大小
		layout_parem = mDialog.getWindow().getAttributes();
	}

	public void setCurrentNum(String num, String txt) {
		// For example, num "3" and txt "10" show "已上传:3/10".
		current_num.setText("已上传:" + num + "/" + txt);
	}

	public void setGravity(int gravity) {
		mDialog.getWindow().setGravity(gravity);
	}

	/**
	 * With the TOP gravity from initDialog, y is a pixel offset down from the top.
	 */
	public void setTop(int top) {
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

	public void setProgress(int num) {
		progressBar_send.setProgress(num);
	}

	@Override
	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	@Override
	public void dismiss() {
		// Only dismisses when the window is showing, so repeated calls do nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public boolean isShowing() {
		return mDialog.isShowing();
	}

	public void showNetSpeed(String text) {
		tv_net_speed.setText(text);
	}

	public void showNetSlow() {
		// Nothing in this class hides the notice again once it is shown.
		tv_net_slow.setVisibility(View.VISIBLE);
	}

}
