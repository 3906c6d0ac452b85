package com.brimerio.ghy.vhc.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 银行卡管理: 底部弹出"删除银行卡"和"取消"
 */
public class BankDialog {
	private Dialog mDialog;
	private TextView tv_delete;

	public BankDialog(Context context) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFF2F2F2);
		// Built with AccountChangeDialog's helpers. The red text marks the deleting row.
		tv_delete = AccountChangeDialog.addOption(root, "删除银行卡", 0xFFE53935, 0);
		TextView tv_cancel = AccountChangeDialog.addOption(root, "取消", 0xFF333333, 8);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mDialog = AccountChangeDialog.bottomDialog(context, root);
	}

	/**
	 * @param deleteListener 点击"删除银行卡"
	 */
	public void show(View.OnClickListener deleteListener) {
		// The listener is replaced on each show. The delete row does not close the dialog, so the
		// listener must call dismiss.
		tv_delete.setOnClickListener(deleteListener);
		mDialog.show();
	}

	public void dismiss() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
