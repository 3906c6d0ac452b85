/*
 * Shows a full-width choice sheet anchored to the bottom of the screen, built from the
 * dialog_editorder layout, with bank-card, oil-card and cancel buttons. The constructor inflates
 * the layout and creates the Dialog once. Each show then attaches the caller's two listeners and
 * displays the sheet. Only the cancel button is handled inside the class, through onClick calling
 * dimiss; closing the sheet after a card choice is left to the caller's listeners.
 */
package cn.wl01.car.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.brimerio.ghy.vhc.R;

/**
 * 编辑提交订单页面-支付方式弹出框
 * 
 */
public class EditOrderTranDialog implements View.OnClickListener {
    private Context context;
    private Dialog mDialog;
    private View mDialogView;

    private Button btn_change_type;
    private Button btn_bankcard;
    private Button btn_oilcard;
    private Button btn_change_cancel;

    public EditOrderTranDialog(Context context) {
        this.context = context;
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        mDialogView = View.inflate(context, R.layout.dialog_editorder, null);
        btn_change_type = (Button) mDialogView.findViewById(R.id.btn_change_type);
        btn_bankcard = (Button) mDialogView.findViewById(R.id.btn_bankcard);
        btn_oilcard = (Button) mDialogView.findViewById(R.id.btn_oilcard);
        btn_change_cancel = (Button) mDialogView.findViewById(R.id.btn_change_cancel);
        // 取消按钮
        btn_change_cancel.setOnClickListener(this);
        initDialog();

    }

    /**
     * 对话框初始化
     */
    private void initDialog() {
        mDialog = new Dialog(context, R.style.TranslucentDialog);
        mDialog.setContentView(mDialogView);
        // Outside touches don't close the sheet, so the cancel button or a call to dimiss is
        // needed to close it.
        mDialog.setCanceledOnTouchOutside(false);
        WindowManager windowManager = mDialog.getWindow().getWindowManager();
        mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // The width is set to the full default display width so the sheet spans the screen; BOTTOM
        // gravity and the window animation place it against the lower edge.
        lp.width = display.getWidth(); // 设置宽度
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    public void show(View.OnClickListener bankcard, View.OnClickListener oilcard) {
        if (mDialog != null) {
            mDialog.show();
            // Listeners are set on every show and replace those from an earlier call, so one
            // instance can be reused with different handlers.
            btn_bankcard.setOnClickListener(bankcard);
            btn_oilcard.setOnClickListener(oilcard);
        }
    }

    public void dimiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_change_cancel:
            dimiss();
            break;

        default:
            break;
        }
    }

}
