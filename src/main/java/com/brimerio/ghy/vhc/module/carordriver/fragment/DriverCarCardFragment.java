/*
 * Shows and edits a driver's document photos through six PictureButton views. initData reads the
 * driver id and an edit flag from the activity's intent, and getHttp loads the stored pictures,
 * which setPics and setPic apply to the buttons. The submit button runs check, which first counts
 * pictures chosen locally but lacking a server id and then uploads them. The upload callbacks
 * lower the shared currentSize counter, and when it reaches zero finishUp sends the modify request
 * built by checkDriverdPic. Each HTTP call gets a ConnectServer tagged with a callback constant,
 * which routes the reply to doSucess or doFail.
 */
package com.brimerio.ghy.vhc.module.carordriver.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseFragment;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.DriverCarCardGetRequest;
import com.brimerio.ghy.vhc.common.http.request.DriverCardPicsModRequest;
import com.brimerio.ghy.vhc.common.util.ActivitysUtil;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.StringUtils;
import com.brimerio.ghy.vhc.common.widget.GalleryDialog;
import com.brimerio.ghy.vhc.common.widget.PictureButton;
import com.brimerio.ghy.vhc.engine.FileUploadManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.DriveCardPics;
import com.brimerio.ghy.vhc.entity.PictureItem;
import com.brimerio.ghy.vhc.entity.SysFile;
import com.brimerio.ghy.vhc.module.carordriver.DriverCarCardTabActivity;

import java.util.ArrayList;
import java.util.List;

public class DriverCarCardFragment extends BaseFragment {

	/**
	 * Tags passed to ConnectServer so doSucess and doFail can tell the initial picture load from
	 * the modify request.
	 */
	private final int CALLBACK_GET_PICID = 0;
	private final int CALLBACK_MOD_DRIVER = 1;
	
	private PictureButton iv_card1;				// 驾驶证
	private PictureButton iv_card2;				// 从业资格
	private PictureButton iv_card3;				// 车辆保险
	private PictureButton iv_card4;				// 司机照
	private PictureButton iv_idcard_ft;			// 身份证正面
	private PictureButton iv_idcard_re;			// 身份证反面
	private Button btn_next;
	private GalleryDialog dialog;
	
	private String driver_id = "";
	private LinearLayout iv_tip_delete;		// 删除提示
	private LinearLayout view_tip;			// 提示层
	/**
	 * Decides whether checkDriverdPic includes the head shot. It is cleared after a successful
	 * modify and set again when setPic sees a failed file or when a head shot is uploaded.
	 */
	private boolean is_mod = true;			// 判断是否修改了照片
	
	/**
	 * Read from the intent extra "status"; it shows or hides the submit button and picks which
	 * setPicture variant a tap opens.
	 */
	private boolean is_local;	// 是否可以上传图片
	/**
	 * Uploads still waiting for a callback. check sets it by counting, each upload callback lowers
	 * it, and the callback that brings it to zero calls finishUp.
	 */
	private int currentSize = 0;
	
	// 异常文件集合
	private List<PictureButton> missFiles = new ArrayList<PictureButton>();
	
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		View v = inflater.inflate(R.layout.fragment_driver_carcard, container, false);
		
		btn_next = (Button) v.findViewById(R.id.btn_mod);
		iv_card1 = (PictureButton) v.findViewById(R.id.iv_card1);
		iv_card2 = (PictureButton) v.findViewById(R.id.iv_card2);
		iv_card3 = (PictureButton) v.findViewById(R.id.iv_card3);
		iv_card4 = (PictureButton) v.findViewById(R.id.iv_card4);
		iv_idcard_ft = (PictureButton) v.findViewById(R.id.iv_idcard_ft);
		iv_idcard_re = (PictureButton) v.findViewById(R.id.iv_idcard_re);
		
		iv_card1.setOnClickListener(this);
		iv_card2.setOnClickListener(this);
		iv_card3.setOnClickListener(this);
		iv_card4.setOnClickListener(this);
		iv_idcard_ft.setOnClickListener(this);
		iv_idcard_re.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		v.findViewById(R.id.layout_error).setOnClickListener(this);
		
