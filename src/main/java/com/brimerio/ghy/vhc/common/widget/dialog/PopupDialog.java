/*
 * Shows a full-width bottom sheet with delete, guashi and cancel buttons. The constructor inflates
 * dialog_popup, wires cancel to this class's onClick and builds the window. The caller supplies
 * the delete and guashi handlers on each show.
 */
package com.brimerio.ghy.vhc.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;

import com.brimerio.ghy.vhc.R;

public class PopupDialog implements OnClickListener {
	private Dialog mDialog;
	private View mDialogView;
	private Context context;
	private Button btn_popupdialog_delete;
	private Button btn_popupdialog_guashi;
	private Button item_popupdialog_cancel;

	public PopupDialog(Context context) {
		this.context = context;
		mDialogView = View.inflate(context, R.layout.dialog_popup, null);
		btn_popupdialog_delete = (Button) mDialogView.findViewById(R.id.btn_popupdialog_delete);
		btn_popupdialog_guashi = (Button) mDialogView.findViewById(R.id.btn_popupdialog_guashi);
		item_popupdialog_cancel = (Button) mDialogView.findViewById(R.id.item_popupdialog_cancel);
		// Only cancel is wired here; the other two buttons get their handlers in show.
		item_popupdialog_cancel.setOnClickListener(this);
		initDialog();
	}

	private void initDialog() {
		mDialog = new Dialog(context, R.style.TranslucentDialog);
		mDialog.setContentView(mDialogView);
		// Outside touches do not close the sheet, so the cancel button or a dismiss call does.
		mDialog.setCanceledOnTouchOutside(false);
		WindowManager m = mDialog.getWindow().getWindowManager();
		mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		android.view.WindowManager.LayoutParams p = mDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// Uses the display width in pixels, so the sheet spans the whole screen.
		p.width = (int) (d.getWidth()); // 宽度设置为屏幕
		mDialog.getWindow().setAttributes(p); // 设置生效
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
	}

	/**
	 * The handlers are attached on every call, so a later show replaces the earlier ones.
	 */
	public void show(android.view.View.OnClickListener deleteListener,
			android.view.View.OnClickListener guashiListener) {
		if (mDialog != null) {
			mDialog.show();
			btn_popupdialog_delete.setOnClickListener(deleteListener);
			btn_popupdialog_guashi.setOnClickListener(guashiListener);
		}
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the cancel id is handled, since the other buttons use the listeners passed to show.
		switch (v.getId()) {
		case R.id.item_popupdialog_cancel:
			this.dismiss();
			break;

		default:
			break;
		}

	}
}
