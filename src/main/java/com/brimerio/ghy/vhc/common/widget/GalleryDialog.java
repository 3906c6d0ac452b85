/*
 * Presents a full-width bottom sheet for taking a photo, picking one from the gallery or
 * cancelling, and passes the outcome to whichever PictureButton opened it. Each show or start
 * method first records that button in mPictureButton. The camera path asks PickPhotoUtil to take a
 * photo under a timestamped file name and keeps the returned path. The gallery paths launch an
 * activity for result with request code 0xca. setImageView, resetText and delImageView then act on
 * the recorded button.
 */
package com.brimerio.ghy.vhc.common.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

public class GalleryDialog implements View.OnClickListener {

	/**
	 * Cast to Activity for takePhoto and startActivityForResult, so those paths throw
	 * ClassCastException unless the dialog was built with an Activity context.
	 */
	private Context mContext;
	private Dialog mDialog;
	private View mDialogView;
	private ImageView mImageView;
	private Button camera, photo, btn_photo_msg;

	/**
	 * The button that most recently opened the sheet or started a pick; setImageView, resetText
	 * and delImageView target it, and each does nothing while it is still null.
	 */
	private PictureButton mPictureButton;
	/**
	 * Set only by the camera paths, from PickPhotoUtil's return value, and read back through
	 * getCurrentPhotoPath.
	 */
	private String mCurrentPhotoPath;
	private View ll_show;

	public String getCurrentPhotoPath() {
		return mCurrentPhotoPath;
	}

	public Context getContext() {
		return mContext;
	}

	public GalleryDialog(Context context) {
		mContext = context;
		// Inflated once; the dialog, buttons and image view are reused on every show.
		mDialogView = View.inflate(mContext, R.layout.item_popupwindows, null);
		mImageView = (ImageView) mDialogView.findViewById(R.id.iv_image);
		camera = (Button) mDialogView
				.findViewById(R.id.item_popupwindows_camera);
		ll_show = mDialogView.findViewById(R.id.ll_show);
		btn_photo_msg = (Button) mDialogView.findViewById(R.id.btn_photo_msg);

		photo = (Button) mDialogView.findViewById(R.id.item_popupwindows_photo);

		mDialogView.findViewById(R.id.item_popupwindows_cancel)
				.setOnClickListener(this);
		camera.setOnClickListener(this);
		photo.setOnClickListener(this);
		initDialog();
	}

	@SuppressWarnings("deprecation")
	private void initDialog() {
		mDialog = new Dialog(mContext, R.style.TranslucentDialog);
		mDialog.setContentView(mDialogView);
		// Touches outside the sheet are ignored; the cancel button dismisses it.
		mDialog.setCanceledOnTouchOutside(false);
		WindowManager m = mDialog.getWindow().getWindowManager();
		mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = mDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// The width is set to the full display width and the gravity to the bottom, so the sheet
		// spans the screen along its lower edge.
		p.width = d.getWidth();
		mDialog.getWindow().setAttributes(p);
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
	}

	/**
	 * 传入控件ID
	 * 
	 * @param view
	 * @param imgId
	 * @param resId
	 */
	public void show(PictureButton view, int imgId, int resId) {
		if (mDialog != null) {
			// This overload shows the sample area with an example image and a hint text, both
			// given as resource ids; the one-argument show hides that area.
			ll_show.setVisibility(View.VISIBLE);
			mPictureButton = view;
			// The sample image is sized to the ImageView's layout width and height.
			ImageManager.showImage(mContext, imgId, mImageView, mImageView
					.getLayoutParams().width, mImageView.getLayoutParams().height);
			btn_photo_msg.setText(resId);
			mDialog.show();
		}
	}

	public void show(PictureButton view) {
		if (mDialog != null) {
			ll_show.setVisibility(View.GONE);
			mPictureButton = view;
			mDialog.show();
		}
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	public boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}

	@SuppressLint("SimpleDateFormat")
	private String createImageFile() {
		// Produces wlcar_ followed by an eight-digit date, an underscore, a six-digit time and
		// .jpg; two photos taken within the same second get the same name.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timeStamp = format.format(new Date());
		String imageFileName = "wlcar_" + timeStamp + ".jpg";
		return imageFileName;
	}
	 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_popupwindows_camera:
			// 拍照
			dismiss();
			// The sheet is dismissed before the camera starts, and the path returned by takePhoto
			// is kept for getCurrentPhotoPath.
			mCurrentPhotoPath = PickPhotoUtil.getInstance().takePhoto(
					(Activity) mContext, createImageFile());
			break;
		case R.id.item_popupwindows_photo:
			dismiss();
			Intent intent = new Intent();
			intent.setClass(mContext, GalleryActivity.class);
			((Activity) mContext).startActivityForResult(intent, 0xca);
			break;
		case R.id.item_popupwindows_cancel:
			dismiss();
			break;
		}
	}

	public void setImageView(String selectPath) {
		if (mPictureButton != null) {
			// Remote http or https paths are matched case-insensitively and ignored, which leaves
			// the button unchanged.
			if (selectPath.toLowerCase().startsWith("http://")
					|| selectPath.toLowerCase().startsWith("https://")) {
				return;
			}
			mPictureButton.setPicId("" + 0);
			mPictureButton.setPicture(selectPath);
		}
	}

	/**
	 * 恢复图片按钮的初始提示文字
	 */
	public void resetText() {
		if (mPictureButton != null) {
			mPictureButton.setIniPicture();
		}
	}

	public void delImageView() {
		if (mPictureButton != null) {
			mPictureButton.delPicture();
		}
	}

	/**
	 * Opens PhotoSelectActivity with the current path under pickphoto_local_tag; the
	 * three-argument version also passes pickphoto_showdel.
	 */
	public void startGalleryActivity(PictureButton view, String selectPath) {
		mPictureButton = view;
		Intent intent = new Intent();
		intent.setClass(mContext, PhotoSelectActivity.class);
		intent.putExtra("pickphoto_local_tag", selectPath);
		((Activity) mContext).startActivityForResult(intent, 0xca);
	}

	public void startGalleryActivity(PictureButton view, String selectPath,
			boolean showdel) {
		mPictureButton = view;

		Intent intent = new Intent();
		intent.setClass(mContext, PhotoSelectActivity.class);
		intent.putExtra("pickphoto_local_tag", selectPath);
		intent.putExtra("pickphoto_showdel",showdel);
		((Activity) mContext).startActivityForResult(intent, 0xca);
	}

	public void startTakePhone(PictureButton view) {
		// Starts the camera directly without showing the sheet, and does nothing when mDialog is
		// null.
		if (mDialog != null) {
			mPictureButton = view;
			// 拍照
			mCurrentPhotoPath = PickPhotoUtil.getInstance().takePhoto(
					(Activity) mContext, createImageFile());
		}
	}
}
