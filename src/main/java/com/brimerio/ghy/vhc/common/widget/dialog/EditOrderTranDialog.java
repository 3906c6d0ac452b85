/*
 * Builds a full-width dialog anchored to the bottom of the screen with four buttons, and lets the
 * caller supply the handlers for two of them each time it is shown. The constructor inflates the
 * layout and binds only the cancel button to this object's onClick, then creates the Dialog. show
 * attaches the bank card and oil card listeners after the dialog appears. A cancel click reaches
 * onClick, which dispatches on view id to dimiss.
 */
package com.brimerio.ghy.vhc.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.brimerio.ghy.vhc.R;

/**
 * 描述： 修改订单交易方式alertdialog
 * <p/>
 */
public class EditOrderTranDialog implements View.OnClickListener {

    private Context context;

    private View mDialogView;
    private Dialog mDialog;

    private Button btn_change_type, btn_bankcard, btn_oilcard, btn_change_cancel;

    public EditOrderTranDialog(Context context) {
        this.context = context;
        mDialogView = View.inflate(context, R.layout.dialog_editorder, null);
        btn_change_type = (Button) mDialogView.findViewById(R.id.btn_change_type);
        btn_bankcard = (Button) mDialogView.findViewById(R.id.btn_bankcard);
        btn_oilcard = (Button) mDialogView.findViewById(R.id.btn_oilcard);
        btn_change_cancel = (Button) mDialogView.findViewById(R.id.btn_change_cancel);

        // Cancel is the only button routed through this class's onClick. The other buttons get
        // their handlers from show.
        btn_change_cancel.setOnClickListener(EditOrderTranDialog.this);
        initDialog();

    }

    private void initDialog() {
        mDialog = new Dialog(context, R.style.TranslucentDialog);
        mDialog.setContentView(mDialogView);
        // Taps outside the window do not close it, so it closes through cancel, dimiss, or
        // whatever the caller's listeners do.
        mDialog.setCanceledOnTouchOutside(false);

        WindowManager windowManager = mDialog.getWindow().getWindowManager();
        mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // The width is taken from the default display so the sheet spans the screen. With BOTTOM
        // gravity it sits along the lower edge.
        lp.width = (int) (display.getWidth());
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
    }


    /**
     * The two listeners are set again on every call, so the pair passed most recently replaces any
     * earlier pair.
     */
    public void show(View.OnClickListener bankCardClickListener, View.OnClickListener oilCardClickListener) {
        if (mDialog != null) {
            mDialog.show();

            btn_bankcard.setOnClickListener(bankCardClickListener);

            btn_oilcard.setOnClickListener(oilCardClickListener);
        }
    }

    public void dimiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the cancel id is handled. Clicks from other views routed here do nothing.
        switch (id) {
            case R.id.btn_change_cancel:
                dimiss();
                break;
        }
    }
}
