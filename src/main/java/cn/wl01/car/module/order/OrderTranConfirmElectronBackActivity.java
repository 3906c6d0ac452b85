/*
 * Shows an order's electronic receipt photos in a grid, lets the user add or replace photos, and
 * submits the resulting picture ids for the order. Loading starts in initData: the server's
 * picture list rebuilds dataList and sets operationNo, the count of server-loaded entries, which
 * splits the list into server items and locally added ones. The send button runs a chain of steps.
 * First, rebind requests go out for rejected server items that were re-uploaded; next, uploads run
 * for local items without an id; last, goSend submits the ids. Each batch shares currentSize as a
 * countdown, isSuceed as the batch result and up_tishi as the list of failed labels, and moves on
 * only when its callbacks bring currentSize to zero.
 */
package cn.wl01.car.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.wl01.car.baidu.lbs.LocationInfo;
import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.AddVhcLocRequest;
import cn.wl01.car.common.util.ActivitysUtil;
import cn.wl01.car.common.widget.GalleryDialog;
import cn.wl01.car.common.widget.PictureButton;
import cn.wl01.car.db.sharedpreferences.KVUsers;
import cn.wl01.car.engine.FileUploadManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.PicObject;
import cn.wl01.car.entity.PictureButtonItem;
import cn.wl01.car.entity.SysFile;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderTranConfirmElectronBackActivity extends BaseActivity {

	private GridView gridview;
	private GalleryDialog dialog;
	/**
	 * Request-type tags given to ConnectServer and MyFileUpload; doSucess, doFail and finishFile
	 * branch on them.
	 */
	private final int CALLBACK_GET_PICID = 0;
	private final int CALLBACK_SEND = 1;
	private final int FILEBACK_DEL = 2;
	private final int FILEBACK_MOD = 3;
	private String order_id = "";
	private GalleryAdapter adapter = new GalleryAdapter();
	private ArrayList<PictureButtonItem> dataList = new ArrayList<PictureButtonItem>();
	private Button btn_send;
	/**
	 * Number of entries loaded from the server, set in doSucess; indexes below it are server
	 * items, indexes at or above it are locally added entries.
	 */
	private int operationNo = 0;
	/**
	 * Grid position last tapped, written by the cell click and delete handlers.
	 */
	private int sposition = 0;
	/**
	 * Copied from each loaded picture in turn, so it ends as the last picture's value; at 30 or
	 * above the send button is disabled and adding is refused.
	 */
	private int order_status = 0;
	/**
	 * Becomes true once every rebind request in a batch succeeded, so the next send skips
	 * rebinding and goes straight to adding photos.
	 */
	private boolean bandModPic = false;
	/**
	 * Countdown of outstanding requests in the current batch; every callback decrements it and the
	 * batch finishes at zero. checkAddPic(false) also uses it to count pending uploads.
	 */
	private int currentSize = 0;
	/**
	 * Cleared by any failing callback in a batch and read by the finisher when the countdown
	 * reaches zero.
	 */
	private boolean isSuceed = true;
	/**
	 * Collects labels of failed uploads, each followed by "、"; the finishers drop the trailing
	 * separator before showing it.
	 */
	private String up_tishi = "";
	private KVUsers kvUser;
	/**
	 * Set when at least one rebind succeeds, so the grid is refreshed even if the batch as a whole
	 * failed.
	 */
	boolean isModOnceSuceed = false;
	private LocationInfo mLocationInfo = null;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_elec_back_confirm);
	}

	@Override
	public void initUI() {

		TextView title = (TextView) findViewById(R.id.tv_title_bar_title);
		title.setText("电子回单查看");
		gridview = (GridView) findViewById(R.id.gdv_pic);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);

		findViewById(R.id.tv_title_bar_cancel).setOnClickListener(this);
		// layout_error becomes visible through setNetView(false) after the picture list fails to
		// load; tapping it repeats the load.
		findViewById(R.id.layout_error).setOnClickListener(this);
	}

	@Override
	public void initData() {

		Bundle bdata = this.getIntent().getExtras();
		if (bdata != null) {
			// order_id stays "" when no extras arrive; goSend then refuses to submit and shows
			// order_not_find.
			order_id = bdata.getString("orderid");
		}
		iniGallery();

	}

	/**
	 * Attaches the adapter before requesting the list, so the grid exists when doSucess replaces
	 * dataList under CALLBACK_GET_PICID.
	 */
	private void iniGallery() {

		addMore(false);
		dialog = new GalleryDialog(this);
		gridview.setAdapter(adapter);
		HashMap<String, Object> parMap = new HashMap<String, Object>();
		parMap.put("orderId", order_id);
		ClientAPI.GetOrderElecBackPicId(this, parMap,
				new ConnectServer(CALLBACK_GET_PICID));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_bar_cancel:

			iActManage.finishActivity(this);
			break;
		case R.id.btn_send:

			modPicSeverBand();
			break;
		case R.id.layout_error:

			// Same request as in iniGallery; the reply goes through the same CALLBACK_GET_PICID
			// path.
			HashMap<String, Object> parMap = new HashMap<String, Object>();
			parMap.put("orderId", order_id);
			ClientAPI.GetOrderElecBackPicId(this, parMap,
					new ConnectServer(CALLBACK_GET_PICID));
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 从图像文件回调获取图片
	 * 
	 * @param yes
	 * @param path
	 */
	private void setItemData(boolean yes, String path) {
		if (sposition < dataList.size()) {
			if (yes) {

				dataList.get(sposition).setIntState(
						PictureButtonItem.STATE_NEW);
				dataList.get(sposition).setStr_value("");

				dataList.get(sposition).setStr_id("");
			} else {
				dataList.get(sposition).setIntState(
						PictureButtonItem.STATE_NONE);
				dataList.get(sposition).setStr_value(path);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * 检查需要上传的照片，isUP为true时开始上传
	 * 
	 * @param isUP
	 */
	private boolean checkAddPic(boolean isUP) {
		// With false, only validates and counts pending uploads into currentSize; with true,
		// starts those uploads. currentSize is not reset on the upload call, because it holds the
		// count from the validation call and acts as the countdown.
		if (!isUP) {
			currentSize = 0;
		} else {
			isSuceed = true;
			up_tishi = "";
			popDialog.show(this, 1, getString(R.string.waiting_up));
		}
		int i = 0;
		if (dataList != null) {
			for (PictureButtonItem item : dataList) {

				// Server-loaded entries are skipped, but i still advances so it keeps matching the
				// dataList position passed as upload key.
				if ((i < operationNo) && (operationNo != 0)) {
					i++;
					continue;
				}
				// Example: size 6 with operationNo 3 checks indexes 3 and 4 and stops at 5, the
				// final entry.
				if (i == dataList.size() - 1) { // 跳过最后一条
					break;
				}
				if (isUP) {
					// An entry is pending when it has neither id nor uuid, or when its status is
					// not-pass.
					if ((TextUtils.isEmpty(item.getStr_id()) && TextUtils
							.isEmpty(item.getStr_uuid()))
							|| (item.getStatus() == PictureButtonItem.PSTATE_NOT_PASS)) { // 图片没有上传
						btn_send.setEnabled(false);
						// Index i is the key that MyFileUpload uses to find the entry; the
						// no-argument MyFileUpload has type 0, so finishFile continues with
						// goSend.
						FileUploadManager.upload3(this,i,
								item.getStr_value(), new MyFileUpload());
					}
				} else { // 需要验证
					// A checked entry without a chosen picture stops validation with a toast
					// naming it; addPicSever then shows wrong_not_select_pic as well.
					if (TextUtils.isEmpty(item.getStr_value())) {
						showToastLong(getString(R.string.research_goods_select)
								+ item.getStr_tv_text());
						return false;
					} else {
						if ((TextUtils.isEmpty(item.getStr_id()) && TextUtils
								.isEmpty(item.getStr_uuid()))
								|| (item.getStatus() == PictureButtonItem.PSTATE_NOT_PASS)) { // 图片没有上传
							// Example: two checked entries lacking ids give currentSize 2, and the
							// two uploads then count it back to zero.
							currentSize++;
						}
					}
				}
				i++;
			}
		}
		return true;
	}

	/**
	 * 验证是否修改了照片
	 * 
	 * @param item
	 * @return
	 */
	private boolean checkModPic(PictureButtonItem item) {
		boolean yes = true;
		if (TextUtils.isEmpty(item.getStr_value())) {
			yes = false;
		}
		if (item.getStatus() == PictureButtonItem.PSTATE_PASS) { // 审核通过
            yes = false;
		}
		if (item.getStatus() == PictureButtonItem.PSTATE_WAIT) { // 待审核
            yes = false;
		}
		if (item.getIntState() == PictureButtonItem.STATE_SUCEED) { // 上传成功的
            yes = false;
		}
		if ((item.getStatus() == PictureButtonItem.PSTATE_NOT_PASS)
				&& (item.getIntState() == PictureButtonItem.STATE_NONE)
				&& (!TextUtils.isEmpty(item.getStr_id()))) { // 未修改的不通过照片
            yes = false;
		}
		return yes;
	}

	private void delPicSever(PictureButtonItem item) {
	}

	/**
	 * * 集体修改绑定关系 
	 */
	private void modPicSeverBand() {

		if (bandModPic) {
			addPicSever(); // 绑定完毕添加照片
		} else {
			// 修改绑关系
			currentSize = 0;
			isSuceed = true;
			int i = 0;
			if (dataList != null) {
				for (PictureButtonItem item : dataList) {

					// Only server-loaded entries can be rebound, so the loop stops at operationNo.
					if (i >= operationNo) {
						break;
					}

					if ((item.getStatus() == PictureButtonItem.PSTATE_NOT_PASS)
							&& (item.getIntState() == PictureButtonItem.STATE_SUCEED)) { // 上传成功的
						currentSize++;
					}
					i++;
				}
			}

			// With nothing to rebind, goes directly to adding photos; otherwise one request per
			// matching entry runs, and finishModBandSever runs when the countdown ends.
			if (currentSize == 0) {

				addPicSever(); // 没有需要绑定的直接添加照片
			} else {
				// 修改绑定关系
				isModOnceSuceed = false;
				i = 0;
				if (dataList != null) {
					for (PictureButtonItem item : dataList) {

						if (i >= operationNo) {
							break;
						}

						if ((item.getStatus() == PictureButtonItem.PSTATE_NOT_PASS)
								&& (item.getIntState() == PictureButtonItem.STATE_SUCEED)) { // 上传成功的
							HashMap<String, Object> parMap = new HashMap<String, Object>();
							parMap.put("orderId", order_id);
							parMap.put("oldReceiptPicId", item.getLast_id());
							parMap.put("newReceiptPicId", item.getStr_id());
							// Pairs the id recorded at load time (last_id) with the entry's
							// current id, and tags the request with index i so the FILEBACK_MOD
							// callback can update that entry.
							ClientAPI.ModOrderElecBack(this, parMap,
									new ConnectServer(FILEBACK_MOD, i));
						}
						i++;
					}
				}
			}
		}
	}

	/**
	 * Validates first; currentSize 0 means nothing is pending, so the ids are submitted directly,
	 * otherwise the uploads run and finishFile submits afterwards.
	 */
	private void addPicSever() {
		// 添加照片
		if (!checkAddPic(false)) {
			showToastLong(getString(R.string.wrong_not_select_pic));
		} else {
			if (currentSize == 0) { // 所有照片上传完毕
				goSend();
			} else { // 上传照片
				checkAddPic(true);
			}
		}
	}

	

	/**
	 * Builds a comma-joined id list from entries at operationNo onward, stopping at the entry that
	 * equals dataList's last element.
	 */
	private void goSend() {
		// 开始提交
		if (TextUtils.isEmpty(order_id)) {
			showToastLong(getString(R.string.order_not_find));
		} else {
			String tem = "";
			HashMap<String, Object> parMap = new HashMap<String, Object>();
			parMap.put("id", order_id);
			int i = 0;
			if (dataList != null) {
				for (PictureButtonItem item : dataList) {

					if (i < operationNo) {
						i++;
						continue;
					}
					if (dataList.get(dataList.size() - 1).equals(item)) { // 跳过最后一条
						break;
					}
					if (!TextUtils.isEmpty(item.getStr_id())) {
						tem += item.getStr_id() + ",";
					}
					i++;
				}
			}
			// Example: ids "a" and "b" build "a,b," and the trailing comma is cut to "a,b". An
			// empty list counts as success only after a completed rebind; otherwise a toast says
			// nothing was added.
			if (tem.length() > 1) {
				tem = tem.substring(0, tem.length() - 1);
				parMap.put("receiptPicIds", tem);
				ClientAPI.SendOrderElecBack(this, parMap, new ConnectServer(
						CALLBACK_SEND));
			} else {
				if (bandModPic) {
					suceedJump();
				} else {
					showToastLong(getString(R.string.order_elec_back_wrong_not_add));
				}
			}
		}
	}

	/**
	 * Runs when an upload countdown reaches zero. On success it continues with the next step for
	 * the batch type; on failure it names the failed photos, redraws their failed state and
	 * re-enables sending.
	 */
	private void finishFile(int type) {
		popDialog.hide();
		if (isSuceed) {
			if (type == FILEBACK_MOD) {
				modPicSeverBand();
			} else {
				goSend(); // 上传成功提交
			}
		} else {
			if (up_tishi.length() > 0) {
				up_tishi = up_tishi.substring(0, up_tishi.length() - 1);
			}
			showToastLong(up_tishi
					+ getString(R.string.register_upaccount_up_again));
			adapter.notifyDataSetChanged();
			btn_send.setEnabled(true);
		}
	}

	/**
	 * On success, marks rebinding done and continues into addPicSever; on failure, leaves
	 * bandModPic false so the next send retries the rebinding.
	 */
	private void finishModBandSever() {
		popDialog.hide();
		if (isModOnceSuceed) { // 如果一条修改成功了就刷新一下
			adapter.notifyDataSetChanged();
		}
		if (isSuceed) {
			bandModPic = true;
			addPicSever(); // 修改绑定关系成功，上传照片
		} else {
			bandModPic = false;

			if (up_tishi.length() > 0) {
				up_tishi = up_tishi.substring(0, up_tishi.length() - 1);
			}
			showToastLong(up_tishi
					+ getString(R.string.register_upaccount_up_again));
		}
	}
	
	/**
	 * Suffix added to photo labels; any other status gives "".
	 */
	private String getStateString(int type){
		String temp="";
		if(type == PictureButtonItem.PSTATE_NOT_PASS){
			temp = "(不通过)";
		}else if(type == PictureButtonItem.PSTATE_WAIT){
			temp = "(待审核)";
		}else if(type == PictureButtonItem.PSTATE_PASS){
			temp = "(已审核)";
		}
		return temp;
	}

	/**
	 * 成功结果
	 * 
	 * @param type
	 * @param reobj
	 */
	private void doSucess(int type, int no, BaseResponse reobj) {
		switch (type) {
		case CALLBACK_GET_PICID:
			setNetView(true);
			// Each loaded picture becomes an entry labelled with a 1-based number and status
			// suffix; for example, the second picture with not-pass status gets the photo label +
			// "2" + "(不通过)".
			ArrayList<PicObject> listPic = (ArrayList<PicObject>) reobj
					.getObjList(PicObject.class);
			if (listPic != null) {
				int i = 0;
				if (dataList != null) {
					dataList.clear();
				}
				for (PicObject pic : listPic) {
					i++;
					order_status = pic.getOrderStatus();
					PictureButtonItem tpic = new PictureButtonItem(
							pic.getStatus(), pic.getGuid(), "http://files.freight-app.example/remoting/file/get?guid="							+ pic.getGuid(),
							getResources().getString(R.string.order_elec_back_photo)+i+getStateString(pic.getStatus()));
					tpic.setIntState(PictureButtonItem.STATE_NONE);
					// last_id and str_id both start as the server id; a later upload replaces
					// str_id, and the rebind request sends the old and new values together.
					tpic.setLast_id(pic.getId());
					tpic.setStr_id(pic.getId());
					dataList.add(tpic);
				}
				addMore(false);
				adapter.notifyDataSetChanged();
				popDialog.hide();

				if (listPic != null) {
					// Setting operationNo here moves the boundary between server and local entries
					// used by checkAddPic, goSend and the adapter.
					operationNo = listPic.size();
				}

				if (order_status >= 30) {
					findViewById(R.id.btn_send).setEnabled(false);
				}
			}
			break;
		case CALLBACK_SEND:
			suceedJump();
			break;
		case FILEBACK_DEL:
			showToastShort(getString(R.string.order_elec_back_del_suceed));

			operationNo--;
			delItem(sposition);

			break;
		case FILEBACK_MOD:
			// The index comes from ConnectServer; the default -1 fails the bounds check. A rebound
			// entry is relabelled without the status suffix, e.g. index 1 becomes photo label +
			// "2".
			currentSize--;
			if ((no >= 0) && (no < dataList.size())) {
				isModOnceSuceed = true;
				int k = no + 1;
				dataList.get(no).setIntState(PictureButtonItem.STATE_SUCEED);
				dataList.get(no).setStr_tv_text(
						getResources().getString(
								R.string.order_elec_back_photo)
								+ k);
			}
			if (currentSize == 0) { // 所有照片修改完毕
				finishModBandSever();
			}
			break;
		}
	}

	private void suceedJump() {
		// 成功跳转
		showToastLong(getString(R.string.order_elec_back_send_suceed));

		iActManage.finishActivity(this);
	}

	/**
	 * 失败结果
	 * 
	 * @param type
	 * @param reobj
	 */
	private void doFail(int type, int no, BaseResponse reobj) {
		switch (type) {
		case CALLBACK_GET_PICID:
			setNetView(false);
			showToastLong(getString(R.string.net_timeout_error));
			break;
		case CALLBACK_SEND:
			// A 1001 code shows the server's own description; other codes show the generic timeout
			// message.
			if (reobj.getCode() == 1001) {
				showToastShort(reobj.getDescription());
			} else {
				showToastLong(getString(R.string.net_timeout_error));
			}
			break;
		case FILEBACK_DEL:
			if (reobj.getCode() == 1001) {
				showToastShort(reobj.getDescription());
			} else {
				showToastShort(getString(R.string.order_elec_back_del_again));
			}
			break;
		case FILEBACK_MOD:
			// A failed rebind still counts down, so the batch completes and finishModBandSever
			// reports it.
			isSuceed = false;
			currentSize--;
			if ((no >= 0) && (no < dataList.size())) {
				dataList.get(no).setIntState(PictureButtonItem.STATE_FAIL);
			}
			if (currentSize == 0) { // 所有照片修改完毕
				finishModBandSever();
			}
			break;
		}
	}

	/**
	 * 更改联网是否成功的视图
	 */
	private void setNetView(boolean yes) {
		if (yes) {
			findViewById(R.id.layout_msg).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_error).setVisibility(View.GONE);
		} else {
			findViewById(R.id.layout_msg).setVisibility(View.GONE);
			findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
		}
	}

	private void delItem(int position) {
	}

	private void addMore(boolean yes) {
	}

	/**
	 * Each getView inflates a new cell and reads dataList directly; operationNo and order_status
	 * decide whether a cell can be deleted or edited.
	 */
	private class GalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final ViewHolder viewHolder = new ViewHolder();
			convertView = View.inflate(OrderTranConfirmElectronBackActivity.this,
					R.layout.item_elec_back, null);
			viewHolder.imageView = (PictureButton) convertView
					.findViewById(R.id.pbut_elec_back);

			convertView.setTag(viewHolder);
			final PictureButtonItem item = dataList.get(position);

			if (!TextUtils.isEmpty(item.getStr_tv_text())) {
				viewHolder.imageView.setText(item.getStr_tv_text());
				viewHolder.imageView.setTishi(item.getStr_tv_text());
			}
			viewHolder.imageView.setPicture(item.getStr_value());
			// Delete shows for local entries other than the order_elec_back_more entry, and for
			// not-pass entries while order_status is below 30.
			if (((position >= operationNo) && !getString(
					R.string.order_elec_back_more).equals(item.getStr_tv_text()))
					|| ((item.getStatus() == PictureButtonItem.PSTATE_NOT_PASS) && (order_status < 30))) { // 没有上传成功的才可以删除
				viewHolder.imageView.setOndelect(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sposition = position;
						if (item.getStatus() == PictureButtonItem.PSTATE_NOT_PASS) { // 需要从服务器删除的
							delPicSever(item);
						} else { // 自己的删除
							delItem(position);
						}
					}
				});
			} else {
				viewHolder.imageView.setDelBtnHide(); // 隐藏
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The order_elec_back_more entry opens the picture chooser unless order_status
					// is 30 or above.
					if (getString(R.string.order_elec_back_more).equals(
							item.getStr_tv_text())) {
						if (order_status >= 30) {
							showToastLong(getString(R.string.order_elec_back_lock));
						} else {
							sposition = position;
							ActivitysUtil.setPicture(dialog, viewHolder.imageView,
									R.drawable.elec_back,
									R.string.order_elec_back_beizhu);
						}
					} else {

						sposition = position;
						if (TextUtils.isEmpty(item.getStr_value())) {
							ActivitysUtil.setPicture(dialog,
									viewHolder.imageView,
									R.drawable.elec_back,
									R.string.order_elec_back_beizhu);
						} else {
							// The chooser opens in the normal mode only while the order is below
							// 30 and the status is neither pass nor waiting; otherwise the variant
							// taking false is used.
							if ((order_status < 30)
									&& (item.getStatus() != PictureButtonItem.PSTATE_PASS)
									&& (item.getStatus() != PictureButtonItem.PSTATE_WAIT)) { // 没审核通过就可以修改
								ActivitysUtil.setPicture(dialog,
										viewHolder.imageView,
										R.drawable.elec_back,
										R.string.order_elec_back_beizhu);
							} else {
								ActivitysUtil
										.setPicture(dialog,
												viewHolder.imageView,
												R.drawable.elec_back,
												R.string.order_elec_back_beizhu,
												false);
							}
						}
					}
				}
			});

			// STATE_NEW shows the label, STATE_NONE and STATE_SUCEED show the success look, and
			// any other state such as STATE_FAIL shows the miss look.
			if (item.getIntState() == PictureButtonItem.STATE_NEW) {
				setIniPicture(viewHolder, item);
			} else if ((item.getIntState() == PictureButtonItem.STATE_NONE)
					|| (item.getIntState() == PictureButtonItem.STATE_SUCEED)) {
				setSucessPicture(viewHolder, item);
			} else {
				setMissPicture(viewHolder, item);
			}
			
			return convertView;
		}

		private class ViewHolder {
			private PictureButton imageView;
		}

		/**
		 * 
		 * 设置添加图片UI
		 * 
		 * @param viewHolder
		 * @param item
		 */
		public void setIniPicture(ViewHolder viewHolder, PictureButtonItem item) {

			viewHolder.imageView.setText(item.getStr_tv_text());
			viewHolder.imageView.setTishi(item.getStr_tv_text());
		}

		/**
		 * 设置成功图片UI
		 * 
		 * @param viewHolder
		 * @param item
		 */
		public void setSucessPicture(ViewHolder viewHolder,
				PictureButtonItem item) {

			viewHolder.imageView.setSucessPicture();
		}

		/**
		 * 设置失败图片UI
		 * 
		 * @param viewHolder
		 * @param item
		 */
		public void setMissPicture(ViewHolder viewHolder, PictureButtonItem item) {

			viewHolder.imageView.setMissPicture();
		}
	}
	
	private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {

		int type = 0;
		/**
		 * Stays -1 for requests not tied to an entry, so the index bounds checks in doSucess and
		 * doFail skip them.
		 */
		int k = -1; // 用来记录数组脚标

		ConnectServer(int type) {

			this.type = type;
		}

		ConnectServer(int type, int k) {

			this.type = type;
			this.k = k;
		}

		@Override
		public void onStart() {
			if (type == CALLBACK_GET_PICID) {
				popDialog.show(OrderTranConfirmElectronBackActivity.this, 1);
			} else {
				popDialog.show(OrderTranConfirmElectronBackActivity.this, 1,
						getString(R.string.waiting_up));
			}
			// The send button stays disabled from the start of a request until onFinish.
			btn_send.setEnabled(false);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
			btn_send.setEnabled(true);
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse reobj = new BaseResponse(response);
			// A reply counts as success only when its flag is true and its code is 200; after each
			// success the stored location is also reported.
			if (reobj.getFlag() && (reobj.getCode() == 200)) {
				doSucess(type, k, reobj);
				sendLocation();
			} else {
				doFail(type, k, reobj);
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			// A transport failure is wrapped in a response built from "" carrying the message as
			// description, so doFail reads it like a server reply.
			BaseResponse temp = new BaseResponse("");
			temp.setDescription(msg);
			doFail(type, k, temp);
		}
	}

	private class MyFileUpload implements FileUploadManager.FileUploadCallBack {

		int type = 0;

		MyFileUpload() {

		}

		MyFileUpload(int type) {

			this.type = type;
		}

		@Override
		public void onSuccess(Object key, SysFile file) {

			// Stores the returned file id on the entry at the key index, so goSend includes it in
			// the submitted list.
			currentSize--;
			if (key != null) {
				int k = (Integer) key;
				dataList.get(k).setStr_id(file.getId());
				dataList.get(k).setIntState(PictureButtonItem.STATE_SUCEED);
			}
			if (currentSize == 0) { // 所有照片上传完毕
				finishFile(type);
			}

		}

		@Override
		public void onFailure(Object key, String msg) {

			isSuceed = false;
			currentSize--;
			if (key != null) {
				int k = (Integer) key;
				dataList.get(k).setIntState(PictureButtonItem.STATE_FAIL);
				// The failed entry's label joins up_tishi for the message finishFile shows.
				up_tishi += dataList.get(k).getStr_tv_text() + "、";
			}
			if (currentSize == 0) { // 所有照片上传完毕
				finishFile(type);
			}
		}
	}
	
	/**
	 * Reports the stored location only when one is set and the saved vehicle id is non-zero with a
	 * non-empty push id; the reply is ignored.
	 */
	private void sendLocation() {
		if (null != mLocationInfo) {
			kvUser = new KVUsers(this);
			int vhcId = kvUser.getVhcId();
			String pushId = kvUser.getPushId();
			if (vhcId != 0 && !TextUtils.isEmpty(pushId)) {
				AddVhcLocRequest req = new AddVhcLocRequest(vhcId, pushId);
				req.setLocation(mLocationInfo);
				ClientAPI.requestAPIServer(this, req.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {

					@Override
					public void onStart() {
						
					}

					@Override
					public void onSuccess(String response) {
						
					}

					@Override
					public void onFailure(int code, String msg) {
						
					}

					@Override
					public void onFinish() {
						
					}
					
				});
			}
		}
	}

}
