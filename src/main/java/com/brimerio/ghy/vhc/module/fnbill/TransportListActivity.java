/*
 * Shows the current user's transport orders in a list with per-row and select-all checkboxes, and
 * sends the chosen order ids to the server for a check before moving on to the card selection
 * screen. The order list is loaded by getData in initData and again when the empty-state panel is
 * tapped. The chosen ids live in ord_ids, which the row checkboxes, the select-all box and the
 * next button all read or change. The adapter redraws each row's checkbox from ord_ids, so every
 * change to the selection is followed by notifyDataSetChanged.
 */
package com.brimerio.ghy.vhc.module.fnbill;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.TransportCheckOrdRequest;
import com.brimerio.ghy.vhc.common.http.request.TransportListRequest;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.MyUser;
import com.brimerio.ghy.vhc.entity.TransportItemInfo;
import com.brimerio.ghy.vhc.module.oil.OilCardSelectActivity;
import com.brimerio.ghy.vhc.module.oil.OilChangeRecord;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransportListActivity extends BaseActivity {
	private RelativeLayout back;
	private LinearLayout ll_check_all;
	private LinearLayout ll_nodata;
	private CheckBox check_all;
	private TextView tv_title_bar_save;
	private TextView tv_error;
	private TextView tv_title_bar_title;
	private ListView listView;
	/**
	 * Starts as an empty list, then is replaced by each successful parse, which can leave it null;
	 * the select-all handler and getData both test for that.
	 */
	private List<TransportItemInfo> dataList;
	private MyUser myUser;
	// Selected order ids, stored as both key and value
	private HashMap<String, String> ord_ids;
	/**
	 * Stays null until the first load that returns at least one row, so the callers that refresh
	 * it check for null first.
	 */
	private TransportAdapter transportAdapter;
	private Button btn_next;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_transport);
	}

	@Override
	public void initUI() {
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_title.setText("费用运单选择");
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		back = (RelativeLayout) findViewById(R.id.back);
		tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
		tv_title_bar_save.setVisibility(View.VISIBLE);
		tv_title_bar_save.setText("变更记录");
		tv_error = (TextView) findViewById(R.id.tv_error);
		btn_next = (Button) findViewById(R.id.btn_next);
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		listView = (ListView) findViewById(R.id.list);
		check_all = (CheckBox) findViewById(R.id.check_all);
		ll_check_all = (LinearLayout) findViewById(R.id.ll_check_all);
		back.setOnClickListener(this);
		tv_title_bar_save.setOnClickListener(this);
		ll_nodata.setOnClickListener(this);
		btn_next.setOnClickListener(this);

		dataList = new ArrayList<>();

		check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A null list means the last parse failed, so the box is unchecked again and
				// nothing is selected; an empty list passes through and selectAll adds no ids.
				if (dataList != null) {
					if (isChecked) {
						selectAll();
					} else {
						ord_ids.clear();
						if (transportAdapter != null) {
							transportAdapter.notifyDataSetChanged();
						}
					}
				} else {
					check_all.setChecked(false);
					showToastShort("暂无费用运单信息");
				}
			}
		});


	}

	@Override
	public void initData() {
		ord_ids = new HashMap<>();

		myUser = MyUserManager.getInstance(this).getUser();
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ll_nodata:
				getData();
				break;

			case R.id.btn_next:
				checkOrdChose();

				break;

			case R.id.back:
				iActManage.finishActivity(this);
				break;

			case R.id.tv_title_bar_save:
				startActivity(OilChangeRecord.class);
				break;
			default:
				break;
		}

	}

	/**
	 * The button does nothing beyond a toast unless at least one id is selected. The same joined
	 * string that the server accepted is then passed on under TRANSPORT_ORDER_IDS.
	 */
	private void  checkOrdChose(){
		if (ord_ids != null && ord_ids.entrySet().size() != 0){
			TransportCheckOrdRequest req = new TransportCheckOrdRequest(map2String(ord_ids));
			ClientAPI.requestAPIServer(this, req.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {
				@Override
				public void onStart() {
					popDialog.show(TransportListActivity.this);
				}

				@Override
				public void onSuccess(String response) {
					popDialog.hide();

					BaseResponse res = new BaseResponse(response);
					// Both the flag and a code of 200 are needed; any other answer only shows the
					// server's description and stays on this screen.
					if (res.getFlag() && res.getCode() == 200){

						Bundle bundle = new Bundle();
						bundle.putString("TRANSPORT_ORDER_IDS", map2String(ord_ids));
						startActivity(OilCardSelectActivity.class,bundle);

					} else {
						showToastShort(res.getDescription());
					}

				}

				@Override
				public void onFailure(int code, String msg) {
					popDialog.hide();
					showToastLong(msg);
				}

				@Override
				public void onFinish() {
					popDialog.hide();
				}
			});
		} else {
			showToastShort("请选择变更收款账户运单");
		}
	}

	// Joins the map values with commas
	private String map2String(Map<String,String> map){
		// Each value gets a trailing comma, and the last one is cut off; for example the values A
		// and B give "A,B," and then "A,B". An empty or null map gives an empty string. The order
		// follows HashMap iteration, not the order of the list.
		String s = "";
		if (map != null){
			for (Map.Entry<String,String> e : map.entrySet()){
				s += e.getValue() + ",";
			}
			if (!TextUtils.isEmpty(s)){
				s = s.substring(0,s.lastIndexOf(","));
			}
		}


		return s;
	}

	private void selectAll(){
			// Clearing first makes the selection exactly the loaded rows; rows with the same order
			// id share one entry.
			ord_ids.clear();
			for (TransportItemInfo transportItemInfo : dataList){
				ord_ids.put(transportItemInfo.getOrd_id(),transportItemInfo.getOrd_id());
			}
		  if (transportAdapter != null) {
			  transportAdapter.notifyDataSetChanged();
		  }

	}

	private  void getData(){
		// A result of 0 from the network check skips the request and shows the offline panel
		// straight away.
		if (DeviceUtils.checkNetworkConnection(this) == 0) {
			nonet();
		} else {
			int userId = myUser.getUserInfo().getUserId();
			TransportListRequest req = new TransportListRequest(userId);
			ClientAPI.requestAPIServer(this, req.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {
				@Override
				public void onStart() {
					popDialog.show(TransportListActivity.this);
				}

				@Override
				public void onSuccess(String response) {
					popDialog.hide();

					BaseResponse res = new BaseResponse(response);
					// On a rejected answer dataList keeps its previous value, so an earlier
					// non-empty list stays on screen and the empty panel is not shown.
					if (res.getFlag() && res.getCode() == 200) {
						dataList = GsonUtils.fromJsonList(res.getData(), TransportItemInfo.class);
						if (dataList != null && dataList.size() > 0){

							// A new adapter is made on each reload, but ord_ids is not cleared, so
							// ids chosen before a refresh stay selected if they come back.
							transportAdapter = new TransportAdapter(TransportListActivity.this, dataList);
							listView.setAdapter(transportAdapter);
							listView.setVisibility(View.VISIBLE);
							ll_nodata.setVisibility(View.GONE);
						}


					}

					if (dataList == null || dataList.size() == 0) {
						nodata();
					}

				}

				@Override
				public void onFailure(int code, String msg) {
					popDialog.hide();

					// nonet already shows a timeout toast, so a second toast with the disconnect
					// text (code 0) or the server message follows it.
					nonet();
					if (code == 0) {
						showToastShort("网络已断开，请连接网络");
					} else {
						showToastLong(msg);
					}
				}

				@Override
				public void onFinish() {
					// hide is also called in onSuccess and onFailure, so the dialog is closed
					// whichever callback ends the request.
					popDialog.hide();
				}
			});
		}

	}

	/**
	 * Tapping the panel shown here calls getData again, through onClick.
	 */
	private void nonet() {
		ll_nodata.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		tv_error.setText("网络不稳定，点击刷新");
		showToastLong(getString(R.string.net_timeout_error));
	}

	private void nodata() {
		ll_nodata.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		tv_error.setText("暂无费用运单信息，点击刷新");
	}


	/**
	 * Inner class, so it reads and changes the activity's ord_ids directly.
	 */
	public class TransportAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater;
		private List<TransportItemInfo> list;

		public TransportAdapter(Context context, List<TransportItemInfo> list) {
			this.context = context;
			this.list = list;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused, so every field below is set again on each bind,
			// whichever branch runs.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_transport, null);
			}

			LinearLayout pre_card_layout = ViewHolder.get(convertView, R.id.pre_card_layout);
			LinearLayout aft_card_layout = ViewHolder.get(convertView, R.id.aft_card_layout);
			LinearLayout card_layout = ViewHolder.get(convertView, R.id.card_layout);
			TextView pre_unpaid = ViewHolder.get(convertView, R.id.pre_unpaid);
			TextView aft_unpaid = ViewHolder.get(convertView, R.id.aft_unpaid);
			TextView card_info = ViewHolder.get(convertView, R.id.card_info);
			TextView pre_card_info = ViewHolder.get(convertView, R.id.pre_card_info);
			TextView aft_card_info = ViewHolder.get(convertView, R.id.aft_card_info);
			TextView ord_no = ViewHolder.get(convertView, R.id.ord_no);
			TextView shipper_name = ViewHolder.get(convertView, R.id.shipper_name);

			ord_no.setText(list.get(position).getOrd_no());
			shipper_name.setText(list.get(position).getShipper_name());
			pre_unpaid.setText(list.get(position).getPre_unpaid());
			aft_unpaid.setText(list.get(position).getAft_unpaid());


			String preCardInfo = list.get(position).getPre_card_info();
			String aftCardInfo = list.get(position).getAft_card_info();
			String cardInfo = list.get(position).getCard_info();



			// The before and after card rows are shown only when they have text; the single card
			// row is a fallback used only when both are empty. For example, before set and after
			// empty shows only the before row.
			if (!TextUtils.isEmpty(preCardInfo)){
				pre_card_layout.setVisibility(View.VISIBLE);
				pre_card_info.setText(preCardInfo);
			} else {
				pre_card_layout.setVisibility(View.GONE);
			}


			if (!TextUtils.isEmpty(aftCardInfo)){
				aft_card_layout.setVisibility(View.VISIBLE);
				aft_card_info.setText(aftCardInfo);
			} else {
				aft_card_layout.setVisibility(View.GONE);
			}

			if (TextUtils.isEmpty(preCardInfo) && TextUtils.isEmpty(aftCardInfo)){
				card_layout.setVisibility(View.VISIBLE);
				card_info.setText(cardInfo);
			} else {
				card_layout.setVisibility(View.GONE);
			}


		final TransportItemInfo info = list.get(position);

			CheckBox ck_order = (CheckBox) convertView.findViewById(R.id.ck_order);
			// The checked state comes from ord_ids and not from the view, because a recycled view
			// may still show the state of another row.
			if (ord_ids.containsKey(info.getOrd_id())){
				ck_order.setChecked(true);

			} else {
				ck_order.setChecked(false);
			}

			// A click listener is used instead of a checked-change listener, so the setChecked
			// calls above do not change ord_ids. It is set again on each bind so that info points
			// at the row now shown.
			ck_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isChecked = ((CheckBox)v).isChecked();

					if (isChecked && !ord_ids.containsKey(info.getOrd_id())){
						ord_ids.put(info.getOrd_id(),info.getOrd_id());
					}

					if (!isChecked && ord_ids.containsKey(info.getOrd_id())){
						// Each key is stored with itself as its value, so removing by the stored
						// value removes this row's entry.
						ord_ids.remove(ord_ids.get(info.getOrd_id()));
					}
				}
			});



			return convertView;
		}
	}




}
