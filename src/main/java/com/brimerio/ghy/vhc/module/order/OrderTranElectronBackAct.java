/*
 * Lets the user attach, replace, delete and upload receipt pictures for one order, whose id
 * arrives in the "orderid" extra. initData asks the server for the order's existing pictures, and
 * successCallBack turns the reply into dataList, which always ends with a placeholder item that
 * adds a new slot. Picking a photo writes into the slot at sposition. The send button sends the
 * chosen positions and their old guids to get new guids, then uploads the files one at a time
 * through linkhttphandler; each upload callback starts the next one and updates the shared
 * counters and progress dialog. onStart also takes a one-shot Baidu location fix and loads the
 * order remark; every later successful server reply pushes the cached location.
 */
package com.brimerio.ghy.vhc.module.order;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.baidu.lbs.LocationInfo;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.AddVhcLocRequest;
import com.brimerio.ghy.vhc.common.http.request.OrderRejectRequest;
import com.brimerio.ghy.vhc.common.util.ActivitysUtil;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.L;
import com.brimerio.ghy.vhc.common.util.LocationUtils;
import com.brimerio.ghy.vhc.common.util.StringUtil;
import com.brimerio.ghy.vhc.common.widget.GalleryDialog;
import com.brimerio.ghy.vhc.common.widget.MyProgressBar;
import com.brimerio.ghy.vhc.common.widget.PictureButton;
import com.brimerio.ghy.vhc.common.widget.dialog.ProgressBarDialog;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVUsers;
import com.brimerio.ghy.vhc.engine.FileUploadManager;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.MyUser;
import com.brimerio.ghy.vhc.entity.PicObject;
import com.brimerio.ghy.vhc.entity.PictureButtonItem;
import com.brimerio.ghy.vhc.entity.SysFile;
import com.brimerio.ghy.vhc.module.photo.PickPhotoUtil;
import com.brimerio.ghy.vhc.utils.NetWorkSpeedUtils;
import com.brimerio.ghy.vhc.utils.Permission;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回单上传
 */
public class OrderTranElectronBackAct extends BaseActivity {
	private ImageView tv_title_bar_cancel;
	private TextView tv_title_bar_title;
	private TextView tv_elec_beizhu;
	private EditText edt_receiptNo;//回单单号
	private GridView gdv_pic;
	private GalleryDialog dialog;
	private LinearLayout ll_research_top;
	private RelativeLayout layout_msg;
	private LinearLayout remark_ll;
	private TextView remark;
	private Button btn_send;
	private SharedPreferences sp;
	/**
	 * Items chosen for the current upload batch, keyed by their position in dataList; rebuilt on
	 * every send.
	 */
	private HashMap<Integer, PictureButtonItem> uploadList;
	/**
	 * Position of the item last clicked or targeted for deletion; onActivityResult, setItemData
	 * and the delete callback all act on this slot, so it must be set before a dialog or request
	 * starts.
	 */
	private int sposition = 0;
	private String order_id = "";
	private MyUser myUser;
	private ProgressBarDialog progressBarDialog;
	private ProgressDialog progressDialog;
	private MyProgressBar progressBar;// 进度条
	private final int CALLBACK_DEL_FILE = 1; // 删除文件
	public final int CALLBACK_GET_PIC = 0; // 加载回单
	public final int CALLBACK_GET_GUID = 2; // 获取guid
	public final int CALL_BACK_UPLOAD_NEW = 3; // 上传新回单
	public final int CALL_BACK_FIX_PIC = 5; // 修改回单
	public final int CALLBACK_SEND = 4;
	public final int CALL_BACK_RE_BIND_PIC = 6; // 上传图片后绑定图片
	/**
	 * Grid data; the last element is always the placeholder built by addMore, and most loops skip
	 * it by position.
	 */
	private ArrayList<PictureButtonItem> dataList = new ArrayList<PictureButtonItem>();
	private boolean isSuceed = true;
	private String up_tishi = "";
	/**
	 * Counters, flags and text for the current batch: uploadCount is how many uploads are still
	 * pending, totalSize the batch size used for progress, and up_tishi collects the labels of
	 * failed items joined by "、".
	 */
	private int currentSize = 0;
	/**
	 * Order status from the last loaded picture; 30 or more locks the order: send is disabled and
	 * add, edit and delete actions are blocked.
	 */
	private int order_status = 0;
	private int operationNo = 0;
	private GalleryAdapter adapter = new GalleryAdapter();
	private int totalSize = 0;
	
