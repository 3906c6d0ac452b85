/*
 * Shows the goods lines fetched from the server for the "oms_id" passed in the intent. It ticks in
 * advance each line whose goods id is in the "data" string list from the caller, and on confirm
 * returns the ticked lines to the caller. initData reads the intent extras and builds the adapter
 * over listData before calling loadData, so the request callback can refill that same list and
 * notify the adapter. save reads the selection flags from listData.
 */
package com.brimerio.ghy.vhc.subida;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.FeedGoodsListRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.MyUser;
import com.brimerio.ghy.vhc.entity.OrderSignInfo;
import com.brimerio.ghy.vhc.module.adapter.FeedOrderListAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderFeedList extends BaseActivity {
	private ImageView bt_title_bar_cancel;
	private TextView tv_title_bar_title;
	private TextView tv_title_bar_save;
	private TextView tv_title_bar_cancel_lab;

	private FeedOrderListAdapter adapter;
	/**
	 * The adapter holds this same list object, so the callback clears and refills it in place
	 * instead of assigning a new list.
	 */
	private ArrayList<OrderSignInfo> listData = new ArrayList<>();
	private MyUser myUser;
	/**
	 * Passed to setResult in place of RESULT_OK, so the caller has to check for 12 to read the
	 * returned lines.
	 */
	private static final int RESULT_CODE = 12;

	private ListView list;

	/**
	 * Goods ids to pre-select. If the intent has no "data" extra, this ends up null, and the
	 * callback guards against that.
	 */
	private ArrayList<String> selectedlist = new ArrayList<>();

	@Override
	public void createActivity(Bundle paramBundle) {
		setContentView(R.layout.act_order_feed_list);
	}

	@Override
	public void initUI() {
		bt_title_bar_cancel = (ImageView) findViewById(R.id.bt_title_bar_cancel);
		list = (ListView) findViewById(R.id.list);
		tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_cancel_lab.setVisibility(View.GONE);
		tv_title_bar_title.setText("明细列表");

		tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
		tv_title_bar_save.setVisibility(View.VISIBLE);
		tv_title_bar_save.setText("确定");

		tv_title_bar_save.setOnClickListener(this);
		bt_title_bar_cancel.setOnClickListener(this);
	}

	@Override
	public void initData() {
		if (getIntent() != null) {
			// getStringArrayListExtra returns null when the key is absent, which replaces the
			// empty list set at the field.
			selectedlist = getIntent().getStringArrayListExtra("data");
		}
		myUser = MyUserManager.getInstance(this).getUser();
		adapter = new FeedOrderListAdapter(this, listData);
		list.setAdapter(adapter);
		loadData();

	}

	@Override
	public void onClick(View v) {
		// Repeated taps that ClickUtils counts as too fast are dropped, so save cannot run twice
		// in a burst.
		if (ClickUtils.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.bt_title_bar_cancel:
			iActManage.finishActivity(this);
			break;
		case R.id.tv_title_bar_save:
			save();
			break;
		default:
			break;
		}
	}

	private void save() {
		// Keeps the ticked lines in display order. If nothing is ticked, an empty list is still
		// returned.
		ArrayList<OrderSignInfo> list = new ArrayList<OrderSignInfo>();
		for(int i=0;i<listData.size();i++){
			if(listData.get(i).isSelect()){
				list.add(listData.get(i));
			}
		}
		Intent intent = new Intent();
		// An ArrayList goes in as a Serializable extra, so its elements have to be serializable
		// when the intent is marshalled.
		intent.putExtra("data", list);
		setResult(RESULT_CODE, intent);
		iActManage.finishActivity(this);
	}

	private class ConnectCallBack implements ClientAPIAbstract.MyHttpRequestCallback {

		@Override
		public void onSuccess(String paramString) {
			BaseResponse response = new BaseResponse(paramString);
			if (response.getFlag()) {
				int code = response.getCode();
				// If the flag is true but the code is not 200, nothing happens: no toast and no
				// list change.
				if (code == 200) {
					// Clearing first means a repeated load replaces the rows instead of appending
					// duplicates.
					listData.clear();
					List<OrderSignInfo> list = GsonUtils.fromJsonList(response.getData(), OrderSignInfo.class);
					for (int i = 0; i < list.size(); i++) {
						// A line is only ever set to selected, never cleared. For example, with
						// selected ids ["A","C"] and server lines A, B, C, lines A and C are
						// ticked and B keeps its parsed value.
						if(selectedlist!=null){
							for (String oms:selectedlist) {
								if (list.get(i).getGoods_id().equals(oms)){
									list.get(i).setSelect(true);
								}
							}
						}
						listData.add(list.get(i));
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				showToastShort(response.getDescription());
			}

		}

		@Override
		public void onStart() {
			// The progress dialog stays up from request start until onFinish hides it.
			popDialog.show(OrderFeedList.this, 1);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onFailure(int paramInt, String paramString) {
			showToastLong(getString(R.string.net_timeout_error));
		}

	}

	private void loadData() {
		// Uses the "oms_id" extra and the current user's id, so myUser must already be set by
		// initData.
		FeedGoodsListRequest request = new FeedGoodsListRequest(getIntent().getStringExtra("oms_id"),
				myUser.getUserInfo().getUserId());
		ClientAPI.requestServerByType(this, request.getMap(), new ConnectCallBack(), "apim");
	}
}
