/*
 * Collects up to six account-document photos, uploads any that do not yet have a server picture
 * ID, and then submits the IDs for the current user. Local paths are saved through SavaFillMsgDao
 * under the "regist_upaccount" group, and picture IDs under "upaccount_submit", when the user
 * leaves the screen. initData reads both groups back on a worker thread, and the handler restores
 * the buttons. The next button runs check, which counts the pending uploads and starts them;
 * MyFileUpload counts them down to finishUp. goUp then builds the request on a worker thread, the
 * handler sends it, and ConnectServer handles the reply.
 */
package com.brimerio.ghy.vhc.module.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.util.ActivitysUtil;
import com.brimerio.ghy.vhc.common.widget.GalleryDialog;
import com.brimerio.ghy.vhc.common.widget.PictureButton;
import com.brimerio.ghy.vhc.db.dao.SavaFillMsgDao;
import com.brimerio.ghy.vhc.engine.FileUploadManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.SysFile;
import com.brimerio.ghy.vhc.module.photo.PickPhotoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传账户证件图片
 */
public class UpAccountActivity extends BaseActivity {

	/**
	 * Storage group for the six local image paths; the picture IDs live in the separate
	 * "upaccount_submit" group.
	 */
	private final String CARNOREGIST = "regist_upaccount";
	/**
	 * Each button holds a local path (getValue, empty when unset) and a server picture ID
	 * (getPicId, where empty or "0" counts as not uploaded).
	 */
	private PictureButton iv_card1, iv_card2, iv_card3, iv_card4, iv_card5,
			iv_card6;
	private Button btn_next;
	private GalleryDialog dialog;
	private SavaFillMsgDao sdbObject;
	/**
	 * Saved local paths, filled on the worker thread in initData and read by getSaveData only
	 * after message 0 arrives.
	 */
	private HashMap<String, String> dbMap;
	private ImageView bn_back;
	private boolean is_edit = false;
	/** 图片ID */
	private HashMap<String, String> picMap;

	/**
	 * Request parameters for accountUP, rebuilt in goUp's worker thread and sent when message 1
	 * arrives.
	 */
	private Map<String, Object> upParems = new HashMap<String, Object>();