	/**
	 * Position-to-guid entries still to upload, filled from the guid reply and consumed from the
	 * end by linkhttphandler.
	 */
	private List<Map.Entry<String, String>> listmap = new ArrayList<Map.Entry<String,String>>();
	/**
	 * Guids of files uploaded in this batch, reset when send is pressed.
	 */
	private List<String> filesuccesslist = new ArrayList<String>();
	private boolean isUploadOne = false;
	private Gson gson = new Gson();
	private Map<String, String> guidlist = new LinkedHashMap<String, String>();
	/**
	 * Starts one upload per message: message.what carries the number of pending entries, so zero
	 * means nothing is left. It uploads the last entry, whose key is the dataList position in
	 * string form, then removes it, so entries are sent in reverse order.
	 */
	private Handler linkhttphandler = new Handler() {
		@Override
		public void handleMessage(Message msg) 
		{
			if(msg.what != 0)
			{
				uploadNewPic(listmap.get(listmap.size()-1).getValue(), Integer.parseInt(listmap.get(listmap.size()-1).getKey()));
				listmap.remove(listmap.size()-1);
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Runs progress dialog updates on the main thread: 100 shows the network speed text, 101 sets
	 * the percentage in arg1, and 102 shows done/total from arg1 (total) minus arg2 (remaining).
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHnadler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				progressBarDialog.showNetSpeed("当前网速： " + msg.obj.toString());
				break;
			case 101:
				progressBarDialog.setProgress(msg.arg1);
				break;
			case 102:
				// For example, arg1 4 and arg2 1 shows "3" of "4".
				progressBarDialog.setCurrentNum("" + (msg.arg1 - msg.arg2), "" + msg.arg1);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};

	};
	private LocationInfo mLocationInfo = null;
	private LocationClient mLocationClient = null;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_elec_back);
	}

	@Override
	public void initUI() {
		remark_ll = (LinearLayout) findViewById(R.id.remark_ll);
		remark = (TextView) findViewById(R.id.remark);
		progressBarDialog = new ProgressBarDialog(this);
		layout_msg = (RelativeLayout) findViewById(R.id.layout_msg);
		tv_elec_beizhu = (TextView) findViewById(R.id.tv_elec_beizhu);
		edt_receiptNo = (EditText) findViewById(R.id.edt_receiptNo);
		gdv_pic = (GridView) findViewById(R.id.gdv_pic);
		btn_send = (Button) findViewById(R.id.btn_send);

		tv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_title.setText(getString(R.string.order_elec_back_title));

		tv_title_bar_cancel.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		sp = getPreferences(Context.MODE_PRIVATE);
		uploadList = new HashMap<Integer, PictureButtonItem>();
		// Network speed reports come back through mHnadler as message 100.
		new NetWorkSpeedUtils(this, mHnadler).startShowNetSpeed();
	}

	@Override
	public void initData() {
		myUser = MyUserManager.getInstance(this).getUser();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			order_id = bundle.getString("orderid");
		}
		// The grid adapter is attached before the request, so the grid stays empty until the reply
		// fills dataList.
		iniGallery();
	}

	/**
	 * 加载回单
	 */
	private void iniGallery() {
		dialog = new GalleryDialog(this);
		gdv_pic.setAdapter(adapter);
		// 请求改交易下原有的回单
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("orderId", order_id);
		ClientAPI.GetOrderElecBackPicId(OrderTranElectronBackAct.this, map,
				new ConnectServer(CALLBACK_GET_PIC));
	}

	/*
	 * (non-Javadoc) 按钮状态响应切换
	 */
	@Override
	public void onClick(View v) {
		// Quick repeated taps are ignored so one press cannot start two upload batches.
		if (ClickUtils.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.iv_title_bar_cancel:
			iActManage.finishActivity(OrderTranElectronBackAct.this);
			break;
		case R.id.btn_send:
			uploadPic(dataList);
			break;

		default:
			break;
		}
	}

	/**
	 * 检查数据
	 * 
	 * @return
	 */
	private boolean checkData(ArrayList<PictureButtonItem> dataList) {
		// Builds a list of slots that have no picture. The counter is incremented first, so i
		// equals the size only on the placeholder, which is skipped. With four items where items 1
		// and 3 are empty, the toast reads "回单1,回单3:" followed by the message, after the trailing
		// comma is cut off.
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (PictureButtonItem itemData : dataList) {
			i++;
			if (i == dataList.size()) {
				continue;
			}
			if (TextUtils.isEmpty(itemData.getStr_value())) {
				sb.append("回单" + i + ",");
			}
		}
		if (!TextUtils.isEmpty(sb.toString())) {
			showToastLong(sb.toString().substring(0, sb.length() - 1) + ":"
					+ getString(R.string.wrong_not_select_pic));
			return false;
		}
		return true;
	}

	/**
	 * 上传图片
	 */
	private int uploadCount = 0;
	/**
	 * Result of the last batch; read by finishFileUpload to choose between a quiet refresh and an
	 * error toast.
	 */
	private boolean isSuccess = true;

	/**
	 * Chooses which items need uploading and starts the batch by asking for guids. An item
	 * qualifies when it has a local picture but no guid and its intState is STATE_NONE or
	 * STATE_FAIL, or when it already has a guid, its status is PSTATE_NOT_PASS or
	 * PSTATE_UPLOAD_FAIL, and its path is no longer the server URL for that guid, which means it
	 * was replaced.
	 */
	private void uploadPic(ArrayList<PictureButtonItem> datalist) {
		filesuccesslist.clear();
		uploadList.clear();
		// 加载更多无图片，不用进行上传操作
		if (datalist.size() <= 1) {
			// A size of one or less means only the placeholder exists.
			return;
		}
		// check up data
		if (!checkData(datalist)) {
			return;
		}
		uploadCount = 0;
		int i = 0;
		for (PictureButtonItem itemData : datalist) {
			// The placeholder at the last position is never uploaded.
			if (i == datalist.size() - 1) { // 最后一个存在，为加载更多的图片
				i++;
			} else {
				// 本地上传失败的
				if (!TextUtils.isEmpty(itemData.getStr_value())
						&& TextUtils.isEmpty(itemData.getStr_uuid())
						&& (itemData.getIntState() == PictureButtonItem.STATE_NONE || itemData
								.getIntState() == PictureButtonItem.STATE_FAIL)) {
					uploadCount++;
					uploadList.put(i, itemData);
				} else if (!TextUtils.isEmpty(itemData.getStr_value())
						&& !TextUtils.isEmpty(itemData.getStr_uuid())
						&& (itemData.getStatus() == PictureButtonItem.PSTATE_NOT_PASS || itemData
								.getStatus() == PictureButtonItem.PSTATE_UPLOAD_FAIL)
						&& !itemData
								.getStr_value()
								.equals((ClientAPI.URL_IMG_DOWN + itemData
										.getStr_uuid()))) {
					uploadCount++;
					uploadList.put(i, itemData);
				}
				i++;
			}
		}
		// Fixed here so that progress can be computed as uploadCount goes down.
		totalSize = uploadCount;
		if (uploadCount == 0) {
			showToastLong("没有要上传的回单");
		} else {
			progressBarDialog.show();
			progressBarDialog.setProgress(0);
			progressBarDialog.setCurrentNum("0", "" + totalSize);
			//获取guid
			Map<Integer, String> g = new HashMap<Integer, String>();
			// Builds a position-to-old-guid map with "" for new pictures; Gson writes the Integer
			// keys as JSON strings, for example {"0":"","2":"abc"}, which is why listmap keys are
			// later parsed back with Integer.parseInt.
			for(Map.Entry<Integer, PictureButtonItem> k : uploadList.entrySet())
			{
				if(!TextUtils.isEmpty(k.getValue().getStr_uuid()))
				{
					g.put(k.getKey(), k.getValue().getStr_uuid());
				}else
				{
					g.put(k.getKey(), "");
				}
			}
			getGuid(gson.toJson(g));
		}
	}
	
	/**
	 *从服务器获取guid
	 * @param json 数量和旧的guid的json对象
	 */
	private void getGuid(String json)
	{
		// Sends the user id, order id, position map and typed receipt number in one request; type
		// 2 is CALLBACK_GET_GUID, so the reply reaches the guid branch of successCallBack.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", myUser.getUserInfo().getUserId());
		map.put("order_id", order_id);
		map.put("map", json);
		map.put("receiptNo", edt_receiptNo.getText().toString());
		ClientAPI.getOrderElecBackGuid(OrderTranElectronBackAct.this, map, new ConnectServer(2, 0));
	}
	
	/**
	 * Requests a guid for a single item, passing its old guid when it has one and tagging the
	 * callback with the item's position.
	 */
	private void getGuid(PictureButtonItem item, final int key)
	{
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", myUser.getUserInfo().getUserId());
		map.put("order_id", order_id);
		if(!TextUtils.isEmpty(item.getStr_uuid()))
			map.put("oldGuid", item.getStr_uuid());
		ClientAPI.getOrderElecBackGuid(OrderTranElectronBackAct.this, map, new ConnectServer(2, key));
	}

	/**
	 * 上传新回单图片
	 * 
	 * @param guid
	 *            服务器分配的guid
	 * @param key
	 *            回单在列表中的位置
	 */
	private void uploadNewPic(String guid, int key) 
	{
		// The file goes up with the server guid, file type "1" and the order id. The callbacks
		// read the item's position back from the rpk argument, so key must be a valid index into
		// dataList.
		Map<String, String> params = new HashMap<String, String>();
		params.put("guid", guid);
		params.put("file_type", "1");
		params.put("tdo", "" + order_id);
		FileUploadManager.upload4(this, key,
				dataList.get(key).getStr_value(), params,
				new MyFileUpload(key, CALL_BACK_UPLOAD_NEW));
	}

	/**
	 * 删除Item
	 */
	private void delItem(int position) {
		// Silently ignores an out-of-range position, such as the placeholder index after the list
		// has shrunk.
		if (dataList == null || position >= dataList.size()) {
			return;
		}
		// 用户已上传的回单不能删除
		if (dataList.get(position).getStr_uuid().length() > 0
				&& dataList.get(position).getStatus() != PictureButtonItem.PSTATE_NOT_PASS) {
			// Items that have a server guid can only be deleted while their status is
			// PSTATE_NOT_PASS; those have already been removed on the server by delPicSever.
			showToastLong(getString(R.string.order_elec_back_wrong_not_del));
			return;
		}
		dataList.remove(position);
		ArrayList<PictureButtonItem> tempList = new ArrayList<PictureButtonItem>();
		// Relabels the remaining items with 1-based numbers plus their status text, so labels stay
		// in order after a removal; the last element, the placeholder, keeps its own text.
		int index = 0;
		for (PictureButtonItem info : dataList) {
			index++;
			if (index == dataList.size()) {
				tempList.add(info);
			} else {
				info.setStr_tv_text(getResources().getString(
						R.string.order_elec_back_photo)
						+ getStateString(info.getStatus()) + index);
				tempList.add(info);
			}
		}
		dataList.clear();
		dataList.addAll(tempList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 删除服务器上的照片
	 * 
	 * @param info
	 *            要删除的回单
	 */
	private void delPicSever(PictureButtonItem info) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("orderId", order_id);
		// The server picture is identified by last_id, which loading sets only for items whose
		// F_status is "2"; after this succeeds, delItem removes the item at sposition.
		map.put("receiptPicId", info.getLast_id());
		ClientAPI.DelOrderElecBack(OrderTranElectronBackAct.this, map,
				new ConnectServer(CALLBACK_DEL_FILE));
	}

	/**
	 * 回调成功
	 * 
	 * @param type
	 */
	private void successCallBack(int type, BaseResponse response, int no) {
		// Handles a reply that the server marked as successful, chosen by the request type given
		// to ConnectServer.
		switch (type) {
		case CALLBACK_DEL_FILE:
			showToastShort(getString(R.string.order_elec_back_del_suceed));
			delItem(sposition);
			break;
		case CALL_BACK_UPLOAD_NEW:
			break;
		case CALLBACK_SEND:
			break;
		case CALLBACK_GET_GUID:
			// The guid reply is a JSON object of position to new guid; it replaces guidlist, is
			// copied into listmap, and uploadfiles then starts the first upload.
			listmap.clear();//清除上次的
			guidlist.clear();
			String str = response.getData();
			guidlist = gson.fromJson(str, Map.class);
			for(Map.Entry<String, String> map : guidlist.entrySet())
			{
				listmap.add(map);
			}
			uploadfiles();//上传文件操作
			break;
		case CALLBACK_GET_PIC:
			setNetView(true);// 网络显示
			// Rebuilds dataList from the server pictures. A null list leaves only a placeholder,
			// and the first picture's number fills the receipt number field.
			ArrayList<PicObject> list = (ArrayList<PicObject>) response.getObjList(PicObject.class);
			if (list == null) {
				addMore(false);
			} else {
				if (dataList != null) {
					dataList.clear();
				}
				if (list != null && list.size() > 0
						&& !TextUtils.isEmpty(list.get(0).getNo())) {
					edt_receiptNo.setText(list.get(0).getNo());
				}
				int i = 0;
				for (PicObject pic : list) {
					i++;
					// Overwritten on each pass, so the lock check below uses the status of the
					// last picture.
					order_status = pic.getOrderStatus();
					// Unless F_status is "2", the item gets status 2 and STATE_FAIL with empty
					// ids, and it shows a locally saved path for its guid when onFailure stored
					// one, or else the server URL. The "-1" branch and the final else build the
					// same item.
					if (pic.getF_status() != null
							&& pic.getF_status().equals("-1")) {// -1不通过回单
						String paths = TextUtils.isEmpty(getData(sp,
								pic.getGuid())) ? ClientAPI.URL_IMG_DOWN
								+ pic.getFilePath() : getData(sp, pic.getGuid());
						PictureButtonItem info = new PictureButtonItem(
								2, pic
										.getGuid(), paths, getResources()
										.getString(
												R.string.order_elec_back_photo)
										+ i
										+ getStateString(2));
						info.setIntState(PictureButtonItem.STATE_FAIL);
						info.setLast_id("");
						info.setStr_id("");
						dataList.add(info);
					} else if (pic.getF_status() != null
							&& pic.getF_status().equals("2")) { // 恢复不通过的状态
						// F_status "2" keeps the server status and URL, and it stores the picture
						// id in both str_id and last_id so the item can later be deleted on the
						// server.
						PictureButtonItem info = new PictureButtonItem(
								pic.getStatus(),
								pic.getGuid(),
								ClientAPI.URL_IMG_DOWN
										+ pic.getFilePath(), getResources()
										.getString(R.string.order_elec_back_photo)
										+ i
										+ getStateString(pic.getStatus()));
						info.setIntState(PictureButtonItem.STATE_NONE);
						info.setLast_id(pic.getId());
						info.setStr_id(pic.getId());
						dataList.add(info);
					} else {
						String paths = TextUtils.isEmpty(getData(sp,
								pic.getGuid())) ? ClientAPI.URL_IMG_DOWN
								+ pic.getFilePath() : getData(sp, pic.getGuid());
						PictureButtonItem info = new PictureButtonItem(
								2, pic
										.getGuid(), paths, getResources()
										.getString(
												R.string.order_elec_back_photo)
										+ i
										+ getStateString(2));
						info.setIntState(PictureButtonItem.STATE_FAIL);
						info.setLast_id("");
						info.setStr_id("");
						dataList.add(info);
					}
				}
				// The placeholder is appended after all real items, keeping it at the last
				// position.
				addMore(false);
				adapter.notifyDataSetChanged();
				if (order_status >= 30) {
					findViewById(R.id.btn_send).setEnabled(false);
					showToastLong("交易已完成,回单不能再修改");
				}
			}
			break;
		default:
			break;
		}
	}
	
	//上传文件
	private void uploadfiles()
	{
		// Sends the pending count as the message code; a count of zero makes linkhttphandler do
		// nothing, which is how the upload chain ends.
		linkhttphandler.sendEmptyMessage(listmap.size());
	}

	/**
	 * 回调失败
	 * 
	 * @param type
	 */
	private void failCallBack(int type, BaseResponse response, int key) {
		// Called both when the server flag is false and on transport failure; in the second case
		// the response holds only the error text.
		switch (type) {
		case CALLBACK_DEL_FILE:
			// Code 1001 shows the server's own description; any other failure shows the generic
			// retry text.
			if (response.getCode() == 1001) {
				showToastShort(response.getDescription());
			} else {
				showToastShort(getString(R.string.order_elec_back_del_again));
			}
			break;
		case CALL_BACK_UPLOAD_NEW:

			break;
		case CALLBACK_SEND:

			break;
		case CALLBACK_GET_PIC:
			setNetView(false);
			showToastLong(getString(R.string.net_timeout_error));
			break;
		case CALLBACK_GET_GUID:
			showToastShort(response.getDescription());
			// No upload will start after a failed guid request, so the progress dialog is closed
			// here or it would stay open.
			progressBarDialog.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取审核状态的显示文字
	 * 
	 * @return string
	 */
	private String getStateString(int state) {
		// Unknown states give an empty suffix, so the label shows no status.
		String str = "";
		if (state == PictureButtonItem.PSTATE_NOT_PASS) {
			str = "(不通过)";
		} else if (state == PictureButtonItem.PSTATE_WAIT) {
			str = "(待审核)";
		} else if (state == PictureButtonItem.PSTATE_PASS) {
			str = "(已审核)";
		} else if (state == PictureButtonItem.PSTATE_UPLOAD_FAIL) {
			str = "(等待上传)";
		}
		return str;
	}

	/**
	 * 添加“加载更多”的图片项
	 * 
	 * @param modify
	 *            是否同时修改原最后一项的文字
	 */
	private void addMore(boolean modify) {
		// With modify, the old last item, which was the placeholder and now holds a picture, is
		// relabelled with its 1-based number. For a list of [picture, placeholder], picking into
		// position 1 relabels it to photo "2" and appends a new placeholder, giving size 3.
		if (modify) {
			dataList.get(dataList.size() - 1).setStr_tv_text(
					getResources().getString(R.string.order_elec_back_photo)
							+ dataList.size());
			// The placeholder has status -2, empty guid and path, and the "more" text; SelfClick
			// recognises it only by that text.
			dataList.add(new PictureButtonItem(-2, "",
					"", getString(R.string.order_elec_back_more)));
		} else {
			dataList.add(new PictureButtonItem(-2, "",
					"", getString(R.string.order_elec_back_more)));
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置进度条
	 * 
	 * @param progress
	 *            小于0时按total和index计算
	 * @param total
	 * @param index
	 */
	private void setProgressBar(int progress, int total, int index) {
		// A negative progress means "compute it": with total 4 and 1 remaining, (4 - 1) / 4 * 100
		// gives 75.
		if (progress < 0) {
			float fprogress = (float) (total - index) / total * 100;
			progress = (int) fprogress;
		}
		Message msg = Message.obtain();
		msg.what = 101;
		msg.arg1 = progress;
		mHnadler.sendMessage(msg);
	}

	/**
	 * 设置progress text
	 * 
	 * @param total
	 *            参数一
	 * @param index
	 *            参数二
	 */
	private void setProgressText(int total, int index) {
		// Posts through mHnadler so the dialog is updated on the main thread.
		Message msg = Message.obtain();
		msg.what = 102;
		msg.arg1 = total;
		msg.arg2 = index;
		mHnadler.sendMessage(msg);
	}

	/**
	 * 上传相册文件类
	 * 
	 */
	private class MyFileUpload implements
			FileUploadManager.FileUploadProgressCB {
		/**
		 * Stores the position and type it is built with; the overridden callbacks read the
		 * position from rpk instead.
		 */
		int key = 0;
		int type = 1;

		public MyFileUpload(int key, int type) {
			this.key = key;
			this.type = type;
		}

		@Override
		public void onProgress(int progress) {
			// Byte progress is shown only when the batch has one file; otherwise progress moves
			// per finished file. It is capped at 99 so that 100 is shown only by finishFileUpload.
			if (totalSize == 1) {
				if (progress >= 99) {
					setProgressBar(99, 0, 0);
				} else {
					setProgressBar(progress, 0, 0);
				}
			}
		}

		@Override
		public void onSuccess(Object rpk, SysFile csysFile) {
			if (rpk == null) {
				return;
			}
			// A missing or negative position is ignored, and the counter is not decremented.
			int key = (Integer) rpk;
			if (key < 0) {
				return;
			}
			// The counter is decremented and the next upload queued before this item is updated,
			// so the chain goes on even if later steps throw.
			uploadCount--;
			uploadfiles();
			dataList.get(key).setStr_id(csysFile.getId());
			dataList.get(key).setIntState(PictureButtonItem.STATE_SUCEED);
			// A successful upload marks the item as uploaded and waiting (PSTATE_WAIT), which also
			// hides its delete button.
			dataList.get(key).setStatus(PictureButtonItem.PSTATE_WAIT);
			
			dataList.get(key).setStr_tv_text("回单" + (key + 1) + "上传成功");
			// The server guid of the stored file is recorded for the batch.
			filesuccesslist.add(csysFile.getGuid());
			// 设置进度条
			if (progressBarDialog.isShowing()) {
				setProgressText(totalSize, uploadCount);
				setProgressBar(-1, totalSize, uploadCount);
			}
			// 完成
			if (uploadCount == 0) {
				// The batch counts as successful only if no earlier failure appended a label to
				// up_tishi.
				isSuccess = up_tishi.length() == 0;
				finishFileUpload();
			}
		}

		@Override
		public void onFailure(Object rpk, String vdrurl) {
			if (rpk == null) {
				return;
			}
			int key = (Integer) rpk;
			uploadCount--;
			// A failed upload still advances the chain, so one bad file does not stop the rest.
			uploadfiles();
			isSuccess = false;
			dataList.get(key).setIntState(PictureButtonItem.STATE_FAIL);
			up_tishi = up_tishi+dataList.get(key).getStr_tv_text() + "、";
			showToastShort("回单" + (key + 1) + "上传失败");
			// The local path is saved under the item's guid so that a later reload shows the local
			// file rather than the server copy.
			saveData(sp, dataList.get(key).getStr_uuid(), dataList.get(key).getStr_value());
			// 设置进度条
			if (progressBarDialog.isShowing()) {
				setProgressText(totalSize, uploadCount);
				setProgressBar(-1, totalSize, uploadCount);
			}
			// 完成
			if (uploadCount == 0) {
				finishFileUpload();
			}
		}

		@Override
		public void onStart() {
		}
	}

	/**
	 * 服务器通信类
	 * 
	 */
	private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
		/**
		 * Carries the request type and, for guid requests, the item position; single-argument
		 * requests keep -1.
		 */
		int key = -1;
		int type;

		public ConnectServer(int type) {
			this.type = type;
		}

		public ConnectServer(int type, int key) {
			this.type = type;
			this.key = key;
		}

		@Override
		public void onStart() {
			// Only the load and delete requests show the blocking dialog and disable send while
			// they run.
			if (type == CALLBACK_GET_PIC || type == CALLBACK_DEL_FILE) {
				btn_send.setEnabled(false);
				popDialog.show(OrderTranElectronBackAct.this, 1);
			}
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse baseRes = new BaseResponse(response);
			// Location is sent only when the server reports success, and it is sent before the
			// type-specific handling.
			if (baseRes.getFlag()) {
				sendLocation();
				successCallBack(type, baseRes, key);
			} else {
				failCallBack(type, baseRes, key);
			}
		}

		@Override
		public void onFailure(int statusCode, String error) {
			// Builds an empty response and puts the transport error in its description, so
			// failCallBack can show it the same way.
			BaseResponse baseRes = new BaseResponse("");
			baseRes.setDescription(error);
			failCallBack(type, baseRes, key);
		}

		@Override
		public void onFinish() {
			if (type == CALLBACK_GET_PIC || type == CALLBACK_DEL_FILE) {
				popDialog.hide();
				btn_send.setEnabled(true);
			}
		}
	}

	/**
	 * 保存数据
	 * 
	 * @param sp
	 * @param key
	 * @param value
	 */
	private void saveData(SharedPreferences sp, String key, String value) {
		// commit writes synchronously, so the path is stored before the next step reads it.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * Returns "" when no path was saved for the key, which the loading code treats as "use the
	 * server URL".
	 */
	private String getData(SharedPreferences sp, String key)
	{
		return sp.getString(key, "");
	}

	/**
	 * 图片上传结束操作
	 */
	private void finishFileUpload() {
		if (progressBarDialog.isShowing()) {
			// The bar is set to 100 before the dialog is dismissed, completing the 99 cap from
			// onProgress.
			setProgressBar(100, 0, 0);
			progressBarDialog.dismiss();
		}
		popDialog.hide();
		if (isSuccess) {
			adapter.notifyDataSetChanged();
		} else {
			// The trailing "、" is stripped, the failed labels are shown with the retry text, and
			// up_tishi is reset so the next batch starts empty.
			if (up_tishi.length() > 0) {
				up_tishi = up_tishi.substring(0, up_tishi.length() - 1);
			}
			showToastLong(up_tishi
					+ getString(R.string.register_upaccount_up_again));
			up_tishi = "";
			adapter.notifyDataSetChanged();
			btn_send.setEnabled(true);
		}
	}
	
	/**
	 * 绑定图片到订单
	 */
	private void bindPic2order()
	{
		// Returns without a request when nothing was uploaded in this batch.
		if(filesuccesslist.isEmpty())
			return;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("methodIdentifier", "orderService.updateOrderReceiptPic");
		StringBuilder sb = new StringBuilder();
		for(String s : filesuccesslist)
		{
			sb.append(s).append(",");
		}
		map.put("ordeId", order_id);
		map.put("", "");
		ClientAPI.requestAPIServer(OrderTranElectronBackAct.this, map, new ClientAPIAbstract.MyHttpRequestCallback() {
			
			@Override
			public void onSuccess(String content) {
				
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int arg0, String arg1) {
				
			}
		});
	}

	/**
	 * 设置网络
	 * 
	 * @param flag
	 *            true有网络 false没网
	 */
	private void setNetView(boolean flag) {
		// Shows the content layout when loading succeeded, or the error layout when it failed.
		if (flag) {
			findViewById(R.id.layout_msg).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_error).setVisibility(View.GONE);
		} else {
			findViewById(R.id.layout_msg).setVisibility(View.GONE);
			findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 201 handles a camera result: the photo path comes from the dialog, is added
		// to the gallery and written into the slot at sposition.
		case 201: {
			String localTempImgFileName = dialog.getCurrentPhotoPath();
			if (resultCode == RESULT_OK) {
				PickPhotoUtil.galleryAddPic(this, localTempImgFileName);
				dialog.setImageView(localTempImgFileName);
				setItemData(false, localTempImgFileName);
				// 判断是否需要继续加载更多
				if (sposition == (dataList.size() - 1)) {
					// If the filled slot was the placeholder, it becomes a real item and a new
					// placeholder is appended.
					addMore(true);
				}
			} else {
				// cancel:删除临时文件
				PickPhotoUtil.deleteTempFile(localTempImgFileName);
			}
		}
			break;

		case 202: {
			// Request code 202 handles the picker result: code 2023 clears the slot back to
			// STATE_NEW, and 2021 fills it from the "pickphoto_local_tag" extra.
			if (resultCode == 2023) {
				setItemData(true, "");
				dialog.setImageView("");
			} else if (resultCode == 2021) {
				if (data != null) {
					setItemData(false, data.getStringExtra("pickphoto_local_tag"));
					dialog.setImageView(data.getStringExtra("pickphoto_local_tag"));
					// 判断是否需要继续加载更多
					if (sposition == (dataList.size() - 1)) {
						addMore(true);
					}
				}
			}
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置Item数据
	 */
	private void setItemData(boolean isClear, String imgPath) {
		// Guards against sposition pointing past the list after items were removed.
		if (sposition >= dataList.size()) { 
			return;
		}
		if (isClear) {
			dataList.get(sposition).setIntState(PictureButtonItem.STATE_NEW);
			dataList.get(sposition).setStr_value("");
			dataList.get(sposition).setStr_id("");
		} else {
			// A new picture gets STATE_NONE, which together with its path makes uploadPic pick it
			// up as new, or as replaced if it already has a guid.
			dataList.get(sposition).setIntState(PictureButtonItem.STATE_NONE);
			dataList.get(sposition).setStr_value(imgPath);
		}
		adapter.notifyDataSetChanged();
	}

	private void sendLocation() {
		// Needs a cached location fix plus a non-zero vehicle id and a push id; any one missing
		// skips the report.
		if (mLocationInfo == null) {
			return;
		}
		kvUser = new KVUsers(OrderTranElectronBackAct.this);
		int vhcid = kvUser.getVhcId();
		String pushid = kvUser.getPushId();
		if (vhcid == 0) {
			return;
		}
		if (TextUtils.isEmpty(pushid)) {
			return;
		}
		AddVhcLocRequest request = new AddVhcLocRequest(vhcid, pushid);
		request.setLocation(mLocationInfo);
		// The location is reported with type "52"; the result is ignored.
		request.setLocType("52");
		ClientAPI.requestAPIServer(OrderTranElectronBackAct.this,
				request.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {

					@Override
					public void onFinish() {
					}

					@Override
					public void onSuccess(String content) {
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(int arg0, String arg1) {
					}
				});
	}

	private void getLocationInfo(MyLocationListener BDLocationListener) {
		// Without the location and phone-state permissions (request code 1110) no fix is
		// requested.
		if (!Permission
				.checkPermisssion(OrderTranElectronBackAct.this,
						OrderTranElectronBackAct.this,
						1110,
						"android.permission.ACCESS_COARSE_LOCATION",
						"android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE")) {
			return;
		}

		try {
			// The client is created in onStart, so this does nothing before the activity has
			// started.
			if (mLocationClient != null) {
				start();
				mLocationClient.registerLocationListener(BDLocationListener);
				mLocationClient.requestLocation();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void start() {
		// Options are applied on every call, before the client is started if it is not already
		// running.
		initLocation();
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");// 默认gcj02，设置返回的定位结果坐标系
		option.setScanSpan(0);// 默认为0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setOpenGps(true);// 打开gps
		// Coordinates come back in Baidu's bd09ll system, and a scan span of 0 asks for a single
		// fix per request.
		mLocationClient.setLocOption(option);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new location client is made on every start, and the order remark is reloaded too.
		mLocationClient = new LocationClient(this);
		MyLocationListener BDLocationListener = new MyLocationListener();
		getLocationInfo(BDLocationListener);
		getOrderStatus();
	}
	
	/**
	 * 获取交易状态
	 */
	public void getOrderStatus() {
		if (StringUtil.isEmpty(order_id)) {
			return;
		}
		// Asks for the order's reject information with type 26; a code of 200 with non-empty data
		// shows the "remark" field.
		OrderRejectRequest request = new OrderRejectRequest(order_id,
				26);
		ClientAPI.requestAPIServer(this, request.getMap(),
				 new ClientAPIAbstract.MyHttpRequestCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(String content) {
						BaseResponse baseResponse = new BaseResponse(content);// 较验是否有数据
						if (baseResponse.getCode() == 200) {
							if (!baseResponse.getData().isEmpty()) {
								try {
									// The remark row is made visible before parsing, so it stays
									// visible, possibly empty, if the JSON has no remark.
									remark_ll.setVisibility(View.VISIBLE);
									JSONObject obj = new JSONObject(
											baseResponse.getData());
									remark.setText(obj.getString("remark"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								remark_ll.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(int arg0, String arg1) {
						// A transport failure hides the remark row.
						remark_ll.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * 实现实位回调监听
	 */
	private class MyLocationListener implements BDLocationListener {

		/**
		 * Builds the cached location that sendLocation reports and stores it in user preferences.
		 */
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			if (bdLocation == null) {
				return;
			}
			// An invalid fix triggers a new request with this same listener instead of being
			// cached.
			if (!LocationUtils.locationIsValid(bdLocation)) {
				getLocationInfo(this);
				return;
			}
			kvUser = new KVUsers(OrderTranElectronBackAct.this);
			int vhcid = kvUser.getVhcId();
			String pushid = kvUser.getPushId();
			// Without a vehicle id and push id nothing is cached, so sendLocation will keep
			// skipping.
			if (vhcid == 0) {
				return;
			}
			if (TextUtils.isEmpty(pushid)) {
				return;
			}
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy/MM/dd HH:mm:ss");
			LocationInfo location2 = new LocationInfo();
			location2.setLocationTime(simpleDateFormat.format(new Date()));
			location2.setLatitude(bdLocation.getLatitude()); // 纬度
			location2.setLongitude(bdLocation.getLongitude());// 经度
			location2.setProvince(bdLocation.getProvince()); // 省
			location2.setCity(bdLocation.getCity()); // 城市
			location2.setDistrict(bdLocation.getDistrict()); // 县或区
			location2.setRadius(bdLocation.getRadius());
			location2.setAddrStr(bdLocation.getAddrStr());
			mLocationInfo = location2;

			// The saved GPS string is "latitude,longitude,time,city".
			kvUser.saveGPSXY(location2.getLatitude() + ","
					+ location2.getLongitude() + "," + location2.getLocationTime() + ","
					+ location2.getCity());
			kvUser.setCurrentCityCode(bdLocation.getCityCode());
			kvUser.setCurrentCity(bdLocation.getDistrict());
			kvUser.setCurrentAddress(bdLocation.getProvince()
					+ bdLocation.getCity() + bdLocation.getDistrict()
					+ bdLocation.getAddrStr());
		}

	}

	/**
	 * Draws one grid cell per dataList item, including the placeholder, choosing the cell's text,
	 * delete button and picture state from the item.
	 */
	public class GalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return dataList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final PictureButtonItem item = dataList.get(position);
			L.d("" + position);
			ViewHolder viewholder = null;
			// A new cell view is inflated on each call and convertView is not used, so the holder
			// only holds this view's picture button.
			viewholder = new ViewHolder();
			View view = View
					.inflate(OrderTranElectronBackAct.this,
							R.layout.item_elec_back, null);
			viewholder.imageView = (PictureButton) view
					.findViewById(R.id.pbut_elec_back);
			view.setTag(viewholder);
			viewholder = (ViewHolder) view.getTag();
			if (!TextUtils.isEmpty(item.getStr_tv_text())) {
				viewholder.imageView.setText(item.getStr_tv_text());
				viewholder.imageView.setTishi(item.getStr_tv_text());
			}
			// The picture is set from the item path, which may be local or a server URL.
			viewholder.imageView.setPicture(item.getStr_value());
			// The delete button is shown only for items that are not the placeholder and are not
			// passed, upload-failed or waiting, and only while the order is not locked.
			if ((position != (dataList.size() - 1))
					&& item.getStatus() != PictureButtonItem.PSTATE_UPLOAD_FAIL
					&& item.getStatus() != PictureButtonItem.PSTATE_PASS
					&& (item.getStatus() != PictureButtonItem.PSTATE_WAIT && order_status < 30)) {
				viewholder.imageView
						.setOndelect(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (ClickUtils.isFastClick()) {
									return;
								}
								// sposition is recorded so the server delete callback removes the
								// same slot.
								sposition = position;
								// Items with status PSTATE_NOT_PASS are deleted on the server
								// first and removed from the list in the success callback; others
								// are removed locally at once.
								if (item.getStatus() == PictureButtonItem.PSTATE_NOT_PASS) {
									delPicSever(item);
								} else {
									delItem(position);
								}

							}
						});
			} else {
				viewholder.imageView.setDelBtnHide();
			}
			view.setOnClickListener(new SelfClick(item, viewholder, position));
			// Picks the cell look from intState: STATE_NEW shows only the label, STATE_NONE and
			// STATE_SUCEED the success look, and every other state the missing look.
			if (item.getIntState() == PictureButtonItem.STATE_NEW) {
				setIniPicture(viewholder, item);
			} else if (item.getIntState() == PictureButtonItem.STATE_NONE
					|| item.getIntState() == PictureButtonItem.STATE_SUCEED) {
				setSucessPicture(viewholder, item);
			} else {
				setMissPicture(viewholder, item);
			}
			return view;
		}

		/**
		 * 初始状态
		 * 
		 * @param viewholder
		 * @param item
		 */
		public void setIniPicture(ViewHolder viewholder,
				PictureButtonItem item) {
			// Shows only the item's label, used for a slot whose picture was cleared.
			viewholder.imageView.setText(item.getStr_tv_text());
			viewholder.imageView.setTishi(item.getStr_tv_text());
		}

		/**
		 * 有图片已经上传成功的
		 * 
		 * @param viewholder
		 * @param item
		 */
		public void setSucessPicture(ViewHolder viewholder,
				PictureButtonItem item) {
			viewholder.imageView.setSucessPicture();
		}

		/**
		 * 图片上传失败或未上传成功
		 * 
		 * @param viewholder
		 * @param item
		 */
		public void setMissPicture(ViewHolder viewholder,
				PictureButtonItem item) {
			viewholder.imageView.setMissPicture();
		}

		// 点击事件绑定
		public class SelfClick implements View.OnClickListener {

			/**
			 * Fixed when the cell is built; the position becomes sposition on click so that the
			 * picture result goes back to this slot.
			 */
			private ViewHolder holder;
			private int position;
			private PictureButtonItem item;

			public SelfClick(PictureButtonItem item, ViewHolder holder,
					int position) {
				this.holder = holder;
				this.position = position;
				this.item = item;
			}

			@Override
			public void onClick(View v) {
				if (ClickUtils.isFastClick()) {
					return;
				}
				sposition = position;
				// The placeholder is found by comparing its label with the "more" string, so a
				// real item with that text would be treated the same way.
				if (getString(R.string.order_elec_back_more).equals(
						item.getStr_tv_text())) {
					// When the order is locked, both the placeholder and PSTATE_UPLOAD_FAIL items
					// show the lock message instead of the dialog.
					if (order_status >= 30) {
						showToastLong(getString(R.string.order_elec_back_lock));
						return;
					}
					// 直接加载，无图片
					ActivitysUtil.setPicture(dialog, holder.imageView,
							R.drawable.elec_back, R.string.order_elec_back_beizhu, false);
				} else if (item.getStatus() == PictureButtonItem.PSTATE_UPLOAD_FAIL) {
					if (order_status >= 30) {
						showToastLong(getString(R.string.order_elec_back_lock));
						return;
					}
					if (item.getStr_value().equals(ClientAPI.URL_IMG_DOWN + item.getStr_uuid())) {// 图片仍为服务器上的原图时清空
						// Clearing the value makes the item count as replaced only after the user
						// picks a new file.
						holder.imageView.setValue("");
					}
					ActivitysUtil
							.setPicture(dialog, holder.imageView,
									R.drawable.elec_back, R.string.order_elec_back_beizhu);
				} else if (TextUtils.isEmpty(item.getStr_value())) { // 未加载图片
					// A slot with no picture opens the dialog with the false flag, as the
					// placeholder does.
					ActivitysUtil.setPicture(dialog, holder.imageView,
							R.drawable.elec_back, R.string.order_elec_back_beizhu, false);
				} else {
					// A locked order, or a picture with status PSTATE_PASS or PSTATE_WAIT, opens
					// in the view-only form; any other picture opens in the editable form.
					if (order_status >= 30
							|| item.getStatus() == PictureButtonItem.PSTATE_PASS
							|| item.getStatus() == PictureButtonItem.PSTATE_WAIT) {
						// 查看图片
						ActivitysUtil.setPicture(dialog, holder.imageView,
								R.drawable.elec_back, R.string.order_elec_back_beizhu, false);
					} else {
						// 修改图片
						ActivitysUtil.setPicture(dialog, holder.imageView,
								R.drawable.elec_back, R.string.order_elec_back_beizhu);
					}
				}
			}
		}

		private class ViewHolder {
			private PictureButton imageView;
		}

	}
}
