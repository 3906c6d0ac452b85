/*
 * Shows the feedback events of one order. initUI binds the title bar and the list view. initData
 * reads the current user, attaches an adapter over dataList and calls loadData. loadData sends the
 * listTdOrderEvent request for the tdo_id extra of the launching Intent and appends the parsed
 * events to dataList. Because the adapter wraps that same list instance, notifyDataSetChanged is
 * enough to show the new rows.
 */
package cn.wl01.car.subida;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.FeedOrderListInfo;
import cn.wl01.car.entity.MyUser;
import cn.wl01.car.module.adapter.OrderFeedListAdapter;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedListAct extends BaseActivity {
	
	private Button bt_title_bar_cancel;
	
	private TextView tv_title_bar_cancel_lab;
	
	private TextView tv_title_bar_title;
	
	private TextView tv_title_bar_save;
	
	private ListView list;
	
	private MyUser myUser;
	
	private OrderFeedListAdapter adapter;
	
	/**
	 * Shared with the adapter, so it must be changed in place; assigning a new list would leave
	 * the adapter showing the old one.
	 */
	private List<FeedOrderListInfo> dataList = new ArrayList<FeedOrderListInfo>();

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.act_feed_back);

	}

	@Override
	public void initUI() {
		bt_title_bar_cancel = (Button) findViewById(R.id.bt_title_bar_cancel);
		tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);

		// Hides the cancel label, leaving only the cancel button on the left of the title bar.
		tv_title_bar_cancel_lab.setVisibility(View.GONE);
		tv_title_bar_title.setText("反馈列表");
		list = (ListView) findViewById(R.id.list);
		
		
		tv_title_bar_save.setOnClickListener(this);
		bt_title_bar_cancel.setOnClickListener(this);

	}

	@Override
	public void initData() {
		// loadData reads the user id from this user, so it has to be set before loadData runs.
		myUser = MyUserManager.getInstance(this).getUser();
		adapter = new OrderFeedListAdapter(this,dataList);
		list.setAdapter(adapter);

		loadData();
		

	}
	
	private void loadData(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The request is a plain map: the order id from the Intent, the user id, and
		// methodIdentifier naming the server operation; "apim" is passed as the last argument of
		// requestServerByType.
		map.put("tdo_id", getIntent().getStringExtra("tdo_id"));
		map.put("user_id", myUser.getUserInfo().getUserId());
		map.put("methodIdentifier", "OpenOmsOrderService.listTdOrderEvent");

		ClientAPI.requestServerByType(this, map, new ClientAPIAbstract.MyHttpRequestCallback() {

			@Override
			public void onStart() {
				// The progress dialog shown here is closed in onFinish.
				popDialog.show(FeedListAct.this, 1);

			}

			@Override
			public void onSuccess(String response) {
				BaseResponse res = new BaseResponse(response);
				// Rows are parsed only when the response is flagged and its code is 200. Another
				// code shows the server description, and an unflagged response changes nothing.
				if (res.getFlag()) {
					if (res.getCode() == 200) {
						List<FeedOrderListInfo> list = GsonUtils.fromJsonList(res.getData(), FeedOrderListInfo.class);
						// A null or empty result leaves the list untouched. Results are appended
						// rather than replacing the list, so each further call of loadData adds
						// its rows after the existing ones.
						if(list != null && list.size() > 0){
							dataList.addAll(list);
							adapter.notifyDataSetChanged();
						}
						

					} else {
						showToastShort(res.getDescription());
					}

				}

			}

			@Override
			public void onFailure(int code, String msg) {
			}

			@Override
			public void onFinish() {
				popDialog.hide();
			}

		}, "apim");
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_title_bar_cancel:
			// The title-bar cancel button closes this screen through the activity manager.
			iActManage.finishActivity(this);
			break;
		default:
			break;
		}
	}

}
