/*
 * Lets the user pick freight orders whose receiving bank account is to be changed. It loads the
 * current user's order list from the server and shows it through the inner adapter. The selection
 * lives in ord_ids, keyed by order id with the bank account id as value. Both the select-all box
 * and each row's box write to that map, and the adapter reads it back whenever a row is drawn.
 * Pressing next groups the selected orders by account and asks for confirmation when more than one
 * account is involved. It then has the server validate the order ids and, on success, opens the
 * account chooser with comma-joined order ids and account ids. A failed or empty load swaps the
 * list for a tap-to-refresh panel.
 */
package com.brimerio.ghy.vhc.module.fnbill;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.CheckChooseOrdRequest;
import com.brimerio.ghy.vhc.common.http.request.ModifyAccountRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.NameUtils;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.ModifyAccountInfo;
import com.brimerio.ghy.vhc.entity.MyUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModifyAccountActivity extends BaseActivity {

	// *************** 标题栏
	private TextView tv_title_bar_cancel_lab;
	private TextView tv_title_bar_title;
	private ImageView bt_title_bar_cancel;
	
	private TextView tv_title_bar_save;

	// ***************其他
	private Button btn_modify_account_next;
	private ListView lv_modify_account;
	private LinearLayout ll_nodata;
	private TextView tv_error;
	private CheckBox ck_all;
	
	/**
	 * Replaced wholesale by each successful load. It starts empty so the select-all handler can
	 * run before the first response arrives.
	 */
	private List<ModifyAccountInfo> infoList = new ArrayList<ModifyAccountInfo>();

	private MyUser myUser;
	
	/**
	 * Being a HashMap, the order of ids in the joined strings sent onward is unspecified. Each
	 * order id appears at most once.
	 */
	private Map<String, Long> ord_ids = new HashMap<>(); // 运单编号，收款账户ID
	
	/**
	 * Stays null until the first non-empty load, which is why the select-all handler checks it
	 * before notifying.
	 */
	private ModifyAccountAdapter modifyAccountAdapter;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.modify_account);
	}

	@Override
	public void initUI() {

		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
		bt_title_bar_cancel = (ImageView) findViewById(R.id.bt_title_bar_cancel);
		tv_title_bar_cancel_lab.setOnClickListener(this);
		bt_title_bar_cancel.setOnClickListener(this);

		btn_modify_account_next = (Button) findViewById(R.id.btn_modify_account_next);
		btn_modify_account_next.setOnClickListener(this);
		
		lv_modify_account = (ListView) findViewById(R.id.lv_modify_account);
		
		ck_all = (CheckBox) findViewById(R.id.ck_all);
		ck_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A CheckBox has already toggled when its click listener runs, so this is the new
				// state.
				boolean on = ((CheckBox) v).isChecked();
				if (on) {
					// Clearing before refilling makes the selection exactly the loaded rows, even
					// if some rows were picked by hand earlier.
					ord_ids.clear();
					if (infoList != null && infoList.size()>0) {
						for (ModifyAccountInfo info : infoList) {
							ord_ids.put(info.getOrd_id(), info.getEbank_id());
						}
					}
				} else {
					ord_ids.clear();
				}
				if(modifyAccountAdapter != null){
					// Rebinding the rows makes each one read ord_ids again, so the row boxes
					// follow the select-all state.
					modifyAccountAdapter.notifyDataSetChanged();
				}
			}
		});
		
		ll_nodata = (LinearLayout)findViewById(R.id.ll_nodata);
		ll_nodata.setOnClickListener(this);
		tv_error = (TextView)findViewById(R.id.tv_error);
		//右上角
		tv_title_bar_save = (TextView)findViewById(R.id.tv_title_bar_save);
		tv_title_bar_save.setVisibility(View.VISIBLE);
		tv_title_bar_save.setText("变更记录");
		tv_title_bar_save.setOnClickListener(this);
	}

	@Override
	public void initData() {
		ll_nodata.setVisibility(View.GONE);
		
		// getModifyAccountList reads myUser, so it must be set before that call. This method also
		// relies on initUI having already found the views.
		myUser = MyUserManager.getInstance(this).getUser();
		
		tv_title_bar_title.setText("费用运单选择");
		
		getModifyAccountList();
	}

	@Override
	public void onClick(View v) {
		// Repeated taps in quick succession are dropped, so the next button and the refresh panel
		// do not send duplicate requests.
		if (ClickUtils.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.bt_title_bar_cancel:
		case R.id.tv_title_bar_cancel_lab:
			iActManage.finishActivity(this);
			break;
		case R.id.btn_modify_account_next:
			//检测选择的订单的收款账户是否一致
			checkChooseOrd();
			break;
		case R.id.ll_nodata:
			// Tapping the no-data panel retries the load.
			getModifyAccountList();
			break;
		case R.id.tv_title_bar_save:
			startActivity(MyAccountChangeActivity.class);
			break;
		}
	}

	private void nonet() {
		ll_nodata.setVisibility(View.VISIBLE);
		lv_modify_account.setVisibility(View.GONE);
		tv_error.setText("网络不稳定，点击刷新");
		showToastLong(getString(R.string.net_timeout_error));
	}

	private void nodata() {
		ll_nodata.setVisibility(View.VISIBLE);
		lv_modify_account.setVisibility(View.GONE);
		tv_error.setText("暂无运费账单信息，点击刷新");
	}
	
	private void checkChooseOrd () {
		if (ord_ids==null||ord_ids.entrySet().size()==0) {
			showToastShort("请选择变更收款账户运单");
			return;
		}
		Set<Map.Entry<String, Long>> set = ord_ids.entrySet();
		// Counts selected orders per account id. For example, orders A→5, B→5 and C→7 give {5:2,
		// 7:1}; two keys mean two accounts, so the confirm dialog is shown. Later steps use only
		// the keys.
		Map<Long,Integer> ebankMap = new HashMap<>();//收款账户ID，收款账户的数量
		for (Map.Entry<String, Long> entry : set) {
			Integer count = (Integer) ebankMap.get(entry.getValue());
			if (count == null) {
				ebankMap.put(entry.getValue(), 1);
			} else {
				ebankMap.put(entry.getValue(), ++count);
			}
		}
		if (ebankMap.entrySet().size() > 1) {//包含多个收款账户
			showConfirmDialog(0, "提示", "您的选项中包含不同的收款账户，是否继续?", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog is dismissed first, and the change then continues as if only one
					// account had been chosen.
					tish_dialog.dismiss();
					continueChange(ebankMap);
				}
			}, null, "确定", "取消");
		} else {//单个收款账户
			continueChange(ebankMap);
		}
	}
	
	private void continueChange(Map<Long,Integer> map){
		// Both strings are built before the request and kept final, so the success callback passes
		// exactly the ids that were validated.
		final String checkIds = getIdStrFromMap(ord_ids);
		final String ebankIds = getEbankIdFromMap(map);
		
		ClientAPI.requestAPIServer(this, new CheckChooseOrdRequest(checkIds).getMap(),
				new ClientAPIAbstract.MyHttpRequestCallback() {
					@Override
					public void onStart() {
						popDialog.show(ModifyAccountActivity.this);
					}
					
					@Override
					public void onSuccess(String result) {
						popDialog.hide();
						BaseResponse response = new BaseResponse(result);
						// Both the flag and code 200 must hold. Otherwise the server's description
						// is shown and the screen does not navigate.
						if (!response.getFlag() || response.getCode()!=200) {
							showToastShort(response.getDescription());
							return;
						}
						Bundle bundle = new Bundle();
						bundle.putString("MODIFYACCOUNT_ORD_IDS", checkIds);
						bundle.putString("MODIFYACCOUNT_EBANK_ID", ebankIds);
						startActivity(AccountChooseActivity.class, bundle);
					}
					
					@Override
					public void onFailure(int errorNo, String strMsg) {
						popDialog.hide();
						showToastLong(strMsg);
					}
					
					@Override
					public void onFinish() {
						popDialog.hide();
					}
				});
	}
	
	/**
	 * Joins the map's keys with commas and drops the trailing comma, so {5, 7} gives "5,7" in
	 * iteration order. A null or empty map yields "".
	 */
	private String getEbankIdFromMap(Map<Long,Integer> map) {
		if (map != null) {
			StringBuffer sb = new StringBuffer();
			String change = "";
			for (Long value : map.keySet()) {
				sb.append(value);
				sb.append(",");
			}
			// Skipping the substring when nothing was appended avoids calling it with lastIndexOf
			// returning -1.
			if (!TextUtils.isEmpty(sb)) {
				change = sb.substring(0, sb.lastIndexOf(","));
			}
			return change;
		}
		return "";
	}
	
	/**
	 * Same joining as above but over order ids, the keys of the selection map.
	 */
	private String getIdStrFromMap(Map<String,Long> map) {
		if (map != null) {
			StringBuffer sb = new StringBuffer();
			String change = "";
			Set<Map.Entry<String, Long>> set = map.entrySet();
			for (Map.Entry<String, Long> entry : set) {
				sb.append(entry.getKey());
				sb.append(",");
			}
			if (!TextUtils.isEmpty(sb)) {
				change = sb.substring(0, sb.lastIndexOf(","));
			}
			return change;
		}
		return "";
	}
	
	// 请求运费账单列表
	private void getModifyAccountList() {
		// A result of 0 is treated as no connection: the error panel is shown and no request is
		// sent.
		if (DeviceUtils.checkNetworkConnection(this) == 0) {
			nonet();
			return;
		}
		// Throws if initData has not yet set myUser.
		int userId = myUser.getUserInfo().getUserId();
		ClientAPI.requestAPIServer(this, new ModifyAccountRequest(userId).getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {
			@Override
			public void onStart() {
				popDialog.show(ModifyAccountActivity.this);
			}

			@Override
			public void onSuccess(String result) {
				popDialog.hide();
				BaseResponse response = new BaseResponse(result);
				if (response.getFlag() && response.getCode() == 200) {
					// code=200,服务器正常
					infoList = GsonUtils.fromJsonList(response.getData(), ModifyAccountInfo.class);
					if (infoList != null && infoList.size() > 0) {
						modifyAccountAdapter = new ModifyAccountAdapter(ModifyAccountActivity.this, infoList);
						lv_modify_account.setAdapter(modifyAccountAdapter);
						lv_modify_account.setVisibility(View.VISIBLE);
						ll_nodata.setVisibility(View.GONE);
					}
				}
				// Reached after any response, so the empty panel appears only when the current
				// list, whether new or kept, has no rows.
				if (infoList == null || infoList.size() == 0) {
					nodata();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				popDialog.hide();
				nonet();
				// An errorNo of 0 is reported as a lost connection. Any other value shows the
				// server message.
				if (errorNo == 0) {
					showToastShort("网络已断开，请连接网络");
				} else {
					showToastLong(strMsg);
				}
			}

			@Override
			public void onFinish() {
				// onFinish also hides the dialog, so it closes whichever of success or failure
				// ran.
				popDialog.hide();
			}
		});
	}

	/**
	 * An inner class, so its row listeners share the activity's ord_ids with the select-all
	 * handler and checkChooseOrd.
	 */
	class ModifyAccountAdapter extends GenericityMuAdapter<ModifyAccountInfo> {
		public ModifyAccountAdapter(Context context, List<ModifyAccountInfo> data) {
			super(context, data);
		}

		@Override
		public View getListItemView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every field below is reset on each bind to avoid showing a
			// previous order's data.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.modify_account_tpl, null);
			}
			TextView tv_shipper_name = ViewHolder.get(convertView, R.id.shipper_name);
			TextView tv_ord_no = ViewHolder.get(convertView, R.id.ord_no);
			TextView tv_amount = ViewHolder.get(convertView, R.id.amount);
			TextView tv_unpaid = ViewHolder.get(convertView, R.id.unpaid);
			TextView tv_paid = ViewHolder.get(convertView, R.id.paid);
			TextView tv_fetch_city = ViewHolder.get(convertView, R.id.from_city);
			TextView tv_doc_city = ViewHolder.get(convertView, R.id.to_city);
			TextView tv_deal_time = ViewHolder.get(convertView, R.id.deal_time);
			TextView tv_ebank_info = ViewHolder.get(convertView, R.id.ebank_info);

			final ModifyAccountInfo info = mData.get(position);
			tv_shipper_name.setText(NameUtils.replaceNameX(info.getShipper_name()));
			tv_ord_no.setText(info.getOrd_no());
			tv_amount.setText(info.getAmount() + "元");
			tv_unpaid.setText(info.getUnpaid() + "元");
			tv_paid.setText(info.getPaid() + "元");
			tv_fetch_city.setText(info.getFrom_city());
			tv_doc_city.setText(info.getTo_city());
			tv_deal_time.setText(info.getDeal_time());
			tv_ebank_info.setText(info.getEbank_info());

			CheckBox ck_order = (CheckBox) convertView.findViewById(R.id.ck_order);

			// The check state must be set from the map on each bind. Otherwise a recycled row
			// would keep the tick of whichever order it showed before.
			if (ord_ids.containsKey(info.getOrd_id())) {
				ck_order.setChecked(true);
			} else {
				ck_order.setChecked(false);
			}

			// The listener is set again on each bind so it captures this position's info and not
			// the one from the row's earlier use.
			ck_order.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					boolean checked = ((CheckBox) v).isChecked();
					// The containsKey guards keep the map unchanged on repeated clicks. Row clicks
					// do not update the select-all box.
					if (checked && !ord_ids.containsKey(info.getOrd_id())) {
						ord_ids.put(info.getOrd_id(), info.getEbank_id());
					}
					if (!checked && ord_ids.containsKey(info.getOrd_id())) {
						ord_ids.remove(info.getOrd_id());
					}
				}
			});

			return convertView;
		}
	}

}
