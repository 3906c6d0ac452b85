/*
 * An Android screen that collects up to eight certificate pictures for vehicle registration,
 * uploads any not yet on the server, and then submits the registration. It persists local picture
 * values and server ids through SavaFillMsgDao in two groups and restores them on open, so leaving
 * with back or cancel keeps the user's progress. Pressing next may first ask for confirmation,
 * then counts pending uploads in currentSize and starts them; the callback that brings the count
 * to zero runs finishUp, which saves the ids and calls goRegist. goRegist builds registParems on a
 * worker thread and passes control to the main thread through handler, where registerCar is sent.
 * ConnectServer routes each response by step, and a successful registration stores the login,
 * broadcasts it and links an oil card before RegistSubmitActivity opens.
 */
package com.brimerio.ghy.vhc.module.person;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Wl01AppContext;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.AddElecOilCardRequest;
import com.brimerio.ghy.vhc.common.util.ActivitysUtil;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.util.StringUtils;
import com.brimerio.ghy.vhc.common.widget.GalleryDialog;
import com.brimerio.ghy.vhc.common.widget.PictureButton;
import com.brimerio.ghy.vhc.db.dao.SavaFillMsgDao;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVActivitys;
import com.brimerio.ghy.vhc.engine.FileUploadManager;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.SysFile;
import com.brimerio.ghy.vhc.entity.UserInfo;
import com.brimerio.ghy.vhc.module.photo.PickPhotoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lint's HandlerLeak warning is silenced for the anonymous Handler field below; onDestroy empties
 * its queue instead.
 */
@SuppressLint("HandlerLeak")
public class RegistCarCardActivity extends BaseActivity {
	/**
	 * Storage group for each button's local picture value, keyed by widget name; saveData writes
	 * it and initData reads it back into dbMap.
	 */
	private final String CARNOREGIST = "regist_carcard";
	/**
	 * These values serve both as Handler message codes and as the ConnectServer step type, so
	 * CALLBACK_VALIDATE (0) is also the code initData posts once saved data has loaded.
	 */
	private static final int CALLBACK_REGIST = 1;
	private static final int CALLBACK_VALIDATE = 0;
	private static final int CALLBACK_ADDELECOILCARD = 2;

	private Button btn_next;
	private PictureButton iv_card1, iv_card2, iv_card3, iv_card4, iv_card5,
			iv_card_qualification, iv_idcard_ft, iv_idcard_re;
	private ImageView bn_back;
	private GalleryDialog dialog;
	/**
	 * Parameters for registerCar and the oil card request, rebuilt on a worker thread in goRegist
	 * before the CALLBACK_REGIST message hands them to the main thread.
	 */
	private Map<String, Object> registParems = new HashMap<String, Object>();

	/**
	 * Names of failed uploads joined by finishUp, shown in front of the toast after a successful
	 * registration.
	 */
	private String strMissMsg="";
	/**
	 * Extras from the starting intent; goRegist copies every key into registParems, so carNo and
	 * mobile read later must come from here or from the regist_submit group.
	 */
	private Bundle bundle;
	private SavaFillMsgDao sdbObject;
	private KVActivitys kvobj;
	/**
	 * Filled on the loader thread in initData and only read after the CALLBACK_VALIDATE message
	 * reaches the main thread.
	 */
	private HashMap<String, String> dbMap;
	private HashMap<String, String> picMap;