	/**
	 * Brings worker-thread results back to the thread the activity was created on: what 0 follows
	 * loading the saved maps, and what 1 follows building upParems in goUp.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				popDialog.hide();
				getSaveData();
				break;
			case 1:
				// ConnectServer receives the reply; its onFinish re-enables the next button that
				// check disabled.
				ClientAPI.accountUP(UpAccountActivity.this, upParems,
						new ConnectServer());
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_registr_upaccount);
	}

	@Override
	public void initUI() {

		bn_back = (ImageView) findViewById(R.id.iv_title_bar_cancel);
		btn_next = (Button) findViewById(R.id.btn_next);
		iv_card1 = (PictureButton) findViewById(R.id.iv_card1);
		iv_card2 = (PictureButton) findViewById(R.id.iv_card2);
		iv_card3 = (PictureButton) findViewById(R.id.iv_card3);
		iv_card4 = (PictureButton) findViewById(R.id.iv_card4);
		iv_card5 = (PictureButton) findViewById(R.id.iv_card5);
		iv_card6 = (PictureButton) findViewById(R.id.iv_card6);

		((TextView) findViewById(R.id.tv_title_bar_title))
				.setText(getString(R.string.register_upaccount_title));

		iv_card1.setOnClickListener(this);
		iv_card2.setOnClickListener(this);
		iv_card3.setOnClickListener(this);
		iv_card4.setOnClickListener(this);
		iv_card5.setOnClickListener(this);
		iv_card6.setOnClickListener(this);

		btn_next.setOnClickListener(this);
		bn_back.setOnClickListener(this);
	}

	@Override
	public void initData() {
		dialog = new GalleryDialog(this);
		sdbObject = new SavaFillMsgDao(mApplication);
		// 获取保存信息
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Both reads run off the UI thread; the buttons are only touched once message 0
				// reaches the handler.
				dbMap = sdbObject.getWidgetValue(CARNOREGIST);
				// 读取保存图片的ID
				picMap = sdbObject.getWidgetValue("upaccount_submit");
				sendEmptyMessage(0);
			}
		}).start();

		dialog = new GalleryDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			check();
			break;
		case R.id.iv_title_bar_cancel:
			// Persists paths and IDs before leaving so initData can restore them on the next
			// visit.
			saveData();
			iActManage.finishActivity(this);
			break;
		case R.id.iv_card1:
			// ActivitysUtil.setPicture points the shared dialog at this button with its sample
			// image and label; the chosen photo comes back through onActivityResult and
			// dialog.setImageView.
			ActivitysUtil.setPicture(dialog, iv_card1, R.drawable.shenfen,
					R.string.car_shenfen);
			break;
		case R.id.iv_card2:
			ActivitysUtil.setPicture(dialog, iv_card2, R.drawable.cheban,
					R.string.car_renche);
			break;
		case R.id.iv_card3:
			ActivitysUtil.setPicture(dialog, iv_card3, R.drawable.gouzhi,
					R.string.car_chelianggouzhi);
			break;
		case R.id.iv_card4:
			ActivitysUtil.setPicture(dialog, iv_card4, R.drawable.cheban,
					R.string.car_cheban);
			break;
		case R.id.iv_card5:
			ActivitysUtil.setPicture(dialog, iv_card5, R.drawable.yunshu,
					R.string.car_yunshu);
			break;
		case R.id.iv_card6:
			ActivitysUtil.setPicture(dialog, iv_card6, R.drawable.baoxian,
					R.string.car_baoxian);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Camera capture: the dialog remembers the file it created, so a cancelled capture deletes
		// that empty file instead of keeping it.
		case 201: {
			String currentPhotoPath = dialog.getCurrentPhotoPath();
			if (resultCode == RESULT_OK) {
				// 照片生效
				PickPhotoUtil.galleryAddPic(this, currentPhotoPath);
				dialog.setImageView(currentPhotoPath);
			} else {
				// 删除创建的没有数据的照片文件
				PickPhotoUtil.deleteTempFile(currentPhotoPath);
			}
			break;
		}
		// Photo picker: 2023 clears the current picture, and 2021 supplies the chosen local path
		// in the "pickphoto_local_tag" extra; other result codes change nothing.
		case 202:
			if (resultCode == 2023) {
				dialog.setImageView("");
			} else if (resultCode == 2021 && data != null) {
				String photoPath = data
						.getStringExtra("pickphoto_local_tag");
				dialog.setImageView(photoPath);
			}
			break;
		default:
			break;
		}
	}

	private void check() {
		// At least one button must have a path; when all six are empty nothing is uploaded and the
		// next button stays enabled.
		if ("".equals(iv_card1.getValue()) && "".equals(iv_card2.getValue())
				&& "".equals(iv_card3.getValue())
				&& "".equals(iv_card4.getValue())
				&& "".equals(iv_card5.getValue())
				&& "".equals(iv_card6.getValue())) {
			showToastShort(getString(R.string.register_upaccount_empty_all));
			return;
		}
		// 防止重复点击
		btn_next.setEnabled(false);

		// The first pass only counts buttons that have a path but no usable ID, so currentSize is
		// set before any upload starts. For example, paths on buttons 1, 3 and 6, with button 3
		// already holding an ID, give currentSize 2.
		checkPicId(false);
		popDialog.show(this, 1);
		// With nothing to upload, the stored IDs are refreshed and submitted at once; otherwise
		// the second pass starts the uploads and finishUp continues after the last one reports.
		if (currentSize == 0) {
			savePicId();
			goUp();
		} else {
			checkPicId(true);
		}
	}

	/**
	 * Number of uploads still outstanding; set by checkPicId(false) and decremented once per
	 * callback in MyFileUpload.
	 */
	private int currentSize = 0;

	/**
	 * Both callbacks decrement the counter, so finishUp runs after the last upload reports,
	 * whether it succeeded or failed. Continuing the example, 2 falls to 1 and then to 0.
	 */
	private class MyFileUpload implements FileUploadManager.FileUploadCallBack {

		@Override
		public void onSuccess(Object tag, SysFile file) {
			currentSize--;
			PictureButton b = (PictureButton) tag;
			if (b != null) {
				b.setSucessPicture();
				// Stores the new server ID on the button so savePicId writes it and a later check
				// skips this picture.
				b.setPicId(file.getId());
			}
			if (currentSize == 0) {
				finishUp();
			}
		}

		@Override
		public void onFailure(Object tag, String error) {
			currentSize--;
			if (tag != null) {
				// Failed buttons are collected for finishUp, which marks them and names them in a
				// toast.
				missFiles.add((PictureButton) tag);
			}

			if (currentSize == 0) {
				finishUp();
			}
		}
	}

	/**
	 * Buttons whose upload failed in the current round; checkPicId(false) clears the list at the
	 * start of each check.
	 */
	private List<PictureButton> missFiles = new ArrayList<PictureButton>();

