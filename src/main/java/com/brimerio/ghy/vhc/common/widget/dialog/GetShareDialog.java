package com.brimerio.ghy.vhc.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.ScreenUtils;
import com.brimerio.ghy.vhc.entity.OrderAddress;
import com.brimerio.ghy.vhc.entity.ShareOrder;

/**
 * Shows a card at the top of the screen, 70% of the screen width, describing a shared order and
 * who shared it, with a detail button that hands the order to a listener. setShareMessage stores
 * the ShareOrder and builds the message text, and the button handler reads that stored order. A
 * click before setShareMessage therefore passes null. The avatar comes either from a URL loaded
 * through Glide or from a drawable resource.
 */
public class GetShareDialog {

    private final View mDialogView;
    private Activity mContext;
    private Dialog mDialog;
    private final TextView tv_dialog_message;
    private Button btn_detail;
    private final ImageView iv_avatar;
    private final TextView tv_driver;
    private OnClickShareListener shareListener;
    private ShareOrder shareOrder;

    public interface OnClickShareListener {

        /**
         * 点击订单
         *
         * @param shareOrder
         */
        void onClickShare(ShareOrder shareOrder);
    }

    public GetShareDialog(Activity context) {
        this.mContext = context;
        mDialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_get_share_goods, null);
        btn_detail = (Button) mDialogView.findViewById(R.id.btn_detail);
        tv_dialog_message = (TextView) mDialogView.findViewById(R.id.tv_dialog_message);
        iv_avatar = (ImageView) mDialogView.findViewById(R.id.iv_avatar);
        tv_driver = (TextView) mDialogView.findViewById(R.id.tv_driver);

        btn_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps for which ClickUtils.isFastClick returns true are dropped before reaching
                // the listener.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (shareListener != null) {
                    // shareOrder is whatever setShareMessage stored last, or null if it was never
                    // called.
                    shareListener.onClickShare(shareOrder);
                }
            }
        });
        initDialog();
    }

    public void setAvatar(String url) {
        // A null or empty URL leaves the current image in place.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(mContext).load(url).into(iv_avatar);
        }
    }

    public void setAvatar(int resId) {
        iv_avatar.setImageResource(resId);
    }

    private void initDialog() {
        mDialog = new Dialog(mContext, R.style.dialog);
        mDialog.setContentView(mDialogView);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.TOP);
            // For example, a 1080px-wide screen gives round(756.0) = 756px, with height wrapping
            // the content.
            window.setLayout(Math.round(ScreenUtils.getScreenWidth(mContext) * 0.7f), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setMessage(String title) {
        tv_dialog_message.setText(title);
    }

    public void dismiss() {
        // The dialog is dismissed only when it is showing; otherwise the call does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog == null ? false : mDialog.isShowing();
    }


    public void setOnClickDetailListener(OnClickShareListener listener) {
        this.shareListener = listener;
    }

    public void show() {
        // Any exception from show is caught and printed, so the caller carries on with the dialog
        // not shown.
        try {
            if (mDialog != null) {
                mDialog.show();   
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getShareId() {
        // Returns null until setShareMessage has been called.
        if (shareOrder != null) {
            return shareOrder.getId();
        }
        return null;
    }

    /**
     * 设置分享信息
     *
     * @param shareOrder
     */
    public void setShareMessage(ShareOrder shareOrder) {
        this.shareOrder = shareOrder;
        // The first line reads "from→to,goods". The pickup time and the remark are each added on
        // their own line only when non-empty.
        StringBuffer buffer = new StringBuffer();
        buffer.append(shareOrder.getFromcity());
        buffer.append("→");
        buffer.append(shareOrder.getTocity());
        buffer.append(",");
        buffer.append(shareOrder.getGoods());

        String deliTime = "";
        // The first address with type 1 supplies the time. getOrderAddress must be non-null, or
        // the loop throws.
        for (OrderAddress orderAdd : shareOrder.getOrderAddress()) {
            if (orderAdd.getType() == 1) {
                deliTime = orderAdd.getDeli_time();
                break;
            }
        }
        if (!TextUtils.isEmpty(deliTime)) {
            buffer.append("\n");
            buffer.append("要求提货时间:");
            buffer.append(deliTime);
        }
        if (!TextUtils.isEmpty(shareOrder.getRemark())) {
            buffer.append("\n");
            buffer.append(shareOrder.getRemark());
        }

        tv_dialog_message.setText(buffer.toString());
        // getSharedUser must be non-null for this line.
        tv_driver.setText("来自司机" + shareOrder.getSharedUser().getEncrptPlate() + "的分享");
    }
}
