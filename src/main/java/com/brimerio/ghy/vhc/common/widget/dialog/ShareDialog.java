package com.brimerio.ghy.vhc.common.widget.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimerio.ghy.vhc.common.util.ShareUtil;
import com.brimerio.ghy.vhc.entity.PushOrder;

/**
 * 分享货源: 生成分享口令"货源说明$编码$", 编码为"订单id,分享人id"的 Base64.
 * 好友复制口令后打开本App, 首页从剪贴板读出编码并显示该货源.
 */
public class ShareDialog {
	private Context mContext;
	private Dialog mDialog;
	private TextView tv_message;
	private String shareText = "";

	public ShareDialog(Context context) {
		mContext = context;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFF2F2F2);
		tv_message = AccountChangeDialog.addOption(root, "", 0xFF666666, 0);
		tv_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Only the message row switches to wrap content so the full share text shows. The option
		// rows keep the height addOption gives them.
		tv_message.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
		// 16 dp converted to pixels, e.g. density 3.0 gives 48.
		int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
		tv_message.setPadding(pad, pad, pad, pad);
		TextView tv_copy = AccountChangeDialog.addOption(root, "复制分享口令", 0xFF0AA5F8, 1);
		TextView tv_send = AccountChangeDialog.addOption(root, "发送给好友", 0xFF0AA5F8, 1);
		TextView tv_cancel = AccountChangeDialog.addOption(root, "取消", 0xFF999999, 8);
		tv_copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copy();
				Toast.makeText(mContext, "分享口令已复制，粘贴给好友即可", Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});
		tv_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copying first leaves the text on the clipboard even if the chooser is cancelled.
				copy();
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, shareText);
				Intent chooser = Intent.createChooser(intent, "分享货源");
				// NEW_TASK lets startActivity work when mContext is not an Activity.
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(chooser);
				dismiss();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mDialog = AccountChangeDialog.bottomDialog(context, root);
	}

	/**
	 * @param order  要分享的货源
	 * @param userId 分享人
	 */
	public void setMessage(PushOrder order, int userId) {
		StringBuilder sb = new StringBuilder("【货源】");
		sb.append(order.getFromcity()).append("→").append(order.getTocity());
		// A null or empty goods type is omitted together with its leading space.
		if (!TextUtils.isEmpty(order.getGoostype())) {
			sb.append(" ").append(order.getGoostype());
		}
		sb.append(" ").append(order.getDes());
		sb.append("，复制本条信息打开货运App查看详情");
		// The encoded value is built from "orderId,userId", e.g. "12,7". The surrounding $ marks
		// delimit it inside the pasted text.
		sb.append("$").append(ShareUtil.encryptOrder(order.getId() + "," + userId)).append("$");
		shareText = sb.toString();
		tv_message.setText(shareText);
	}

	private void copy() {
		ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard != null) {
			clipboard.setPrimaryClip(ClipData.newPlainText(null, shareText));
		}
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