	/** 统计或上传尚无图片ID的图片 */
	private void checkPicId(boolean isUpload) {
		// Only the counting pass resets state; the upload pass leaves currentSize alone because
		// the callbacks count down the value the counting pass set.
		if (!isUpload) {
			missFiles.clear();
			currentSize = 0;
		}

		// Every button gets the same test: a path is present and the ID is empty or "0", the
		// placeholder savePicId writes. The upload pass passes the button as the tag so the
		// callback can update it.
		if (!"".equals(iv_card1.getValue())
				&& ("".equals(iv_card1.getPicId()) || "0".equals(iv_card1
						.getPicId()))) {
			if (isUpload) {
				FileUploadManager.upload2(this, iv_card1, iv_card1.getValue(),
						new MyFileUpload());
			} else {
				currentSize++;
			}
		}
		if (!"".equals(iv_card2.getValue())
				&& ("".equals(iv_card2.getPicId()) || "0".equals(iv_card2
						.getPicId()))) {
			if (isUpload) {
				FileUploadManager.upload2(this, iv_card2, iv_card2.getValue(),
						new MyFileUpload());
			} else {
				currentSize++;
			}
		}
		if (!"".equals(iv_card3.getValue())
				&& ("".equals(iv_card3.getPicId()) || "0".equals(iv_card3
						.getPicId()))) {
			if (isUpload) {
				FileUploadManager.upload2(this, iv_card3, iv_card3.getValue(),
						new MyFileUpload());
			} else {
				currentSize++;
			}
		}
		if (!"".equals(iv_card4.getValue())
				&& ("".equals(iv_card4.getPicId()) || "0".equals(iv_card4
						.getPicId()))) {
			if (isUpload) {
				FileUploadManager.upload2(this, iv_card4, iv_card4.getValue(),
						new MyFileUpload());
			} else {
				currentSize++;
			}
		}
		if (!"".equals(iv_card5.getValue())
				&& ("".equals(iv_card5.getPicId()) || "0".equals(iv_card5
						.getPicId()))) {
			if (isUpload) {
				FileUploadManager.upload2(this, iv_card5, iv_card5.getValue(),
						new MyFileUpload());
			} else {
				currentSize++;
			}
		}
		if (!"".equals(iv_card6.getValue())
				&& ("".equals(iv_card6.getPicId()) || "0".equals(iv_card6
						.getPicId()))) {
			if (isUpload) {
				FileUploadManager.upload2(this, iv_card6, iv_card6.getValue(),
						new MyFileUpload());
			} else {
				currentSize++;
			}
		}
	}

