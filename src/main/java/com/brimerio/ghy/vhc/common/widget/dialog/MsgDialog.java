package com.brimerio.ghy.vhc.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brimerio.ghy.vhc.R;

public class MsgDialog extends Dialog {

	/**
	 * Must be set through the two-argument constructor; with the one-argument constructor,
	 * onCreate sets no content view.
	 */
	private View layoutView; // 对话框内容

	public MsgDialog(Context context) {
		super(context);
	}

	public MsgDialog(Context context, View layoutView) {
		// Only this constructor applies R.style.dialog; the one-argument constructor keeps the
		// default dialog theme.
		super(context, R.style.dialog);
		this.layoutView = layoutView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (layoutView != null) {
			setContentView(layoutView);
		}
		// Every instance cancels on an outside tap, whichever constructor built it.
		this.setCanceledOnTouchOutside(true);
	}

}
