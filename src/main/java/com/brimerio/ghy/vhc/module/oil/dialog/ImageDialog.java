/*
 * Wraps a centered dialog with a title, an image and one button, all built once in the
 * constructor. The setters change content or window layout on that same dialog. The width, height
 * and top setters edit the window attributes object fetched at build time and reapply it.
 * setTouchType controls how the dialog can be closed, and the button closes it unless a handler is
 * given.
 */
package com.brimerio.ghy.vhc.module.oil.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;

public class ImageDialog {
    private Context mContext;
    private Dialog mDialog;
    private View mDialogView;
    private ImageView iv_image;
    private Button mCenter;
    private TextView mTitle;
    private WindowManager.LayoutParams layout_parem;

    public ImageDialog(Context mContext) {
        super();
        this.mContext = mContext;
        mDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_image, null);
        mTitle = (TextView) mDialogView.findViewById(R.id.tv_dialog_title);
        iv_image = (ImageView) mDialogView.findViewById(R.id.iv_image);
        mCenter = (Button) mDialogView.findViewById(R.id.btn_dialog_center);
        // Runs before initDialog, which works because the default listener reads mDialog only when
        // the button is clicked.
        setBtnClickListener(null);//默认关闭
        initDialog();
    }

    private void initDialog(){
        mDialog = new Dialog(mContext, R.style.dialog);
        mDialog.setContentView(mDialogView);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        layout_parem = mDialog.getWindow().getAttributes();//获取对话框当前的参数值
    }

    /**
     * Returns the underlying Dialog so callers can keep working with it directly.
     */
    public Dialog setTitle(String title){
        mTitle.setText(title);
        return mDialog;
    }

    public Dialog setImage(int iv_image){
        // The resource is set as the view's background, so it is scaled to the view's bounds
        // instead of being drawn as the image source.
        this.iv_image.setBackgroundResource(iv_image);
        return mDialog;
    }

    /**设置dialog到相对屏幕的位置
     * @param gravity
     */
    public void setGravity(int gravity){
        mDialog.getWindow().setGravity(gravity);
    }

    /**
     * 设置距离顶部的距离
     * @param y
     */
    public void setTop(int y){
        // y is an offset measured from the window's gravity position; with top gravity, a value of
        // 100 moves the dialog 100 pixels down.
        layout_parem.y = y;
        mDialog.getWindow().setAttributes(layout_parem);
    }

    public void setMainTop(int topMargin){
        // The layout must contain ll_main as a LinearLayout inside a LinearLayout parent, or the
        // cast of its layout params fails.
        LinearLayout ll_main = (LinearLayout) mDialog.findViewById(R.id.ll_main);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_main.getLayoutParams();
        layoutParams.topMargin = topMargin;
        ll_main.setLayoutParams(layoutParams);
    }

    /**
     * 设置dialog宽度
     * @param width
     */
    public void setWidth(int width){
        layout_parem.width = width;
        mDialog.getWindow().setAttributes(layout_parem);
    }

    /**
     * 设置dialog高度
     * @param height
     */
    public void setHeight(int height){
        layout_parem.height = height;
        mDialog.getWindow().setAttributes(layout_parem);
    }

    /**
     * Type 0 removes any key listener. Any other value stops outside touches from closing the
     * dialog, and type 2 also consumes Back and Home so these keys cannot close it either.
     */
    public void setTouchType(int type){
        if (type != 0) {
            //点击屏幕不关闭
            mDialog.setCanceledOnTouchOutside(false);
            //返回键和Home键都无效
            if (type == 2) {
                mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                return true;
                            case KeyEvent.KEYCODE_HOME:
                                return true;
                            default:
                                return false;
                        }
                    }
                });
            }
        } else {
            mDialog.setOnKeyListener(null);
        }
    }

    public void show(){
        // Any exception from showing is swallowed, so the call then does nothing.
        try {
            if(mDialog != null){
                mDialog.show();
            }
        } catch (Exception e) {
        }
    }

    public void dismiss(){
        // Checks isShowing first, so dismissing a hidden dialog does nothing.
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    public boolean isShowing(){
        return mDialog.isShowing();
    }

    public void setBtnClickListener(View.OnClickListener centerClick){
        // The button is made visible on every call, whether or not a handler is supplied.
        mCenter.setVisibility(View.VISIBLE);
        if(centerClick != null){
            mCenter.setOnClickListener(centerClick);
        }else{
            mCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }
    }



}
