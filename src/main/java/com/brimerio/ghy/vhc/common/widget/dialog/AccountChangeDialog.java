package com.brimerio.ghy.vhc.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;

/**
 * 变更收款账户: 底部弹出两种变更方式和"取消"
 */
public class AccountChangeDialog {
	private Dialog mDialog;
	private TextView tv_account;
	private TextView tv_transport;

	/**
	 * Only the cancel row gets its listener here. The other two rows get theirs in show.
	 */
	public AccountChangeDialog(Context context) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFF2F2F2);
		tv_account = addOption(root, "修改收款账户", 0xFF333333, 0);
		tv_transport = addOption(root, "选择费用运单", 0xFF333333, 1);
		// An 8 dp gap sets cancel apart from the two rows above, which touch.
		TextView tv_cancel = addOption(root, "取消", 0xFF999999, 8);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dimiss();
			}
		});
		mDialog = bottomDialog(context, root);
	}

	/**
	 * @param accountListener   点击"修改收款账户"
	 * @param transportListener 点击"选择费用运单"
	 */
	public void show(View.OnClickListener accountListener, View.OnClickListener transportListener) {
		// The listeners are replaced on every show. Neither row closes the dialog on its own, so a
		// listener must call dimiss. With a null listener, the row does nothing on click.
		tv_account.setOnClickListener(accountListener);
		tv_transport.setOnClickListener(transportListener);
		mDialog.show();
	}

	public void dimiss() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * 加一行白底选项, marginTopDp 为与上一行的间隔
	 */
	static TextView addOption(LinearLayout root, String text, int color, int marginTopDp) {
		// BankDialog shares this, so both sheets look the same. Rows are 50 dp tall, which is 150
		// px at density 3.
		Context context = root.getContext();
		float density = context.getResources().getDisplayMetrics().density;
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				Math.round(50 * density));
		lp.topMargin = Math.round(marginTopDp * density);
		root.addView(tv, lp);
		return tv;
	}

	/**
	 * 从底部弹出, 与屏幕同宽
	 */
	static Dialog bottomDialog(Context context, View content) {
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(content);
		dialog.setCanceledOnTouchOutside(true);
		// The window background is transparent, so only the gray column shows.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The window takes the full screen width. Its own attribute object is changed and then
		// pushed back.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}
}
