/*
 * Lets the user choose goods lines of an order. The list for the oms_id extra of the launching
 * Intent is loaded, and every item whose goods id appears in the incoming "data" string list
 * starts out selected. On confirm, the selected OrderSignInfo objects are returned under the
 * "data" extra with result code 12 and the screen closes. Selection is kept on the objects
 * themselves, and the adapter shares listData, so save reads the same flags the list shows.
 */
package cn.wl01.car.subida;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.FeedGoodsListRequest;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.MyUser;
import cn.wl01.car.entity.OrderSignInfo;
import cn.wl01.car.module.adapter.FeedOrderListAdapter;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

public class OrderFeedList extends BaseActivity {

	/**
	 * Passed to setResult, so the caller has to compare against 12 rather than the standard result
	 * codes.
	 */
	private static final int RESULT_CODE = 12;

	private Button bt_title_bar_cancel;

	private TextView tv_title_bar_cancel_lab;

	private TextView tv_title_bar_title;

	private TextView tv_title_bar_save;

	private ListView list;

	private MyUser myUser;

	private FeedOrderListAdapter adapter;

	/**
	 * Goods ids to preselect. They replace this empty default when the extra is read and become
	 * null if the extra is absent, a case onSuccess checks for.
	 */
	private ArrayList<String> selectedlist = new ArrayList<String>();

	private ArrayList<OrderSignInfo> listData = new ArrayList<OrderSignInfo>();

	@Override
	public void initUI() {
		bt_title_bar_cancel = (Button) findViewById(R.id.bt_title_bar_cancel);
		list = (ListView) findViewById(R.id.list);
		tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);

		tv_title_bar_cancel_lab.setVisibility(View.GONE);
		tv_title_bar_title.setText("明细列表");
		tv_title_bar_save.setVisibility(View.VISIBLE);
		tv_title_bar_save.setText("确定");

		tv_title_bar_save.setOnClickListener(this);
		bt_title_bar_cancel.setOnClickListener(this);

	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.act_order_feed_list);
	}

	@Override
	public void initData() {
		if (getIntent() != null) {
			// getStringArrayListExtra returns null when no "data" extra was sent.
			selectedlist = getIntent().getStringArrayListExtra("data");
		}
		myUser = MyUserManager.getInstance(this).getUser();
		adapter = new FeedOrderListAdapter(this, listData);
		list.setAdapter(adapter);

		loadData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_bar_cancel:
			iActManage.finishActivity(this);
			break;
		case R.id.tv_title_bar_save:
			// The confirm button in the title bar returns the current selection.
			save();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存
	 */
	private void save() {
		// Only items with the select flag set are collected; when none are set, an empty list is
		// still returned.
		ArrayList<OrderSignInfo> addData = new ArrayList<OrderSignInfo>();
		for (int i = 0; i < listData.size(); i++) {
			if (listData.get(i).isSelect()) {
				addData.add(listData.get(i));
			}
		}
		Intent it = new Intent();
		// The list goes through the Serializable overload of putExtra, so its OrderSignInfo
		// elements must be serializable to be delivered.
		it.putExtra("data", addData);
		setResult(RESULT_CODE, it);
		iActManage.finishActivity(this);

	}

	private void loadData() {
		// The request map is built from the oms_id extra and the current user id.
		FeedGoodsListRequest request = new FeedGoodsListRequest(
				getIntent().getStringExtra("oms_id"), myUser.getUserInfo()
						.getUserId());
		ClientAPI.requestServerByType(this, request.getMap(),
				new ConnectCallBack(), "apim");
	}

	private class ConnectCallBack implements ClientAPIAbstract.MyHttpRequestCallback {

		@Override
		public void onStart() {
			popDialog.show(OrderFeedList.this, 1);
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);
			if (res.getFlag()) {
				if (res.getCode() == 200) {
					// Cleared before refilling, so a repeated load replaces the rows instead of
					// adding to them.
					listData.clear();
					List<OrderSignInfo> data = GsonUtils.fromJsonList(
							res.getData(), OrderSignInfo.class);
					// Each item is compared with every preselected id. For example, with ids A and
					// C and items A, B and C, only A and C come out selected.
					for (int i = 0; i < data.size(); i++) {
						if (selectedlist != null) {
							for (String id : selectedlist) {
								if (data.get(i).getGoods_id().equals(id)) {
									data.get(i).setSelect(true);
								}
							}
						}
						listData.add(data.get(i));
					}
					adapter.notifyDataSetChanged();
				}

			} else {
				showToastShort(res.getDescription());
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			// Every failure shows the same timeout message, whatever code or message is received.
			showToastLong(getString(R.string.net_timeout_error));

		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}
	}

}