	/**
	 * The request parameters come from the saved "upaccount_submit" rows, not straight from the
	 * buttons. savePicId must therefore have run before this, which finishUp and check() both
	 * do.
	 */
	private void goUp() {
		// Shows the progress dialog while the saved rows are read off the UI thread.
		popDialog.show(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				upParems.clear();
				for (Map.Entry<String, String> item : sdbObject
						.getWidgetValue("upaccount_submit")
						.entrySet()) {
					upParems.put(item.getKey(), item.getValue());
				}
				// The six ID keys are the rows savePicId wrote, so an absent picture is sent as
				// "0".
				upParems.put("userId", myuser.getUserInfo().getUserId());
				sendEmptyMessage(1);
			}
		}).start();
	}
	
	/**
	 * Runs on a worker thread; writes the six local paths under CARNOREGIST and then the IDs, so
	 * initData can restore both.
	 */
	private void saveData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				sdbObject.save(CARNOREGIST, "idcardImg", iv_card1.getValue());
				sdbObject.save(CARNOREGIST, "mancarImgId", iv_card2.getValue());
				sdbObject.save(CARNOREGIST, "carTaxImg", iv_card3.getValue());
				sdbObject.save(CARNOREGIST, "carBoardImg", iv_card4.getValue());
				sdbObject.save(CARNOREGIST, "roadTransportImgId",
						iv_card5.getValue());
				sdbObject.save(CARNOREGIST, "insuranceImgId", iv_card6.getValue());
				savePicId();
			}
		}).start();
	}

	/**
	 * Writes each button's ID under its request key and stores "0" for an empty ID. It runs on the
	 * caller's thread: the UI thread from check and finishUp, or a worker thread from saveData.
	 */
	private void savePicId() {
		// 保存参数
		sdbObject.save("upaccount_submit",
				"idcardImg",
				TextUtils.isEmpty(iv_card1.getPicId()) ? "0" : iv_card1
						.getPicId());
		sdbObject.save("upaccount_submit",
				"mancarImgId",
				TextUtils.isEmpty(iv_card2.getPicId()) ? "0" : iv_card2
						.getPicId());
		sdbObject.save("upaccount_submit",
				"carTaxImg",
				TextUtils.isEmpty(iv_card3.getPicId()) ? "0" : iv_card3
						.getPicId());
		sdbObject.save("upaccount_submit",
				"carBoardImg",
				TextUtils.isEmpty(iv_card4.getPicId()) ? "0" : iv_card4
						.getPicId());
		sdbObject.save("upaccount_submit",
				"roadTransportImgId",
				TextUtils.isEmpty(iv_card5.getPicId()) ? "0" : iv_card5
						.getPicId());
		sdbObject.save("upaccount_submit",
				"insuranceImgId",
				TextUtils.isEmpty(iv_card6.getPicId()) ? "0" : iv_card6
						.getPicId());
	}
	
	private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
		@Override
		public void onStart() {
			popDialog.show(UpAccountActivity.this);
		}
		
		@Override
		public void onSuccess(String responseStr) {
			popDialog.hide();
			BaseResponse resp = new BaseResponse(responseStr);
			// Success needs the flag, code 200 and data that reads as true. Then the saved IDs are
			// deleted and the submit screen opens with showType 1. A set flag with a non-200 code
			// shows the raw response and stops.
			if (resp.getFlag()) {
				if (resp.getCode() != 200) {
					showToastLong("服务异常：" + responseStr);
					return;
				}
				boolean isUpSucess = Boolean.valueOf(resp.getData());
				if (isUpSucess) {
					sdbObject.delWidgets("upaccount_submit");
					Bundle bundle = new Bundle();
					bundle.putInt("showType", 1);
					startActivity(RegistSubmitActivity.class, bundle);
					finish();
					return;
				}
			}
			// Reached when the flag is false or the data is not true; 1004 gets a short toast, and
			// any other code shows the server description in a dialog.
			if (resp.getCode() == 1004) {
				showToastShort(getString(R.string.register_upaccount_not_find));
			} else {
				showTiShiDialog(getString(R.string.register_upaccount_title),
						resp.getDescription());
			}
		}

		@Override
		public void onFailure(int errorNo, String strMsg) {
			showTiShiDialog(getString(R.string.register_upaccount_title),
					strMsg + "(" + errorNo + ")");
			popDialog.hide();
		}

		@Override
		public void onFinish() {
			// Runs after either outcome, undoing the disable done in check.
			btn_next.setEnabled(true);
		}
	}

	private void getSaveData() {
		// A null or empty map means nothing was saved, so the buttons keep their defaults.
		if (dbMap != null && dbMap.size() != 0) {
			iv_card1.setPicture(dbMap.get("idcardImg"));
			iv_card2.setPicture(dbMap.get("mancarImgId"));
			iv_card3.setPicture(dbMap.get("carTaxImg"));
			iv_card4.setPicture(dbMap.get("carBoardImg"));
			iv_card5.setPicture(dbMap.get("roadTransportImgId"));
			iv_card6.setPicture(dbMap.get("insuranceImgId"));
		}
		if (picMap != null && picMap.size() != 0) {
			iv_card1.setPicId(picMap
					.get("idcardImg"));
			iv_card2.setPicId(picMap
					.get("mancarImgId"));
			iv_card3.setPicId(picMap
					.get("carTaxImg"));
			iv_card4.setPicId(picMap
					.get("carBoardImg"));
			iv_card5.setPicId(picMap
					.get("roadTransportImgId"));
			iv_card6.setPicId(picMap
					.get("insuranceImgId"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key saves like the title-bar cancel before the default key handling runs.
		case KeyEvent.KEYCODE_BACK:
			saveData();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void sendEmptyMessage(int msg) {
		handler.sendEmptyMessage(msg);
	}
	
	/**
	 * Called from the last upload callback. With no failures the refreshed IDs are saved and
	 * submitted; otherwise each failed button is marked, made visible, and its label is joined
	 * with "、".
	 */
	private void finishUp() {
		popDialog.hide();
		if (missFiles.size() == 0) {
			savePicId();
			goUp();
		} else {
			String miss = "";
			if (missFiles != null) {
				for (PictureButton b : missFiles) {
					b.setMissPicture();
					b.setVisibility(View.VISIBLE);
					miss += b.getText() + "、";
				}
			}
			// Removes the trailing separator; for example, "A、B、" becomes "A、B".
			if (miss.length() > 1) {
				miss = miss.substring(0, miss.length() - 1);
			}
			showToastShort(miss
					+ getString(R.string.register_upaccount_up_again));
			// The user can press next again; check then uploads only the buttons that still lack
			// an ID.
			btn_next.setEnabled(true);
		}
	}
}