		iv_tip_delete = (LinearLayout) v.findViewById(R.id.iv_tip_delete);
		view_tip = (LinearLayout) v.findViewById(R.id.view_tip);
		iv_tip_delete.setOnClickListener(this);
		
		return v;
	}

	@Override
	public void initData() {
		// Without extras driver_id stays empty and the submit button keeps the visibility set in
		// the layout.
		Bundle b = act.getIntent().getExtras();
		if(b != null){
			driver_id = b.getString("driverId");
			is_local = b.getBoolean("status", false);
			if (is_local) {
				btn_next.setVisibility(View.VISIBLE);
			} else {
				btn_next.setVisibility(View.GONE);
			}
		}
		// The picker dialog is a static field of the tab activity, so this takes whatever instance
		// that activity holds at this moment.
		dialog = DriverCarCardTabActivity.dialog;
		getHttp();
		
	}
	
	private void getHttp() {
		// The progress dialog is hidden again by ConnectServer.onFinish.
		popDialog.show(getActivity(), 1);
		DriverCarCardGetRequest request = new DriverCarCardGetRequest(driver_id);
		ClientAPI.requestAPIServer(act, request.getMap(), new ConnectServer(CALLBACK_GET_PICID));
	}

	/**
	 * Nothing is sent unless checkDriverdPic found at least one changed picture. A front ID card
	 * without a server id also blocks the request and shows a toast.
	 */
	private void modDriverHttp() {
		DriveCardPics pics = checkDriverdPic();
		if (pics != null) {
			String tishi = checkPic();
			if (!TextUtils.isEmpty(tishi)) {
				showToastShort(tishi);
				return;
			}
			// The vehicle id comes from the logged-in user and the driver id from the intent.
			DriverCardPicsModRequest request = new DriverCardPicsModRequest(String.valueOf(myuser.getUserInfo().getVhcId()), driver_id, pics);
			ClientAPI.requestAPIServer(act, request.getMap(), new ConnectServer(CALLBACK_MOD_DRIVER));
		} else {
			showToastLong("您还没有修改");
		}
	}

	/**
	 * Collects the server ids of pictures with status -1 or -2 that were uploaded in this session
	 * (intState 1, set by MyFileUpload.onSuccess). The head shot needs only intState 1 plus
	 * is_mod. iv_card3 is not read here. Returns null when no field was filled.
	 */
	private DriveCardPics checkDriverdPic() {
		DriveCardPics pic = new DriveCardPics();
		boolean flag = false;
		
		if ((iv_card1.getStatus() == -1 || iv_card1.getStatus() == -2) && iv_card1.getIntState() == 1) {
			pic.setDriverLicenceId(iv_card1.getPicId());
			flag = true;
		}
		
		if ((iv_card2.getStatus() == -1 || iv_card2.getStatus() == -2) && iv_card2.getIntState() == 1) {
			pic.setQualificationCertId(iv_card2.getPicId());
			flag = true;
		}
		
		if (iv_card4.getIntState() == 1 && is_mod) {
			pic.setDriverHeaderId(iv_card4.getPicId());
			flag = true;
		}
		
		if ((iv_idcard_ft.getStatus() == -1 || iv_idcard_ft.getStatus() == -2) && iv_idcard_ft.getIntState() == 1) {
			pic.setDriverIdcardId(iv_idcard_ft.getPicId());
			flag = true;
		}
		
		if ((iv_idcard_re.getStatus() == -1 || iv_idcard_re.getStatus() == -2) && iv_idcard_re.getIntState() == 1) {
			pic.setDriverIdcardReId(iv_idcard_re.getPicId());
			flag = true;
		}
		
		if (flag) {
			return pic;
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the empty-identity message when the front ID card's server id is empty or "0",
	 * otherwise null.
	 */
	private String checkPic() {
		String str = null;
		if (TextUtils.isEmpty(iv_idcard_ft.getPicId()) || "0".equals(iv_idcard_ft.getPicId())) {
			str = getString(R.string.register_upaccount_empty_identity);
		}
		return str;
	}

	@Override
	public void onClick(View v) {
		// A tap that comes too soon after the previous one is dropped.
		if (ClickUtils.isFastClick()) return;
		int id = v.getId();
		switch (id) {
		case R.id.iv_card1:
			
			
			// Status -1 or -2 opens the four-argument picker when is_local is false and the true
			// variant when it is true. Status 0 uses the false variant in either mode, and any
			// other status, such as 1, does nothing. The same choice repeats for the qualification
			// and both ID card buttons.
			if (!is_local && (iv_card1.getStatus() == -1 || iv_card1.getStatus() == -2)) {
				ActivitysUtil.setPicture(dialog, iv_card1, R.drawable.jiashi, R.string.car_jiashi);
			} else if (iv_card1.getStatus() == 0) {
				ActivitysUtil.setPicture(dialog, iv_card1, R.drawable.jiashi, R.string.car_jiashi, false);
			} else if (is_local && (iv_card1.getStatus() == -2 || iv_card1.getStatus() == -1)) {		// 联网错误重新上传
				ActivitysUtil.setPicture(dialog, iv_card1, R.drawable.jiashi, R.string.car_jiashi, true);
			}
			break;
		case R.id.iv_card2:
			if (!is_local && (iv_card2.getStatus() == -1 || iv_card2.getStatus() == -2)) {
				ActivitysUtil.setPicture(dialog, iv_card2, R.drawable.qualification_cert, R.string.car_qualification_cert);
			} else if (iv_card2.getStatus() == 0) {
				ActivitysUtil.setPicture(dialog, iv_card2, R.drawable.qualification_cert, R.string.car_qualification_cert, false);
			} else if (is_local && (iv_card2.getStatus() == -2 || iv_card2.getStatus() == -1)) {		// 联网错误重新上传
				ActivitysUtil.setPicture(dialog, iv_card2, R.drawable.qualification_cert, R.string.car_qualification_cert, true);
			}
			break;
		case R.id.iv_card4:
			// The head-shot button ignores status; only is_local decides which picker variant
			// opens.
			if (!is_local) {
				ActivitysUtil.setPicture(dialog, iv_card4, R.drawable.geren, R.string.car_man_tx, false);
			} else {
				ActivitysUtil.setPicture(dialog, iv_card4, R.drawable.geren, R.string.car_man_tx);
			}
			break;
		case R.id.iv_idcard_ft:
			if (!is_local && (iv_idcard_ft.getStatus() == -1 || iv_idcard_ft.getStatus() == -2)) {
				ActivitysUtil.setPicture(dialog, iv_idcard_ft, R.drawable.shenfen, R.string.car_driver_idcard_ft);
			} else if (iv_idcard_ft.getStatus() == 0) {
				ActivitysUtil.setPicture(dialog, iv_idcard_ft, R.drawable.shenfen, R.string.car_driver_idcard_ft, false);
			} else if (is_local && (iv_idcard_ft.getStatus() == -2 || iv_idcard_ft.getStatus() == -1)) {		// 联网错误重新上传
				ActivitysUtil.setPicture(dialog, iv_idcard_ft, R.drawable.shenfen, R.string.car_driver_idcard_ft, true);
			}
			break;
		case R.id.iv_idcard_re:
			if (!is_local && (iv_idcard_re.getStatus() == -1 || iv_idcard_re.getStatus() == -2)) {
				ActivitysUtil.setPicture(dialog, iv_idcard_re, R.drawable.shenfenbeimian, R.string.car_driver_idcard_re);
			} else if (iv_idcard_re.getStatus() == 0) {
				ActivitysUtil.setPicture(dialog, iv_idcard_re, R.drawable.shenfenbeimian, R.string.car_driver_idcard_re, false);
			} else if (is_local && (iv_idcard_re.getStatus() == -2 || iv_idcard_re.getStatus() == -1)) {		// 联网错误重新上传
				ActivitysUtil.setPicture(dialog, iv_idcard_re, R.drawable.shenfenbeimian, R.string.car_driver_idcard_re, true);
			}
			break;
		case R.id.btn_mod:
			check();
			break;
		case R.id.iv_tip_delete:
			view_tip.setVisibility(View.GONE);
			break;
		// setNetView(false) shows this layout after a failed load, and tapping it retries the
		// load.
		case R.id.layout_error:
			getHttp();
			break;
		default:
			break;
		}
	}
	/**
	 * 检查图片，并上传图片
	 */
	private void check() {
		// The counting pass must run first, because it clears missFiles and sets currentSize
		// before any upload can call back and decrement it. With nothing to upload, the modify
		// request goes out at once; otherwise finishUp sends it later.
		checkPicId(false);
		if (currentSize == 0) {
			modDriverHttp();
		} else {
			checkPicId(true);
		}
	}

	/**
	 * When is is false this only counts pending uploads; when is is true it starts them.
	 */
	private void checkPicId(boolean is) {
		if (!is) {
			missFiles.clear();
			currentSize = 0;
		} else {
			popDialog.show(getActivity(), 1, getString(R.string.waiting_up));
		}

		// A picture needs uploading when the button holds a local value but its server id is empty
		// or "0". Example: if the licence and the back of the ID card were chosen locally and the
		// rest are already on the server, currentSize becomes 2 and two uploads start.
		if (!StringUtils.isEmpty(iv_card1.getValue()) && (StringUtils.isEmpty(iv_card1.getPicId()) || "0".equals(iv_card1.getPicId()))) {	// 驾驶证
			if (is) {
				FileUploadManager.upload2(act, iv_card1, iv_card1.getValue(), new MyFileUpload());
			} else {
				currentSize += 1;
			}
		}

		if (!StringUtils.isEmpty(iv_card2.getValue()) && (StringUtils.isEmpty(iv_card2.getPicId()) || "0".equals(iv_card2.getPicId()))) {	// 从业
			if (is) {
				FileUploadManager.upload2(act, iv_card2, iv_card2.getValue(), new MyFileUpload());
			} else {
				currentSize += 1;
			}
		}

		if (!StringUtils.isEmpty(iv_card3.getValue()) && (StringUtils.isEmpty(iv_card3.getPicId()) || "0".equals(iv_card3.getPicId()))) {	// 保险
			if (is) {
				FileUploadManager.upload2(act, iv_card3, iv_card3.getValue(), new MyFileUpload());
			} else {
				currentSize += 1;
			}
		}
		
		if (!StringUtils.isEmpty(iv_card4.getValue()) && (StringUtils.isEmpty(iv_card4.getPicId()) || "0".equals(iv_card4.getPicId()))) {	// 头像
			if (is) {
				// Turns the head shot back on for checkDriverdPic. Unlike the other pictures, it
				// is sent through upload3.
				is_mod = true;
				FileUploadManager.upload3(act, iv_card4, iv_card4.getValue(), new MyFileUpload());
			} else {
				currentSize += 1;
			}
		}
		
		if (!StringUtils.isEmpty(iv_idcard_ft.getValue()) && (StringUtils.isEmpty(iv_idcard_ft.getPicId()) || "0".equals(iv_idcard_ft.getPicId()))) {	// 司机身份证正面
			if (is) {
				FileUploadManager.upload2(act, iv_idcard_ft, iv_idcard_ft.getValue(), new MyFileUpload());
			} else {
				currentSize += 1;
			}
		}
		
		if (!StringUtils.isEmpty(iv_idcard_re.getValue()) && (StringUtils.isEmpty(iv_idcard_re.getPicId()) || "0".equals(iv_idcard_re.getPicId()))) {	// 司机身份证反面
			if (is) {
				FileUploadManager.upload2(act, iv_idcard_re, iv_idcard_re.getValue(), new MyFileUpload());
			} else {
				currentSize += 1;
			}
		}
	}

	/**
	 * One instance is created per request. type holds the CALLBACK constant that picks the branch
	 * in doSucess and doFail.
	 */
	private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback{
		
		int type = 0;
		
		ConnectServer(int type){
			this.type = type;
		}

		@Override
		public void onStart() {
			// The submit button stays disabled while a request is in flight; onSuccess or
			// onFailure enables it again.
			btn_next.setEnabled(false);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String result) {
			btn_next.setEnabled(true);
			BaseResponse res = new BaseResponse(result);
			// The reply counts as a success only when the flag is true and the code is 200;
			// anything else goes to doFail.
			if (res.getFlag() && res.getCode() == 200) {
				doSucess(type, res);
			} else {
				doFail(type, res);
			}
		}

		@Override
		public void onFailure(int statusCode, String errorMsg) {
			btn_next.setEnabled(true);
			// A transport failure is wrapped in an empty BaseResponse carrying the error message,
			// so doFail handles both kinds of failure the same way.
			BaseResponse res = new BaseResponse("");
			res.setDescription(errorMsg);
			doFail(type, res);
		}
		
	}
	
	private void doSucess(int type, BaseResponse res) {
		switch (type) {
		case CALLBACK_GET_PICID:		// 获取原始数据
			setNetView(true);
			ArrayList<PictureItem> items = (ArrayList<PictureItem>) res.getObjList(PictureItem.class);
			setPics(items);
			btn_next.setEnabled(true);
			break;
		case CALLBACK_MOD_DRIVER:
			setSucessPics();
			// Keeps the head shot out of the next submit unless it is uploaded again or the next
			// load reports a failed file.
			is_mod = false;
			showToastLong("修改成功");
			break;
		default:
			break;
		}
	}

	/**
	 * After a successful modify, each button uploaded in this session (intState 1) gets status 0.
	 * Licence, qualification and ID card labels go from not-passed to checking, while the
	 * insurance and head-shot labels only lose the literal "(不合格)".
	 */
	private void setSucessPics() {
		if (iv_card1.getIntState() == 1) {
			initImgStatus(iv_card1);
		}
		if (iv_card2.getIntState() == 1) {
			initImgStatus(iv_card2);
		}
		if (iv_card3.getIntState() == 1) {
			iv_card3.setStatus(0);
			iv_card3.setText(iv_card3.getText().replace("(不合格)", ""));
			iv_card3.setTishi(iv_card3.getText().replace("(不合格)", ""));
		}
		if (iv_card4.getIntState() == 1) {
			iv_card4.setStatus(0);
			iv_card4.setText(iv_card4.getText().replace("(不合格)", ""));
			iv_card4.setTishi(iv_card4.getText().replace("(不合格)", ""));
		}
		
		if (iv_idcard_ft.getIntState() == 1) {
			initImgStatus(iv_idcard_ft);
		}
		if (iv_idcard_re.getIntState() == 1) {
			initImgStatus(iv_idcard_re);
		}
	}

	private void initImgStatus(PictureButton p) {
		p.setStatus(0);
		// Swaps the not-passed suffix for the checking one, appends the checking suffix if it is
		// missing so it appears once, and then copies the label into the tip.
		p.setText(p.getText().replace(getString(R.string.check_not_pass), getString(R.string.check_ing)));
		if (!p.getText().contains(getString(R.string.check_ing))) p.setText(p.getText() + getString(R.string.check_ing));
		p.setTishi(p.getText().replace(getString(R.string.check_not_pass), getString(R.string.check_ing)));
	}

	private void doFail(int type, BaseResponse res) {
		switch (type) {
		case CALLBACK_GET_PICID:
			setNetView(false);
			showToastLong(getString(R.string.net_timeout_error));
			// Submitting stays blocked until a load succeeds.
			btn_next.setEnabled(false);
			break;
		case CALLBACK_MOD_DRIVER:
			showToastLong(getString(R.string.net_timeout_error));
			break;
		default:
			break;
		}
	}

	/**
	 * 整理获取的数据
	 * @param pics
	 */
	private void setPics(ArrayList<PictureItem> pics) {
		// Items are matched to buttons by code. Items with an empty guid are skipped, and so is
		// everything while the fragment is detached, since getString needs an attached fragment.
		// No code maps to iv_card3.
		if (pics != null) {
			for (PictureItem p : pics) {
				if (p.getCode().equals("DRIVER_LICENCE") && !TextUtils.isEmpty(p.getGuid()) && getActivity() != null) {
					setPic(iv_card1, p, getString(R.string.register_identity_btn_license));
				} else if (p.getCode().equals("DRIVER_CERT") && !TextUtils.isEmpty(p.getGuid()) && getActivity() != null) {
					setPic(iv_card2, p, getString(R.string.register_qualification_cert));
				} else if (p.getCode().equals("DRIVER_HEADER") && !TextUtils.isEmpty(p.getGuid()) && getActivity() != null) {
					setPic(iv_card4, p, getString(R.string.register_driver_tx));
				} else if (p.getCode().equals("DRIVER_IDCARD") && !StringUtils.isEmpty(p.getGuid()) && getActivity() != null) {
					setPic(iv_idcard_ft, p, getString(R.string.register_driver_idcard_ft));
				} else if (p.getCode().equals("DRIVER_IDCARD_RE") && !StringUtils.isEmpty(p.getGuid()) && getActivity() != null) {
					setPic(iv_idcard_re, p, getString(R.string.register_driver_idcard_re));
				}
			}
		}
	}
	
	public void getEmpty(PictureButton p) {
		p.getStatus();
	}

	/**
	 * Stores the server file id, which checkPicId then treats as already uploaded unless it is
	 * "0". A false file status adds the not-passed suffix and sets is_mod. Otherwise the head shot
	 * shows only desc, and the other buttons get setPass for status 1 or the checking suffix for
	 * any other status.
	 */
	public void setPic(PictureButton iv, PictureItem pic, String desc) {
		iv.setPicId(String.valueOf(pic.getFileId()));
		iv.setStatus(pic.getStatus());
		iv.setTishi(desc);
		if (pic.getFileStatus()) {
			iv.setText(desc);
			if (!iv.equals(iv_card4)) {
				if (pic.getStatus() == 1) {
					iv.setText(desc);
					iv.setPass();
				} else {
					iv.setText(desc + getString(R.string.check_ing));
				}
			}
		} else {
			iv.setText(desc + getString(R.string.check_not_pass));
			is_mod = true;
		}
		// The image URL is the download base followed by the stored file path.
		iv.setPicture(ClientAPI.URL_IMG_DOWN + pic.getFilePath());
	}
	
	/**
	 * Both callbacks decrement currentSize, so a batch completes even when some uploads fail.
	 */
	private class MyFileUpload implements FileUploadManager.FileUploadCallBack {

		@Override
		public void onSuccess(Object tag, SysFile file) {
			currentSize -= 1;
			PictureButton b = (PictureButton)tag;
			if (b != null) {
				b.setSucessPicture();
				// intState 1 makes checkDriverdPic include this picture id.
				b.setPicId(file.getId());
				b.setIntState(1);
			}
			if (currentSize == 0) finishUp();
		}

		@Override
		public void onFailure(Object tag, String msg) {
			currentSize -= 1;
			if (tag != null) {
				missFiles.add((PictureButton)tag);
				PictureButton b = (PictureButton)tag;
				// intState 2 keeps the picture out of checkDriverdPic, and finishUp marks it as
				// missing.
				b.setIntState(2);
			}
			if (currentSize == 0) finishUp();
		}
	}
	
	/**
	 * Runs after the last upload in a batch has answered. It sends the modify request if no upload
	 * failed; otherwise it marks each failed button and lists their labels. Example: failures
	 * labelled A and B build "A、B、", which is trimmed to "A、B" before the re-upload hint is
	 * appended.
	 */
	private void finishUp() {
		popDialog.hide();
		if (missFiles == null || missFiles.size() == 0) {
			modDriverHttp();
		} else {
			StringBuilder miss = new StringBuilder("");
			if (missFiles != null) {
				for (PictureButton p : missFiles) {
					p.setMissPicture();
					miss.append(p.getText()).append("、");
				}
			}
			String str = miss.toString();
			showToastLong((str.length() > 1 ? str.substring(0, str.length() - 1) : str) + getString(R.string.register_upaccount_up_again));
		}
	}
	
	private void setNetView(boolean is) {
		// These views are looked up in the activity's layout rather than the fragment's, and
		// nothing happens while the fragment is detached.
		if (getActivity() == null) return;
		if (is) {
			getActivity().findViewById(R.id.layout_msg).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.layout_error).setVisibility(View.GONE);
		} else {
			getActivity().findViewById(R.id.layout_msg).setVisibility(View.GONE);
			getActivity().findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
		}
	}

}
