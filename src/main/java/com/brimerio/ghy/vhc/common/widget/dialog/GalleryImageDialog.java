/*
 * Offers a sheet at the bottom of the screen for taking a photo with the camera or picking one
 * from the gallery, and later loads the result into a target ImageView. show and
 * startGalleryActivity record that target in mView. The camera button stores the path returned by
 * PickPhotoUtil.takePhoto in mCurrentPhotoPath, while the gallery routes start an activity for
 * result with request code 202. setImageView then loads a given path or URL into mView. The
 * context is cast to Activity for these launches.
 */
package com.brimerio.ghy.vhc.common.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.brimerio.ghy.vhc.engine.ImageManager;
import com.brimerio.ghy.vhc.module.photo.GalleryActivity;
import com.brimerio.ghy.vhc.module.photo.PhotoSelectActivity;
import com.brimerio.ghy.vhc.module.photo.PickPhotoUtil;

import com.brimerio.ghy.vhc.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GalleryImageDialog implements View.OnClickListener {

    private ImageView mImageView;
    private Button camera;
    private Button photo;
    private Button btn_photo_msg;
    private String mCurrentPhotoPath;
    /**
     * Holds either the camera output path from takePhoto or the last non-empty path passed to
     * setImageView.
     */
    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    private Context mContext;
    private Dialog mDialog;
    private View mDialogView;
    private View ll_show;
    private ImageView mView;
    /**
     * The default drawable, shown when the path is empty or after delImageView and passed along
     * with every load from a path.
     */
    private int int_default_pic = R.drawable.btn_upload_picture_selector;

    public Context getContext() {
        return mContext;
    }

    public GalleryImageDialog(Context context) {
        this.mContext = context;
        mDialogView = View.inflate(context, R.layout.item_popupwindows, null);

        mImageView = (ImageView) mDialogView.findViewById(R.id.iv_image);
        camera = (Button) mDialogView.findViewById(R.id.item_popupwindows_camera);
        ll_show = (View) mDialogView.findViewById(R.id.ll_show);
        btn_photo_msg = (Button) mDialogView.findViewById(R.id.btn_photo_msg);

        photo = (Button) mDialogView.findViewById(R.id.item_popupwindows_photo);
        mDialogView.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(this);
        camera.setOnClickListener(this);
        photo.setOnClickListener(this);

        initDialog();
    }

    /**
     * 对话框初始化
     */
    private void initDialog() {
        mDialog = new Dialog(mContext, R.style.TranslucentDialog);
        mDialog.setContentView(mDialogView);
        // Outside touches are ignored, so the sheet closes through its buttons or dismiss.
        mDialog.setCanceledOnTouchOutside(false);
        WindowManager windowManager = mDialog.getWindow().getWindowManager();
        mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // The sheet takes the full display width and sits at the bottom edge.
        lp.width = display.getWidth(); // 设置宽度
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    public void show(ImageView view, int resid, int showMsg) {
        if (mDialog != null) {
            this.mView = view;

            // Loads the resource into the preview at the width and height from its layout params,
            // and puts showMsg, a string resource id, on the message button.
            ImageManager.showImage(mContext, resid, mImageView, mImageView.getLayoutParams().width, mImageView.getLayoutParams().height);
            btn_photo_msg.setText(showMsg);

            mDialog.show();
        }
    }

    public void show(ImageView view) {
        if (mDialog != null) {
            // This variant hides the preview area; the other show variant sets the preview's
            // content but changes no visibility.
            ll_show.setVisibility(View.GONE);
            this.mView = view;
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return (mDialog != null && mDialog.isShowing());
    }

    @SuppressLint("SimpleDateFormat")
    private String createImageFile() {
        // 创建图像文件名
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name is "wlcar_" followed by the local time to the second in yyyyMMdd_HHmmss form
        // and ".jpg".
        String imageFileName = "wlcar_" + timeStamp + ".jpg";

        return imageFileName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.item_popupwindows_camera:
            // Each choice closes the sheet first and then starts its flow.
            dismiss();

            // The path returned by takePhoto is kept so that the host can read it later through
            // getCurrentPhotoPath.
            mCurrentPhotoPath = PickPhotoUtil.getInstance().takePhoto((Activity) mContext, createImageFile());
            break;

        case R.id.item_popupwindows_photo:
            dismiss();
            // The result comes back under request code 202, the same code that both
            // startGalleryActivity methods use.
            Intent intent = new Intent();
            intent.setClass(mContext, GalleryActivity.class);
            ((Activity) mContext).startActivityForResult(intent, 202);
            break;
        case R.id.item_popupwindows_cancel:
            dismiss();
            break;
        }

    }

    public void setImageView(String mCurrentPhotoPath) {
        if (mView != null) {
            // A null or empty path shows the default drawable and keeps the previous
            // mCurrentPhotoPath.
            if (TextUtils.isEmpty(mCurrentPhotoPath)) {
                ImageManager.showImage(mContext, mView, int_default_pic);
            } else {
                this.mCurrentPhotoPath = mCurrentPhotoPath;
                if (this.mCurrentPhotoPath.toLowerCase().startsWith("http://") || this.mCurrentPhotoPath.toLowerCase().startsWith("https://")) {
                    ImageManager.showImage(mContext, mCurrentPhotoPath, mView, int_default_pic, mContext.getResources().getDimension(R.dimen.button_shape_radius));
                } else {
                    ImageManager.showImage(mContext, "file://" + this.mCurrentPhotoPath, mView, int_default_pic, mContext.getResources().getDimension(R.dimen.button_shape_radius));
                }
            }
        }
    }

    /**
     * Only resets the ImageView to the default drawable; mCurrentPhotoPath is left unchanged.
     */
    public void delImageView() {
        if (mView != null) {
            ImageManager.showImage(mContext, mView, int_default_pic);
        }
    }

    /**
     * Records the target view and then opens PhotoSelectActivity with showurl under
     * "pickphoto_local_tag".
     */
    public void startGalleryActivity(ImageView view, String showurl) {
        this.mView = view;
        Intent intent = new Intent();
        intent.setClass(mContext, PhotoSelectActivity.class);
        intent.putExtra("pickphoto_local_tag", showurl);
        ((Activity) mContext).startActivityForResult(intent, 202);
    }

    public void startGalleryActivity(ImageView view, String showurl, boolean show) {
        this.mView = view;
        Intent intent = new Intent();
        intent.setClass(mContext, PhotoSelectActivity.class);
        intent.putExtra("pickphoto_local_tag", showurl);
        // This overload also passes the show flag under "pickphoto_showdel".
        intent.putExtra("pickphoto_showdel", show);
        ((Activity) mContext).startActivityForResult(intent, 202);
    }
}