	private LinearLayout tv_explain,iv_tip_delete;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_registr_carcard);
	}

	@Override
	public void initUI() {
		bn_back = (ImageView) findViewById(R.id.iv_title_bar_cancel);
		btn_next = (Button) findViewById(R.id.btn_next);
		iv_card1 = (PictureButton) findViewById(R.id.iv_card1);
		iv_card2 = (PictureButton) findViewById(R.id.iv_card2);
		iv_card_qualification = (PictureButton) findViewById(R.id.iv_card_qualification);
		iv_card3 = (PictureButton) findViewById(R.id.iv_card3);
		iv_card4 = (PictureButton) findViewById(R.id.iv_card4);
		iv_card5 = (PictureButton) findViewById(R.id.iv_card5);
		iv_idcard_ft = (PictureButton) findViewById(R.id.iv_idcard_ft);
		iv_idcard_re = (PictureButton) findViewById(R.id.iv_idcard_re);
		((TextView) findViewById(R.id.tv_title_bar_title)).setText("完善证件信息");

		// These two are the pictures btnClick treats as required, so they get a different empty
		// picture.
		iv_card2.setDefaultPic(R.drawable.picture_selector_important);
		iv_idcard_ft.setDefaultPic(R.drawable.picture_selector_important);
		iv_card1.setOnClickListener(this);
		iv_card2.setOnClickListener(this);
		iv_card3.setOnClickListener(this);
		iv_card_qualification.setOnClickListener(this);
		iv_card4.setOnClickListener(this);
		iv_card5.setOnClickListener(this);
		iv_idcard_ft.setOnClickListener(this);
		iv_idcard_re.setOnClickListener(this);

		btn_next.setOnClickListener(this);
		bn_back.setOnClickListener(this);

		tv_explain = (LinearLayout) findViewById(R.id.tv_explain);
		iv_tip_delete = (LinearLayout) findViewById(R.id.iv_tip_delete);
		iv_tip_delete.setOnClickListener(this);
	}

	@Override
	public void initData() {
		bundle = getIntent().getExtras();
		sdbObject = new SavaFillMsgDao(mApplication);
		kvobj = new KVActivitys(this);
		// Stays up until the loader thread's CALLBACK_VALIDATE message makes the handler hide it.
		popDialog.show(this, 1);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// dbMap holds local picture values per widget name; picMap holds the server ids
				// that savePicId stored under request field names.
				dbMap = sdbObject.getWidgetValue(CARNOREGIST);
				picMap = sdbObject.getWidgetValue("regist_submit");
				sendEmptyMessage(0);
			}
		}).start();
		dialog = new GalleryDialog(this);
	}

	@Override
	public void onClick(View v) {
		if (ClickUtils.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.iv_tip_delete:
			tv_explain.setVisibility(View.GONE);
			break;
		case R.id.iv_card1:
			ActivitysUtil.setPicture(dialog, iv_card1, R.drawable.jiashi, R.string.car_jiashi);
			break;
		case R.id.iv_card2:
			ActivitysUtil.setPicture(dialog, iv_card2, R.drawable.xingshi, R.string.car_xingshi);
			break;
		case R.id.iv_card3:
			ActivitysUtil.setPicture(dialog, iv_card3, R.drawable.yunshu, R.string.car_yunshu);
			break;
		case R.id.iv_card4:
			ActivitysUtil.setPicture(dialog, iv_card4, R.drawable.baoxian, R.string.car_baoxian);
			break;
		case R.id.iv_card5:
			ActivitysUtil.setPicture(dialog, iv_card5, R.drawable.geren, R.string.car_man_tx);
			break;
		case R.id.iv_card_qualification:// 从业资格证
			ActivitysUtil.setPicture(dialog, iv_card_qualification, R.drawable.qualification_cert, R.string.car_qualification_cert);
			break;
		case R.id.iv_idcard_ft:
			ActivitysUtil.setPicture(dialog, iv_idcard_ft, R.drawable.shenfen, R.string.car_driver_idcard_ft);
			break;
		case R.id.iv_idcard_re:
			ActivitysUtil.setPicture(dialog, iv_idcard_re, R.drawable.shenfenbeimian, R.string.car_driver_idcard_re);
			break;
		case R.id.btn_next:
			StatService.onEvent(Wl01AppContext.getContext(), "EVENT_REGIST_CERTINFO", "车辆证件信息维护");
			btnClick();
			break;
		case R.id.iv_title_bar_cancel:
			saveData();
			// Progress is written first so initData can restore it when the screen is opened
			// again.
			iActManage.finishActivity(IActivityManager.getCurrentAct());
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 201 is the camera return: the path is the one GalleryDialog reports, and any result
		// other than RESULT_OK deletes that temp file.
		switch (requestCode) {
		case 201:
			String path = dialog.getCurrentPhotoPath();
			if (resultCode == RESULT_OK) {
				PickPhotoUtil.galleryAddPic(RegistCarCardActivity.this, path);
				dialog.setImageView(path);
			} else {
				PickPhotoUtil.deleteTempFile(path);
			}
			break;
		// 202 is the picker return: result 2023 clears the image, 2021 sets it from the
		// pickphoto_local_tag extra, and other results leave it unchanged.
		case 202:
			if (resultCode == 2023) {
				dialog.setImageView("");
			} else if (resultCode == 2021) {
				if (data != null) {
					dialog.setImageView(data
							.getStringExtra("pickphoto_local_tag"));
				}
			}
			break;
		}
	}

	private void btnClick() {
		// 验证行驶证和身份证正面
		boolean isempty = true;
		if (StringUtils.isEmpty(iv_idcard_ft.getValue())) {
			isempty = false;
		}
		if ("".equals(iv_card2.getValue())) {
			isempty = false;
		}
		if (!isempty) {
			showConfirmDialog(getString(R.string.register_carcard_empty_dlg_title),
					getString(R.string.register_carcard_empty_dlg_msg),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hideDialog();
							check();
						}
					});
		} else {
			check();
		}
	}
	
	/**
	 * Uploads still outstanding. checkPicId(false) sets it, each MyFileUpload callback lowers it,
	 * and the callback that reaches zero calls finishUp once per round.
	 */
	private int currentSize = 0;
	
	/**
	 * Callback given to each upload with its PictureButton as tag; success and failure both count
	 * down, so a round ends even when some uploads fail.
	 */
	private class MyFileUpload implements FileUploadManager.FileUploadCallBack {

		@Override
		public void onSuccess(Object tag, SysFile file) {
			currentSize--;
			PictureButton pv = (PictureButton) tag;
			if (pv != null) {
				pv.setSucessPicture();
				// With a server id stored, later checkPicId passes skip this button, so a retry
				// uploads only what is still missing.
				pv.setPicId(file.getId());
			}
			if (currentSize == 0) {
				finishUp();
			}
		}

		@Override
		public void onFailure(Object tag, String fileName) {
			currentSize--;
			if (tag != null) {
				missFiles.add((PictureButton) tag);
			}
			if (currentSize == 0) {
				finishUp();
			}
		}

	};

	/**
	 * Buttons whose upload failed in the current round; the counting pass of checkPicId clears it.
	 */
	private List<PictureButton> missFiles = new ArrayList<PictureButton>();

	/**
	 * 检查是否需要上传图片
	 */
	private void check() {
		// 先校验需要上传的图片
		checkPicId(false);
		// 之前没有上传的，现在需要上传
		if (currentSize == 0) {
			// Nothing pending means every chosen picture already has an id. Example: two new
			// pictures with id "0" give currentSize 2 and take the else branch instead.
			goRegist();
		} else {
			checkPicId(true);
		}
	}

	/**
	 * 是否上传图片，及上传图片前的处理
	 * 
	 * @param bLook true 上传图片，false 只统计待上传的数量
	 */
	private void checkPicId(boolean bLook) {
		// The counting pass resets state and only increments; the upload pass shows the wait
		// dialog and starts uploads without touching currentSize, so it must follow a counting
		// pass over the same buttons.
		if (!bLook) {
			missFiles.clear();
			currentSize = 0;
		} else {
			popDialog.show(RegistCarCardActivity.this, 1,
					getString(R.string.waiting_up));
		}
		// A button qualifies when it has a value and its id is "" or "0". With these equals checks
		// a null value counts as present, while a null id matches neither and counts as uploaded.
		if (!"".equals(iv_card1.getValue())) {
			if ("".equals(iv_card1.getPicId())
					|| "0".equals(iv_card1.getPicId())) {
				if (bLook) {
					FileUploadManager.upload2(RegistCarCardActivity.this,
							iv_card1, iv_card1.getValue(), new MyFileUpload());
				} else {
					currentSize++;
				}
			}
		}
		if (!"".equals(iv_card2.getValue())) {
			if ("".equals(iv_card2.getPicId())
					|| "0".equals(iv_card2.getPicId())) {
				if (bLook) {
					FileUploadManager.upload2(RegistCarCardActivity.this,
							iv_card2, iv_card2.getValue(), new MyFileUpload());
				} else {
					currentSize++;
				}
			}
		}
		if (!"".equals(iv_card3.getValue())) {
			if ("".equals(iv_card3.getPicId())
					|| "0".equals(iv_card3.getPicId())) {
				if (bLook) {
					FileUploadManager.upload2(RegistCarCardActivity.this,
							iv_card3, iv_card3.getValue(), new MyFileUpload());
				} else {
					currentSize++;
				}
			}
		}
		if (!"".equals(iv_card_qualification.getValue())) {
			if ("".equals(iv_card_qualification.getPicId())
					|| "0".equals(iv_card_qualification.getPicId())) {
				if (bLook) {
					FileUploadManager.upload2(RegistCarCardActivity.this,
							iv_card_qualification,
							iv_card_qualification.getValue(), new MyFileUpload());
				} else {
					currentSize++;
				}
			}
		}
		if (!"".equals(iv_card4.getValue())) {
			if ("".equals(iv_card4.getPicId())
					|| "0".equals(iv_card4.getPicId())) {
				if (bLook) {
					FileUploadManager.upload2(RegistCarCardActivity.this,
							iv_card4, iv_card4.getValue(), new MyFileUpload());
				} else {
					currentSize++;
				}
			}
		}
		if (!"".equals(iv_card5.getValue())) {
			if ("".equals(iv_card5.getPicId())
					|| "0".equals(iv_card5.getPicId())) {
				if (bLook) {
					// The head picture and both id card sides go through upload3; the other five
					// go through upload2.
					FileUploadManager.upload3(RegistCarCardActivity.this,
							iv_card5, iv_card5.getValue(), new MyFileUpload());
				} else {
					currentSize++;
				}
			}
		}
		// These two sides use StringUtils.isEmpty rather than a comparison with "".
		if (!StringUtils.isEmpty(iv_idcard_ft.getValue())) {
			if (StringUtils.isEmpty(iv_idcard_ft.getPicId())
					|| "0".equals(iv_idcard_ft.getPicId())) {
				if (bLook) {
					FileUploadManager.upload3(RegistCarCardActivity.this,
							iv_idcard_ft, iv_idcard_ft.getValue(),
							new MyFileUpload());
				} else {
					currentSize++;
				}
			}
		}
		if (!StringUtils.isEmpty(iv_idcard_re.getValue())) {
			if (StringUtils.isEmpty(iv_idcard_re.getPicId())
					|| "0".equals(iv_idcard_re.getPicId())) {
				if (bLook) {
					FileUploadManager.upload3(RegistCarCardActivity.this,
							iv_idcard_re, iv_idcard_re.getValue(),
							new MyFileUpload());
				} else {
					currentSize++;
				}
			}
		}
	}

	/**
	 * Called whether or not every upload succeeded; failures surface only through strMissMsg and
	 * the miss pictures.
	 */
	private void goRegist() {
		popDialog.show(RegistCarCardActivity.this, 1);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Extras go in first and regist_submit entries after, so a stored id replaces an
				// extra with the same key.
				registParems.clear();
				for (String key : bundle.keySet()) {
					registParems.put(key, bundle.get(key));
				}
				// Read from storage rather than from the buttons, so the ids savePicId wrote in
				// finishUp are included.
				HashMap<String, String> picmap = sdbObject.getWidgetValue("regist_submit");
				for (Map.Entry<String, String> map : picmap.entrySet()) {
					registParems.put(map.getKey(), map.getValue());
				}
				// The request itself is made by the handler on the main thread, not on this
				// worker.
				sendEmptyMessage(CALLBACK_REGIST);
			}
		}).start();
	}

	private void saveData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Keys are the widget names getSaveData reads back; the ids are then saved on this
				// same worker.
				sdbObject.save(CARNOREGIST, "iv_card1", iv_card1.getValue());
				sdbObject.save(CARNOREGIST, "iv_card2", iv_card2.getValue());
				sdbObject.save(CARNOREGIST, "iv_card3", iv_card3.getValue());
				sdbObject.save(CARNOREGIST, "iv_card_qualification",
						iv_card_qualification.getValue());
				sdbObject.save(CARNOREGIST, "iv_card4", iv_card4.getValue());
				sdbObject.save(CARNOREGIST, "iv_card5", iv_card5.getValue());
				sdbObject.save(CARNOREGIST, "iv_idcard_ft",
						iv_idcard_ft.getValue());
				sdbObject.save(CARNOREGIST, "iv_idcard_re",
						iv_idcard_re.getValue());
				savePicId();
			}
		}).start();

	}

	private void savePicId() {
		// These field names become request parameters when goRegist merges the regist_submit group
		// into registParems.
		setSPid("driverImgId", iv_card1.getPicId());
		setSPid("drivingLicenseImgId", iv_card2.getPicId());
		setSPid("roadTransportImgId", iv_card3.getPicId());
		setSPid("driverCert", iv_card_qualification.getPicId());
		setSPid("insuranceImgId", iv_card4.getPicId());
		setSPid("headImgId", iv_card5.getPicId());
		setSPid("driverIdcardFt", iv_idcard_ft.getPicId());
		setSPid("driverIdcardRe", iv_idcard_re.getPicId());
	}

	private void setSPid(String field, String id) {
		// Only a real id is kept; null, "" or "0" delete the field, so it is left out of the next
		// registration request.
		if (id != null && !"0".equals(id) && !"".equals(id)) {
			sdbObject.save("regist_submit", field, id);
		} else {
			sdbObject.delWidget("regist_submit", field);
		}
	}

	private void getSaveData() {
		// Restoration happens only for non-empty maps; a key missing from a non-empty map passes
		// null to setPicture or setPicId.
		if (dbMap != null && dbMap.size() != 0) {
			iv_card1.setPicture(dbMap.get("iv_card1"));
			iv_card2.setPicture(dbMap.get("iv_card2"));
			iv_card3.setPicture(dbMap.get("iv_card3"));
			iv_card_qualification.setPicture(dbMap.get("iv_card_qualification"));
			iv_card4.setPicture(dbMap.get("iv_card4"));
			iv_card5.setPicture(dbMap.get("iv_card5"));
			iv_idcard_ft.setPicture(dbMap.get("iv_idcard_ft"));
			iv_idcard_re.setPicture(dbMap.get("iv_idcard_re"));
		}
		if (picMap != null && picMap.size() != 0) {
			iv_card1.setPicId(picMap.get("driverImgId"));
			iv_card2.setPicId(picMap.get("drivingLicenseImgId"));
			iv_card3.setPicId(picMap.get("roadTransportImgId"));
			iv_card_qualification.setPicId(picMap.get("driverCert"));
			iv_card4.setPicId(picMap.get("insuranceImgId"));
			iv_card5.setPicId(picMap.get("headImgId"));
			iv_idcard_ft.setPicId(picMap.get("driverIdcardFt"));
			iv_idcard_re.setPicId(picMap.get("driverIdcardRe"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			saveData();
			break;
		}
		// Back still gets the default handling after the save thread has started.
		return super.onKeyDown(keyCode, event);
	}

	public void sendEmptyMessage(int what) {
		// Lets the worker threads hand their results to the main thread through handler.
		handler.sendEmptyMessage(what);
	}

	/**
	 * Built without a Looper argument in a field initializer, so it handles messages on the thread
	 * that constructs the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CALLBACK_REGIST:
				ClientAPI.registerCar(RegistCarCardActivity.this, registParems,
						new ConnectServer(CALLBACK_REGIST));
				break;
			case CALLBACK_VALIDATE:
				popDialog.hide();
				getSaveData();
				break;
			case CALLBACK_ADDELECOILCARD:
				popDialog.hide();
				// msg.obj must be non-null here; case 3 expects a Bundle holding code and
				// response, case 4 a String.
				showToastShort(msg.obj.toString());
				break;
			case 3: {
				popDialog.hide();
				Bundle data = (Bundle) msg.obj;
				if (data != null) {
					showToastShort(data.getInt("code", 0) + "----"
							+ data.getString("response"));
				}
				break;
			}
			case 4: {
				popDialog.hide();
				String text = (String) msg.obj;
				showToastShort(text);
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Parses the body for the step named by type; the oil card step matches neither branch, and
	 * its follow-up happens in ConnectServer.onFinish.
	 */
	private void handlerCallbackMsg(int type, String response) {
		if (type == CALLBACK_REGIST) {
			BaseResponse obj = new BaseResponse(response);
			// Success needs both the flag and code 200; the token is cleared after the user info
			// is saved, then two broadcasts announce registration and login.
			if (obj.getFlag() && obj.getCode() == 200) {
				saveLogin(obj);
				ClientAPI.setCurrentToken(Wl01AppContext.getContext(), "");
				Intent intent = new Intent(
						"com.brimerio.ghy.vhc.receiver.registSuccess");
				sendBroadcast(intent);
				Intent it = new Intent();
				it.setAction("com.brimerio.ghy.vhc.login.success");
				sendBroadcast(it);

				if (missFiles.size() > 0) {
					showToastLong(strMissMsg+getString(R.string.register_upaccount_up_again2));
					//线程暂停一下
					try {
						// A 300 ms pause after the toast, before the oil card request is sent.
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} 
				// carNo and mobile must be present in registParems by now, since addNewLinkOilCard
				// calls toString on both.
				addNewLinkOilCard();
			} else {
				btn_next.setEnabled(true);
				if (!TextUtils.isEmpty(obj.getDescription())) {
					showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss),obj.getDescription());
				} else {
					showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss),getString(R.string.net_timeout_error));
				}
			}
		} else if (type == CALLBACK_VALIDATE) {
			// Validation: flag with code 200 registers at once, no flag with code 1001 asks for
			// confirmation first, any other failure shows the description or a default network
			// message, and flag with another code does nothing.
			BaseResponse obj = new BaseResponse(response);
			if (obj.getFlag()) {
				if (obj.getCode() == 200) {
					ClientAPI.registerCar(RegistCarCardActivity.this,
							registParems, new ConnectServer(CALLBACK_REGIST));
				}
			} else {
				if (obj.getCode() == 1001) {
					this.showConfirmDialog("提示", obj.getDescription(),
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									hideDialog();
									ClientAPI.registerCar(
											RegistCarCardActivity.this,
											registParems, new ConnectServer(
													CALLBACK_REGIST));
								}
							});
				} else {
					showToastShort(TextUtils.isEmpty(obj.getDescription()) ? "网络异常"
							: obj.getDescription());
				}
			}
		}
	}

	/**
	 * Request callback tagged with the step it belongs to. onStart disables the next button for
	 * every step. A failed registration enables it again. The oil card step enables it and moves on
	 * to RegistSubmitActivity, and it does so in onFinish whatever the result.
	 */
	private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {

		/**
		 * One of the CALLBACK_ constants, fixed when the request is made.
		 */
		private int type;

		public ConnectServer(int type) {
			this.type = type;
		}

		@Override
		public void onStart() {
			btn_next.setEnabled(false);
		}

		@Override
		public void onFinish() {
			if (type == CALLBACK_ADDELECOILCARD) {
				btn_next.setEnabled(true);
				startActivity(RegistSubmitActivity.class);
			}
		}

		@Override
		public void onSuccess(String content) {
			// The wait dialog goes before dispatch because handlerCallbackMsg may open another
			// dialog or start the next request.
			popDialog.hide();
			handlerCallbackMsg(type, content);
		}

		@Override
		public void onFailure(int errorcode, String description) {
			// Oil card failures only hide the dialog; onFinish still moves on.
			if (type == CALLBACK_REGIST) {
				btn_next.setEnabled(true);
				showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss),
						description);
			} else if (type == CALLBACK_VALIDATE) {
				showToastShort("网络异常");
			}
			popDialog.hide();
		}

	};

	/**
	 * 完成上传图片
	 */
	private void finishUp() {
		// The time of the last upload round is kept in KVActivitys.
		kvobj.setRegLast(System.currentTimeMillis());
		popDialog.hide();
		// Server ids of the uploads that succeeded are stored in every case.
		savePicId();
		if (missFiles.size() != 0) {
			StringBuilder sb = new StringBuilder();
			for (PictureButton pv : missFiles) {
				pv.setMissPicture();
				// Example: failures with texts A and B build "A、B、", and dropping the last
				// character leaves "A、B".
				sb.append(pv.getText());
				sb.append("、");
			}
			if (sb.length() > 1) {
				strMissMsg = sb.substring(0, sb.length() - 1);
			}
		}
		goRegist();
	}

	/**
	 * Runs only after a successful registration, using the car number and mobile sent with it.
	 */
	private void addNewLinkOilCard() {
		AddElecOilCardRequest request = new AddElecOilCardRequest(registParems
				.get("carNo").toString(), registParems.get("mobile").toString());
		ClientAPI.requestAPIServer(this, request.getMap(), new ConnectServer(
				CALLBACK_ADDELECOILCARD));
	}

	/**
	 * 注册成功并登陆成功后，更新数据库状态
	 */
	private void saveLogin(BaseResponse obj) {
		// Replaces the stored user with the one in the response, then marks it via setcDriver and
		// saves carNo and the returned vhcId.
		MyUserManager.getInstance(this).setUserInfo(obj.getObj(UserInfo.class));
		myuser = MyUserManager.getInstance(this).getUser();
		myuser.setcDriver();
		String carNo = registParems.get("carNo").toString();
		kvUser.saveCarNo(carNo);
		kvUser.setVhcId(myuser.getUserInfo().getVhcId());
		// Drops the form data saved under "regist" once registration has succeeded.
		sdbObject.delWidgets("regist");
	}

	@Override
	protected void onDestroy() {
		// Queued messages are removed so that a late worker message is not handled after the
		// activity is gone.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}

}
