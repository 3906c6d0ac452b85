/*
 * Wraps a full-width dialog at the bottom of the screen with two app choices and a cancel button.
 * The constructor inflates the layout and builds the window once. show then displays it and
 * attaches the caller's handlers to the two choice buttons, while cancel just dismisses.
 */
package com.brimerio.ghy.vhc.module.oil.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.brimerio.ghy.vhc.R;

public class AppSelectDialog implements View.OnClickListener{
    private Context context;
    private Dialog mDialog;
    private View mDialogView;
    private Button btn_app, btn_wxapp, btn_change_cancel;

    public AppSelectDialog(Context context) {
        this.context = context;
        mDialogView = View.inflate(context, R.layout.dialog_app_select, null);
        btn_app = (Button) mDialogView.findViewById(R.id.btn_app);
        btn_wxapp = (Button) mDialogView.findViewById(R.id.btn_wxapp);
        btn_change_cancel = (Button) mDialogView.findViewById(R.id.btn_change_cancel);

        // Only the cancel button is bound here; the two choice buttons get their listeners from
        // show.
        btn_change_cancel.setOnClickListener(this);

        initDialog();
    }

    private void initDialog() {
        mDialog = new Dialog(context, R.style.TranslucentDialog);
        mDialog.setContentView(mDialogView);
        // 设置点击其他区域，dialog不消失
        mDialog.setCanceledOnTouchOutside(false);
        WindowManager m = mDialog.getWindow().getWindowManager();
        mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Stretches the dialog to the full display width so it spans the bottom edge.
        p.width = d.getWidth(); // 宽度为屏幕宽度
        mDialog.getWindow().setAttributes(p); // 设置生效
        mDialog.getWindow().setGravity(Gravity.BOTTOM); // 设置显示在底部
    }

    /**
     * Handlers are attached on every call, so each show replaces the previous pair; a null
     * argument leaves that button without a listener.
     */
    public void show(View.OnClickListener btn_app_click, View.OnClickListener btn_wxapp_click) {
        if (mDialog != null) {
            mDialog.show();
            btn_app.setOnClickListener(btn_app_click);
            btn_wxapp.setOnClickListener(btn_wxapp_click);
        }
    }

    public void dismiss() {
        if (null != mDialog) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_change_cancel:
                dismiss();
                break;
        }
    }
}
