/*
 * Collects a driver's document photos (driving licence, qualification certificate, and the front
 * and back of the ID card) and sends their uploaded file ids to the server, either to register a
 * new driver or to resubmit rejected photos of an existing one. An empty driver_id selects
 * registration: a draft of paths and ids is restored from SavaFillMsgDao and saved back on exit.
 * Otherwise the current photos are fetched from the server. Submitting first counts photos that
 * have a local path but no file id, uploads them, and waits for every upload callback before
 * posting the request. Network results funnel through ConnectServer into doSucess or doFail, keyed
 * by the callback code.
 */
package com.brimerio.ghy.vhc.module.carordriver;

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

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.DriverCarCardGetRequest;
import com.brimerio.ghy.vhc.common.http.request.DriverCarCardRequest;
import com.brimerio.ghy.vhc.common.http.request.DriverCardPicsModRequest;
import com.brimerio.ghy.vhc.common.util.ActivitysUtil;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.widget.GalleryDialog;
import com.brimerio.ghy.vhc.common.widget.PictureButton;
import com.brimerio.ghy.vhc.db.dao.SavaFillMsgDao;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVUsers;
import com.brimerio.ghy.vhc.engine.FileUploadManager;
import com.brimerio.ghy.vhc.engine.VhcStatusManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.DriveCardPics;
import com.brimerio.ghy.vhc.entity.PictureItem;
import com.brimerio.ghy.vhc.entity.SysFile;
import com.brimerio.ghy.vhc.module.photo.PickPhotoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DriverCarCardActivity extends BaseActivity {

	private ImageView bn_back;
	private Button btn_next;
	private PictureButton iv_card1, iv_card2, iv_card3, iv_card4;
	private KVUsers kv;
	/**
	 * Both maps are keyed by the widget names "iv_card1", "iv_card2", "iv_idcard_ft" and
	 * "iv_idcard_re": mapPath holds local image paths, mapId holds uploaded file ids.
	 */
	private HashMap<String, String> mapPath;
	private HashMap<String, String> mapId;

	private GalleryDialog dialog;
	/**
	 * These codes serve two roles: as Handler message codes and as the type carried by
	 * ConnectServer to pick a branch in doSucess and doFail.
	 */
	private final int CALLBACK_GET_PICID = 0;
	private final int CALLBACK_MOD_DRIVER = 1;
	private final int CALLBACK_REGIST_DRIVER = 2;
	/**
	 * Names of the two SavaFillMsgDao tables for the registration draft, one for image paths and
	 * one for file ids.
	 */
	private final String CARNOREGIST = "regist_driver_carcard";
	private final String CARNOREGISTID = "regist_driver_carcard_id";
	private String mobile = "";
	private String driver_id = "";
	/**
	 * Set when the fetched photos contain an entry whose status isn't 1; it decides whether the
	 * submit button stays enabled after setPics.
	 */
	private boolean is_mod = false;
	private SavaFillMsgDao sdbObject;

	private LinearLayout iv_tip_delete, view_tip;
	/**
	 * Brings background-thread results back to the main thread. Both saved-draft loading and
	 * saveData(true) finish by posting a message here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CALLBACK_GET_PICID:
				popDialog.hide();
				getSaveData();
				break;
			case CALLBACK_MOD_DRIVER:// 消息1用于注册新司机
				registDriverHttp();
				break;
			}
		};
	};
	private PictureButton iv_idcard_ft;
	private PictureButton iv_idcard_re;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_driver_carcard);
	}

	@Override
	public void initUI() {
		if (myuser == null) {
			needLogin();
			this.finish();
			return;
		}
		bn_back = (ImageView) findViewById(R.id.iv_title_bar_cancel);
		btn_next = (Button) findViewById(R.id.btn_mod);
		iv_card1 = (PictureButton) findViewById(R.id.iv_card1);
		iv_card2 = (PictureButton) findViewById(R.id.iv_card2);
		iv_card3 = (PictureButton) findViewById(R.id.iv_card3);
		iv_card4 = (PictureButton) findViewById(R.id.iv_card4);
		iv_idcard_ft = (PictureButton) findViewById(R.id.iv_idcard_ft);
		iv_idcard_re = (PictureButton) findViewById(R.id.iv_idcard_re);
		((TextView) findViewById(R.id.tv_title_bar_title)).setText("司机证件照");

		iv_card1.setOnClickListener(DriverCarCardActivity.this);
		iv_card2.setOnClickListener(DriverCarCardActivity.this);
		iv_card3.setOnClickListener(DriverCarCardActivity.this);
		iv_card4.setOnClickListener(DriverCarCardActivity.this);
		iv_idcard_ft.setOnClickListener(this);
		iv_idcard_re.setOnClickListener(this);
		btn_next.setOnClickListener(DriverCarCardActivity.this);
		bn_back.setOnClickListener(DriverCarCardActivity.this);
		this.iv_tip_delete = (LinearLayout) findViewById(R.id.iv_tip_delete);
		this.view_tip = (LinearLayout) findViewById(R.id.view_tip);
		iv_tip_delete.setOnClickListener(this);

	}

	@Override
	public void initData() {
		// getData depends on sdbObject and driver_id, so they must be set before the call at the
		// end of this method.
		sdbObject = new SavaFillMsgDao(mApplication);
		kv = new KVUsers(this);
		Bundle ex = getIntent().getExtras();
		if (ex != null) {
			mobile = ex.getString("mobile");
			driver_id = ex.getString("driverId");
		}

		dialog = new GalleryDialog(this);
		getData();
	}

	/**
	 * 初始化数据 此页面的状态分为两种： 1.未注册时使用空数据 2.修改时从服务器获取数据
	 */
	private void getData() {
		// A missing "driverId" extra leaves driver_id empty, which selects registration mode here
		// and in afterCheck, finishUp and saveData.
		if (TextUtils.isEmpty(driver_id)) {// 未注册
			popDialog.show(this, 1);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The saved maps are read off the main thread. The handler message then
					// runs getSaveData on the main thread, where the views are touched.
					mapPath = sdbObject.getWidgetValue(CARNOREGIST);
					mapId = sdbObject.getWidgetValue(CARNOREGISTID);
					sendEmptyMessage(CALLBACK_GET_PICID);
				}
			}).start();
		} else {// 修改页面
			getHttp();
		}
	}

	/**
	 * 发起网络请求，获取已注册司机的图片对象
	 */
	private void getHttp() {
		// The reply comes back through ConnectServer as CALLBACK_GET_PICID, which calls setPics on
		// success.
		ClientAPI.requestAPIServer(this,
				new DriverCarCardGetRequest(driver_id).getMap(),
				new ConnectServer(CALLBACK_GET_PICID));
	}

	/**
	 * 修改已注册的司机
	 */
	private void modDriverHttp() {
		// Only photos re-uploaded during this session are sent; when none are, the request is
		// skipped and a toast is shown instead.
		DriveCardPics drvcp = checkDriverdPic();
		if (drvcp != null) {
			ClientAPI.requestAPIServer(
					this,
					new DriverCardPicsModRequest(String.valueOf(myuser
							.getUserInfo().getVhcId()), driver_id, drvcp)
							.getMap(), new ConnectServer(CALLBACK_MOD_DRIVER));
		} else {
			showToastLong("您还没有修改");
		}
	}

	/**
	 * 注册新司机
	 */
	private void registDriverHttp() {
		// The ids come from mapId, not from the widgets. saveData(true) reloads mapId from the
		// database before posting the message that leads here, so an id cleared as "" or "0"
		// arrives as a missing key.
		ClientAPI.requestAPIServer(
				this,
				new DriverCarCardRequest(String.valueOf(myuser.getUserInfo()
						.getUserId()), mobile, mapId.get("iv_card1"), mapId
						.get("iv_card3"), mapId.get("iv_card4"), mapId
						.get("iv_idcard_ft"), mapId
						.get("iv_idcard_re"), mapId
						.get("iv_card2")).getMap(), new ConnectServer(
						CALLBACK_REGIST_DRIVER));

	}

	/**
	 * 收集未通过审核后重新上传的证件图片：驾驶证、从业资格证、身份证正面、反面
	 * 
	 * @return 有修改时返回待提交的图片对象，否则返回null
	 */
	private DriveCardPics checkDriverdPic() {
		// A photo is included only if it was rejected (status -1 or -2) and its upload succeeded
		// here (int state 1, set by MyFileUpload.onSuccess). The local is_mod hides the field of
		// the same name, so the field is left unchanged.
		DriveCardPics dcp = new DriveCardPics();
		boolean is_mod = false;
		if (iv_card1.getStatus() == -1 || iv_card1.getStatus() == -2) {
			if (iv_card1.getIntState() == 1) {
				is_mod = true;
				dcp.setDriverLicenceId(iv_card1.getPicId());
			}
		}
		if (iv_card2.getStatus() == -1 || iv_card2.getStatus() == -2) {
			if (iv_card2.getIntState() == 1) {
				is_mod = true;
				dcp.setQualificationCertId(iv_card2.getPicId());
			}
		}
		if (iv_idcard_ft.getStatus() == -1 || iv_idcard_ft.getStatus() == -2) {
			if (iv_idcard_ft.getIntState() == 1) {
				is_mod = true;
				dcp.setDriverIdcardId(iv_idcard_ft.getPicId());
			}
		}
		if (iv_idcard_re.getStatus() == -1 || iv_idcard_re.getStatus() == -2) {
			if (iv_idcard_re.getIntState() == 1) {
				is_mod = true;
				dcp.setDriverIdcardReId(iv_idcard_re.getPicId());
			}
		}

		if (is_mod)
			return dcp;
		return null;
	}

	@Override
	public void onClick(View v) {
		// Repeated taps within ClickUtils' interval are dropped, so one tap can't start two
		// submissions or open two pickers.
		if (ClickUtils.isFastClick())
			return;
		switch (v.getId()) {
		case R.id.btn_mod: // 下一步
			check();
			break;
		case R.id.iv_card1:
			// Status -1 or -2 opens the picker with the default arguments, and status 0 uses the
			// variant with a trailing false. Any other status, such as 1 for an accepted photo,
			// does nothing on tap.
			if (iv_card1.getStatus() == -1 || iv_card1.getStatus() == -2) {
				ActivitysUtil.setPicture(dialog, iv_card1, R.drawable.jiashi,
						R.string.car_jiashi);
			} else if (iv_card1.getStatus() == 0) {
				ActivitysUtil.setPicture(dialog, iv_card1, R.drawable.jiashi,
						R.string.car_jiashi, false);
			}

			break;
		case R.id.iv_card2:
			if (iv_card2.getStatus() == -1 || iv_card2.getStatus() == -2) {
				ActivitysUtil.setPicture(dialog, iv_card2,
						R.drawable.qualification_cert,
						R.string.car_qualification_cert);
			} else if (iv_card2.getStatus() == 0) {
				ActivitysUtil.setPicture(dialog, iv_card2,
						R.drawable.qualification_cert,
						R.string.car_qualification_cert, false);
			}
			break;
		case R.id.iv_idcard_ft:
			if (iv_idcard_ft.getStatus() == -1
					|| iv_idcard_ft.getStatus() == -2) {
				ActivitysUtil.setPicture(dialog, iv_idcard_ft,
						R.drawable.shenfen, R.string.car_driver_idcard_ft);
			} else if (iv_idcard_ft.getStatus() == 0) {
				ActivitysUtil.setPicture(dialog, iv_idcard_ft,
						R.drawable.shenfen, R.string.car_driver_idcard_ft,
						false);
			}
			break;
		case R.id.iv_idcard_re:
			if (iv_idcard_re.getStatus() == -1
					|| iv_idcard_re.getStatus() == -2) {
				ActivitysUtil.setPicture(dialog, iv_idcard_re,
						R.drawable.shenfenbeimian,
						R.string.car_driver_idcard_re);
			} else if (iv_idcard_re.getStatus() == 0) {
				ActivitysUtil.setPicture(dialog, iv_idcard_re,
						R.drawable.shenfenbeimian,
						R.string.car_driver_idcard_re, false);
			}
			break;
		case R.id.iv_tip_delete:
			view_tip.setVisibility(View.GONE);
			break;
		case R.id.iv_title_bar_cancel: // 返回
			saveData(false);
			cancelActivity();
			break;
		}
	}

	private void cancelActivity() {
		// When the status from VhcStatusManager has city_status 0, VhcStatusManager.openActivity
		// is called before this screen closes. A null status skips that step.
		if (VhcStatusManager.getVs() != null
				&& VhcStatusManager.getVs().getCity_status() == 0) {
			VhcStatusManager.openActivity(DriverCarCardActivity.this);
			iActManage.finishActivity(this);
		} else {
			iActManage.finishActivity(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 201 is the camera. resultCode -1 is Activity.RESULT_OK. A cancelled capture
		// deletes the temporary file so it doesn't stay in storage.
		case 201:// 拍照
			String cameraPath = dialog.getCurrentPhotoPath();
			if (resultCode == -1) {
				PickPhotoUtil.galleryAddPic(this, cameraPath);
				dialog.setImageView(cameraPath);
			} else {
				PickPhotoUtil.deleteTempFile(cameraPath);
			}
			break;
		case 202:// 从相册
			// Request code 202 is the album picker. With no result Intent, the dialog still gets
			// an empty path.
			if (data != null) {
				dialog.setImageView(data
						.getStringExtra("pickphoto_local_tag"));
			} else {
				dialog.setImageView("");
			}
			break;
		}
	}

	private void check() {
		// 身份证正面为空时先弹出确认框
		if (checkPicId(false)) {

			showConfirmDialog(getString(R.string.register_carcard_empty_dlg_title),
					getString(R.string.register_carcard_empty_idcard_msg),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hideDialog();
							afterCheck();
						}
					});
		} else {
			afterCheck();
		}
	}

	private void afterCheck() {
		// With nothing left to upload, the request goes out at once. Otherwise a second pass
		// starts the uploads, and MyFileUpload resumes the flow through finishUp.
		if (currentSize == 0) {
			if (TextUtils.isEmpty(driver_id)) { // 注册新司机
				sendEmptyMessage(CALLBACK_MOD_DRIVER);
			} else {// 修改已注册的司机
				modDriverHttp();
			}
		} else {
			checkPicId(true);
		}
	}

	/**
	 * 统计或上传尚未上传的新图片
	 * 
	 * @return 身份证正面是否为空
	 */
	private boolean checkPicId(boolean isModfiy) {
		boolean isCreatTip = false;
		// The counting pass (false) must run before the upload pass (true). Uploads don't
		// increment currentSize, so the callbacks count down from the number found here.
		if (!isModfiy) {
			missFiles.clear();
			currentSize = 0;
		} else {
			popDialog
					.show(DriverCarCardActivity.this, 1, getString(R.string.waiting_up));
		}

		// A photo needs uploading when it has a local path but its id is "" or "0". For example,
		// if licence and ID back both qualify, currentSize becomes 2.
		if (!"".equals(iv_card1.getValue())) {
			if ("".equals(iv_card1.getPicId()) || "0".equals(iv_card1.getPicId())) {
				if (isModfiy) {
					FileUploadManager.upload2(this, iv_card1,
							iv_card1.getValue(), new MyFileUpload());
				} else {
					currentSize++;
				}
			}
		}
		if (!"".equals(iv_card2.getValue())) {
			if ("".equals(iv_card2.getPicId()) || "0".equals(iv_card2.getPicId())) {
				if (isModfiy) {
					FileUploadManager.upload2(this, iv_card2,
							iv_card2.getValue(), new MyFileUpload());
				} else {
					currentSize++;
				}
			}
		}
		if (!"".equals(iv_idcard_ft.getValue())) {
			if ("".equals(iv_idcard_ft.getPicId())
					|| "0".equals(iv_idcard_ft.getPicId())) {
				if (isModfiy) {
					FileUploadManager.upload2(this, iv_idcard_ft,
							iv_idcard_ft.getValue(), new MyFileUpload());
				} else {
					currentSize++;
				}
			}
		} else {
			// Only the ID front triggers the empty-photo confirmation; other empty photos are
			// simply skipped.
			isCreatTip = true;
		}
		if (!"".equals(iv_idcard_re.getValue())) {
			if ("".equals(iv_idcard_re.getPicId())
					|| "0".equals(iv_idcard_re.getPicId())) {
				if (isModfiy) {
					FileUploadManager.upload2(this, iv_idcard_re,
							iv_idcard_re.getValue(), new MyFileUpload());
				} else {
					currentSize++;
				}
			}
		}
		return isCreatTip;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key saves the registration draft before the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveData(false);
		}

		return super.onKeyDown(keyCode, event);
	}

	public void sendEmptyMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	/**
	 * 保存图片数据
	 */
	private void saveData(final boolean isNext) {
		// Drafts are kept only in registration mode; when editing an existing driver nothing is
		// stored locally.
		if (!TextUtils.isEmpty(driver_id))
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				setSPid(true, "iv_card1", iv_card1.getValue());
				setSPid(true, "iv_card2", iv_card2.getValue());
				setSPid(true, "iv_idcard_ft", iv_idcard_ft.getValue());
				setSPid(true, "iv_idcard_re", iv_idcard_re.getValue());

				setSPid(false, "iv_card1", iv_card1.getPicId());
				setSPid(false, "iv_card2", iv_card2.getPicId());
				setSPid(false, "iv_idcard_ft", iv_idcard_ft.getPicId());
				setSPid(false, "iv_idcard_re", iv_idcard_re.getPicId());

				// The ids are read back from the database so registDriverHttp sends exactly what
				// was stored. The handler then runs the request on the main thread.
				if (isNext) {
					mapId = sdbObject.getWidgetValue(CARNOREGISTID);
					sendEmptyMessage(CALLBACK_MOD_DRIVER);
				}
			}
		}).start();
	}

	/**
	 * 保存单项图片数据，值为空时删除
	 */
	private void setSPid(boolean isPath, String key, String value) {
		String sptable;
		if (isPath) {
			sptable = CARNOREGIST;
		} else {
			sptable = CARNOREGISTID;
		}
		// null, "" and "0" all mean no value, so the stored key is deleted instead of saving an
		// empty entry.
		if (value == null || "0".equals(value) || "".equals(value)) {
			sdbObject.delWidget(sptable, key);
		} else {
			sdbObject.save(sptable, key, value);
		}
	}

	/**
	 * 显示本地保存的图片路径和图片id，未设置时为空
	 */
	private void getSaveData() {
		// An empty or missing map leaves the widgets unchanged. Keys missing from a non-empty map
		// are passed through as null.
		if (mapPath != null && mapPath.size() != 0) {
			iv_card1.setPicture(mapPath.get("iv_card1"));
			iv_card2.setPicture(mapPath.get("iv_card2"));
			iv_idcard_ft.setPicture(mapPath.get("iv_idcard_ft"));
			iv_idcard_re.setPicture(mapPath.get("iv_idcard_re"));
		}

		if (mapId != null && mapId.size() != 0) {
			iv_card1.setPicId(mapId.get("iv_card1"));
			iv_card2.setPicId(mapId.get("iv_card2"));
			iv_idcard_ft.setPicId(mapId.get("iv_idcard_ft"));
			iv_idcard_re.setPicId(mapId.get("iv_idcard_re"));
		}
	}

	private void doSucess(int type, BaseResponse data) {
		switch (type) {
		case CALLBACK_GET_PICID:
			// The response list is cast to ArrayList, which setPics expects.
			setPics((ArrayList<PictureItem>) data.getObjList(PictureItem.class));
			btn_next.setEnabled(true);
			is_mod = true;
			break;
		case CALLBACK_MOD_DRIVER:
			setSucessPics();
			showToastLong("修改成功");
			break;
		case CALLBACK_REGIST_DRIVER:
			// Registration succeeds only when the response data reads as the string "true". Any
			// other value is handled as a failure through doFail.
			if (Boolean.parseBoolean(data.getData().toString())) {
				setSucessPics();
				btn_next.setEnabled(false);
				// Once registered, both draft tables are cleared so the next registration starts
				// empty.
				sdbObject.delWidgets(CARNOREGISTID);
				sdbObject.delWidgets(CARNOREGIST);
				showTiShiDialog(0, getString(R.string.register_carcard_empty_dlg_title),
						getString(R.string.register_driver_suceed_msg),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (ClickUtils.isFastClick())
									return;
								// Closes this screen and the earlier registration screens, then
								// opens DriverResearchActivity again with status 1.
								iActManage
										.finishActivity(DriverCarCardActivity.this);
								iActManage
										.finishActivity(DriverPhoneValActivity.class);
								iActManage
										.finishActivity(DriverResearchActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("status", 1);
								startActivity(DriverResearchActivity.class,
										bundle);
							}
						});
			} else {
				doFail(type, data);
			}
			break;
		}
	}

	private void setSucessPics() {
		// Only photos whose upload succeeded in this session (int state 1) move to status 0 and
		// have their label changed from the "not passed" text to the "under review" text.
		if (iv_card1.getIntState() == 1)
			initImgStatus(iv_card1);
		if (iv_card2.getIntState() == 1)
			initImgStatus(iv_card2);
		if (iv_idcard_ft.getIntState() == 1)
			initImgStatus(iv_idcard_ft);
		if (iv_idcard_re.getIntState() == 1)
			initImgStatus(iv_idcard_re);
	}

	private void initImgStatus(PictureButton iv_card) {
		iv_card.setStatus(0);
		// The label and the tip get the same text after the swap. Text without the "not passed"
		// string is left as it is.
		iv_card.setText(iv_card.getText().replace(
				getString(R.string.check_not_pass), getString(R.string.check_ing)));
		iv_card.setTishi(iv_card.getText().replace(
				getString(R.string.check_not_pass), getString(R.string.check_ing)));
	}

	private void doFail(int type, BaseResponse data) {
		switch (type) {
		case CALLBACK_GET_PICID:
			if (!TextUtils.isEmpty(data.getDescription())) {
				showToastLong(data.getDescription());
			} else {
				showToastLong(getString(R.string.net_timeout_error));
			}
			btn_next.setEnabled(false);
			is_mod = false;
			break;
		case CALLBACK_MOD_DRIVER:
			showToastLong(getString(R.string.net_timeout_error));
			break;
		case CALLBACK_REGIST_DRIVER:
			// Code 1001 and code 500 show short toasts and return before the generic failure
			// dialog.
			if (data.getCode() == 1001) {
				showToastShort(getString(R.string.register_sms_miss_check));
				return;
			} else if (data.getCode() == 500){
				showToastShort(getString(R.string.modpwd_set_account_null));
				return;
			}
			showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss),
					getString(R.string.net_timeout_error));
			break;
		}
	}

	/**
	 * 获取图片url数组, 并且对空,失败的文件做处理
	 */
	private void setPics(ArrayList<PictureItem> list) {
		if (list != null) {
			for (PictureItem p : list) {
				// Each server item is matched by its code. An item with an empty guid is skipped
				// and leaves its widget as it was.
				if (p.getCode().equals("DRIVER_LICENCE")
						&& !TextUtils.isEmpty(p.getGuid())) {
					setPic(iv_card1, p,
							getString(R.string.register_identity_btn_license));
				} else if (p.getCode().equals("DRIVER_CERT")
						&& !TextUtils.isEmpty(p.getGuid())) {
					setPic(iv_card2, p,
							getString(R.string.register_qualification_cert));
				} else if (p.getCode().equals("DRIVER_IDCARD")
						&& !TextUtils.isEmpty(p.getGuid())) {
					setPic(iv_idcard_ft, p,
							getString(R.string.register_driver_idcard_ft));
				}
				// This check is a separate if, not part of the else chain above. The codes differ,
				// so at most one branch matches for each item.
				if (p.getCode().equals("DRIVER_IDCARD_RE")
						&& !TextUtils.isEmpty(p.getGuid())) {
					setPic(iv_idcard_re, p,
							getString(R.string.register_driver_idcard_re));
				}
			}
		}
		// After all items are applied, any widget not at status 1 (including one never filled)
		// marks the page as editable, and that enables the submit button.
		getEmpty(iv_card1);
		getEmpty(iv_card2);
		getEmpty(iv_idcard_ft);
		getEmpty(iv_idcard_re);
		btn_next.setEnabled(is_mod);// 按钮状态
	}

	/**
	 * 有未通过审核的项时标记为可修改
	 */
	public void getEmpty(PictureButton pb) {
		if (pb.getStatus() != 1) {
			is_mod = true;
		}
	}

	/**
	 * 设置图片URL地址
	 */
	public void setPic(PictureButton iv_card, PictureItem p, String iv_card_desc) {
		// A normal file becomes status 1 with the plain label. Otherwise the widget gets status -1
		// and the "not passed" suffix, which lets it be tapped and resubmitted.
		if (p.getFileStatus()) {// 文件状态正常
			iv_card.setPicId(p.getFileId() + "");
			iv_card.setText(iv_card_desc);
			iv_card.setTishi(iv_card.getText());
			iv_card.setStatus(1);
		} else {// 文件状态异常
			iv_card.setPicId(p.getFileId() + "");
			iv_card.setStatus(-1);
			iv_card.setText(iv_card_desc + getString(R.string.check_not_pass));
			iv_card.setTishi(iv_card.getText());
			is_mod = true;
		}
		// The displayed image is the server download base URL joined with the item's file path.
		iv_card.setPicture(ClientAPI.URL_IMG_DOWN + p.getFilePath());
	}

	/**
	 * currentSize counts outstanding uploads and missFiles collects widgets whose upload failed;
	 * both are reset by checkPicId(false).
	 */
	private int currentSize = 0;
	private List<PictureButton> missFiles = new ArrayList<PictureButton>();

	private void finishUp() {
		popDialog.hide();
		// Only when every upload succeeded does the flow continue: registration saves the draft
		// and then registers, while modification submits directly.
		if (missFiles.size() == 0) {
			if (TextUtils.isEmpty(driver_id)) {
				saveData(true);
			} else {
				modDriverHttp();
			}
		} else {
			// Failed widgets are marked and their labels joined with "、". For example, two
			// failures give "A、B、", and the trailing separator is cut to give "A、B".
			String indexs = "";
			if (missFiles != null) {
				for (PictureButton p : missFiles) {
					p.setMissPicture();
					indexs += p.getText() + "、";
				}
			}
			if (indexs.length() > 1)
				indexs = indexs.substring(0, indexs.length() - 1);
			showToastLong(indexs
					+ getString(R.string.register_upaccount_up_again));
		}
	}

	/**
	 * 文件上传接口
	 */
	private class MyFileUpload implements FileUploadManager.FileUploadCallBack {
		@Override
		public void onSuccess(Object tag, SysFile f) {
			// Each callback decrements the counter whether it succeeds or fails, so finishUp runs
			// once, after the last upload answers.
			currentSize--;
			PictureButton pb = (PictureButton) tag;
			if (pb != null) {
				pb.setSucessPicture();
				pb.setPicId(f.getId());
				pb.setIntState(1);
			}
			if (currentSize == 0)
				finishUp();
		}

		@Override
		public void onFailure(Object tag, String msg) {
			// Int state 2 marks the failure, so checkDriverdPic and setSucessPics skip this photo.
			currentSize--;
			if (tag != null) {
				missFiles.add((PictureButton) tag);
				PictureButton pb = (PictureButton) tag;
				if (pb != null) {
					pb.setIntState(2);
				}
			}
			if (currentSize == 0)
				finishUp();
		}
	}

	/**
	 * HTTP回调类
	 */
	private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
		/**
		 * Selects the doSucess or doFail branch for this request.
		 */
		int type = 0;

		ConnectServer(int type) {
			this.type = type;
		}

		@Override
		public void onStart() {
			// The button stays disabled while a request is in flight, which blocks a second
			// submit.
			if (btn_next != null)
				btn_next.setEnabled(false);
		}

		@Override
		public void onSuccess(String content) {

			// After the activity starts finishing, the button and the progress dialog are left
			// alone, but the response is still handled.
			if (!isFinishing()) {
				btn_next.setEnabled(true);
				popDialog.hide();
			}
			BaseResponse result = new BaseResponse(content);
			// Success needs both the response flag and code 200. Anything else, including a parsed
			// error body, goes to doFail.
			if (result.getFlag() && result.getCode() == 200) {
				doSucess(type, result);
			} else {
				doFail(type, result);
			}
		}

		@Override
		public void onFailure(int errorNo, String description) {

			if (!isFinishing()) {
				popDialog.hide();
			}
			// A transport failure is turned into an empty response carrying only the description,
			// so doFail handles it the same way as a server error.
			BaseResponse result = new BaseResponse("");
			result.setDescription(description);
			doFail(type, result);

		}

		@Override
		public void onFinish() {
		}
	}
}
