package com.brimerio.ghy.vhc.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.OrderTranPhotoRequest;
import com.brimerio.ghy.vhc.common.util.ActivitysUtil;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.widget.GalleryDialog;
import com.brimerio.ghy.vhc.common.widget.PictureButton;
import com.brimerio.ghy.vhc.engine.FileUploadManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.PicObject;
import com.brimerio.ghy.vhc.entity.SysFile;
import com.brimerio.ghy.vhc.module.photo.PickPhotoUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 在途照片：显示订单已上传的在途照片，拍照或选图后上传，并把全部照片id提交给订单
 */
public class OrderTranPhotoActivity extends BaseActivity {

	/**
	 * ConnectServer uses these codes to tell the two responses apart; any type other than
	 * CALLBACK_GET_PIC is treated as a submit.
	 */
	private final int CALLBACK_GET_PIC = 0; // 加载在途照片
	private final int CALLBACK_SEND = 1; // 提交在途照片

	private PictureButton[] pics;
	private GalleryDialog dialog;
	/**
	 * This stays "" when there are no extras, but Bundle.getString returns null if the "orderid"
	 * key is absent.
	 */
	private String order_id = "";
	/** 正在上传的照片数，回调中递减，为0时提交 */
	private int currentSize = 0;
	/**
	 * Any failed upload clears this flag, and upload() sets it back to true for each new batch.
	 */
	private boolean isSuceed = true;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_tran_photo);
	}

	@Override
	public void initUI() {
		((TextView) findViewById(R.id.tv_title_bar_title)).setText("在途照片");
		findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
		TextView tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
		tv_title_bar_save.setText("上传");
		tv_title_bar_save.setVisibility(View.VISIBLE);
		tv_title_bar_save.setOnClickListener(this);
		pics = new PictureButton[]{(PictureButton) findViewById(R.id.iv_card1),
				(PictureButton) findViewById(R.id.iv_card2), (PictureButton) findViewById(R.id.iv_card3)};
		for (int i = 0; i < pics.length; i++) {
			pics[i].setText("在途照片" + (i + 1));
			pics[i].setOnClickListener(this);
		}
	}

	@Override
	public void initData() {
		dialog = new GalleryDialog(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			order_id = bundle.getString("orderid");
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("orderId", order_id);
		ClientAPI.GetOrderPhotoPicId(this, map, new ConnectServer(CALLBACK_GET_PIC));
	}

	@Override
	public void onClick(View v) {
		// Fast repeat clicks are dropped here, so a double tap cannot start two upload batches.
		if (ClickUtils.isFastClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.iv_title_bar_cancel:
				iActManage.finishActivity(this);
				break;
			case R.id.tv_title_bar_save:
				upload();
				break;
			default:
				// Any other clicked view is assumed to be one of the three PictureButtons.
				ActivitysUtil.setPicture(dialog, (PictureButton) v);
				break;
		}
	}

	/**
	 * 先上传新照片（本地路径且没有id），全部完成后提交
	 */
	private void upload() {
		// The method counts every new photo before starting any upload, so currentSize is complete
		// before a callback can decrement it to zero.
		currentSize = 0;
		isSuceed = true;
		for (PictureButton p : pics) {
			if (isNew(p)) {
				currentSize++;
			}
		}
		// When nothing is new, the already-known ids are submitted directly.
		if (currentSize == 0) {
			send();
			return;
		}
		popDialog.show(this, 1, getString(R.string.waiting_up));
		for (PictureButton p : pics) {
			if (isNew(p)) {
				FileUploadManager.upload2(this, p, p.getValue(), new MyFileUpload());
			}
		}
	}

	private boolean isNew(PictureButton p) {
		// A photo is new only if it has a local path and no real id. For example, a path with id
		// "0" is new, but a path with id "12" is skipped.
		return !TextUtils.isEmpty(p.getValue()) && (TextUtils.isEmpty(p.getPicId()) || "0".equals(p.getPicId()));
	}

	private void send() {
		// The valid ids are joined with commas; for example, ids "5", "0" and "9" give "5,9".
		StringBuilder ids = new StringBuilder();
		for (PictureButton p : pics) {
			if (!TextUtils.isEmpty(p.getPicId()) && !"0".equals(p.getPicId())) {
				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append(p.getPicId());
			}
		}
		if (ids.length() == 0) {
			showToastShort("请先拍摄在途照片");
			return;
		}
		OrderTranPhotoRequest request = new OrderTranPhotoRequest(order_id, ids.toString());
		ClientAPI.requestAPIServer(this, request.getMap(), new ConnectServer(CALLBACK_SEND));
	}

	private class MyFileUpload implements FileUploadManager.FileUploadCallBack {

		@Override
		public void onSuccess(Object tag, SysFile file) {
			PictureButton p = (PictureButton) tag;
			// Storing the id makes isNew() false, so a retry only uploads the photos that failed.
			p.setPicId(file.getId());
			p.setSucessPicture();
			finishOne();
		}

		@Override
		public void onFailure(Object tag, String errMsg) {
			((PictureButton) tag).setMissPicture();
			isSuceed = false;
			finishOne();
		}

		/**
		 * Only the last callback in a batch acts, and it submits only if every upload succeeded.
		 */
		private void finishOne() {
			currentSize--;
			if (currentSize == 0) {
				popDialog.hide();
				if (isSuceed) {
					send();
				} else {
					showToastLong("在途照片" + getString(R.string.register_upaccount_up_again));
				}
			}
		}
	}

	private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
		private int type;

		ConnectServer(int type) {
			this.type = type;
		}

		@Override
		public void onStart() {
			popDialog.show(OrderTranPhotoActivity.this, 1);
		}

		@Override
		public void onSuccess(String content) {
			BaseResponse res = new BaseResponse(content);
			if (!res.getFlag()) {
				showToastShort(res.getDescription());
				return;
			}
			if (type == CALLBACK_GET_PIC) {
				List<PicObject> list = res.getObjList(PicObject.class);
				if (list != null) {
					// The loop stops at whichever is shorter, the list or the three buttons; extra
					// photos are ignored and any unfilled buttons are left as they were.
					for (int i = 0; i < list.size() && i < pics.length; i++) {
						pics[i].setPicture(ClientAPI.URL_IMG_DOWN + list.get(i).getFilePath());
						pics[i].setPicId(list.get(i).getId());
					}
				}
			} else {
				showToastShort("在途照片上传成功");
			}
		}

		@Override
		public void onFailure(int statusCode, String content) {
			showToastLong(getString(R.string.net_timeout_error));
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 201:// 拍照
				// When the camera is cancelled, the temporary file at this path is deleted.
				String path = dialog.getCurrentPhotoPath();
				if (resultCode == RESULT_OK) {
					PickPhotoUtil.galleryAddPic(this, path);
					dialog.setImageView(path);
				} else {
					PickPhotoUtil.deleteTempFile(path);
				}
				break;
			case 202:// 相册
				// Result code 2023 clears the image, while 2021 with data sets the picked local
				// path.
				if (resultCode == 2023) {
					dialog.setImageView("");
				} else if (resultCode == 2021 && data != null) {
					dialog.setImageView(data.getStringExtra("pickphoto_local_tag"));
				}
				break;
			default:
				break;
		}
	}
}
