package com.brimerio.ghy.vhc.module.order;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.OrderUnusualListGetRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.entity.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单的异常信息列表，点击一条进入异常详情处理
 */
public class OrderUnusualListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private String order_id = "";
	private TextView tv_empty;
	/**
	 * The adapter keeps this same list object, so it is always cleared and refilled in place;
	 * assigning a new list would leave the adapter showing the old rows.
	 */
	private List<JSONObject> dataList = new ArrayList<JSONObject>();
	private UnusualAdapter adapter;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_unusual_list);
	}

	@Override
	public void initUI() {
		((TextView) findViewById(R.id.tv_title_bar_title)).setText("异常信息");
		findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		ListView lv_unusual = (ListView) findViewById(R.id.lv_unusual);
		adapter = new UnusualAdapter(dataList);
		lv_unusual.setAdapter(adapter);
		lv_unusual.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getString returns null when the "orderid" extra is absent, so order_id can end up
			// null here even though it starts as "".
			order_id = bundle.getString("orderid");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 处理异常后回到列表时状态已变，每次显示都重新加载
		OrderUnusualListGetRequest request = new OrderUnusualListGetRequest(order_id, 0);
		ClientAPI.requestAPIServer(this, request.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {
			@Override
			public void onStart() {
				popDialog.show(OrderUnusualListActivity.this, 1);
			}

			@Override
			public void onSuccess(String content) {
				BaseResponse res = new BaseResponse(content);
				if (!res.getFlag()) {
					showToastShort(res.getDescription());
					return;
				}
				// The list is cleared only after the response flag passes, so a failed response
				// leaves the previous rows on screen.
				dataList.clear();
				try {
					// Null or empty data is parsed as "[]", which gives an empty list and shows
					// the empty view instead of throwing.
					JSONArray array = new JSONArray(res.getData() == null || res.getData().length() == 0 ? "[]" : res.getData());
					for (int i = 0; i < array.length(); i++) {
						dataList.add(array.getJSONObject(i));
					}
				} catch (JSONException e) {
					// If an element is not an object, the rows added before it stay, and the list
					// and empty view are still refreshed.
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
				tv_empty.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(int statusCode, String msg) {
				showToastLong(getString(R.string.net_timeout_error));
			}

			@Override
			public void onFinish() {
				popDialog.hide();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (ClickUtils.isFastClick()) {
			return;
		}
		Bundle bundle = new Bundle();
		// optInt yields 0 when "id" is missing or not numeric, so the detail screen then asks for
		// id 0.
		bundle.putInt("order_unusual_id", dataList.get(position).optInt("id"));
		startActivity(OrderUnusualMsgActivity.class, bundle);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_title_bar_cancel) {
			iActManage.finishActivity(this);
		}
	}

	private class UnusualAdapter extends GenericityMuAdapter<JSONObject> {

		UnusualAdapter(List<JSONObject> data) {
			super(OrderUnusualListActivity.this, data);
		}

		@Override
		public View getListItemView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// simple_list_item_2 supplies the text1 and text2 views filled below; a recycled
				// view already has them.
				convertView = View.inflate(mContext, android.R.layout.simple_list_item_2, null);
			}
			JSONObject obj = mData.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(
					obj.optString("type_name") + "（" + obj.optString("status_name") + "）");
			((TextView) convertView.findViewById(android.R.id.text2)).setText(
					obj.optString("create_time") + "  " + obj.optString("content"));
			return convertView;
		}
	}
}
