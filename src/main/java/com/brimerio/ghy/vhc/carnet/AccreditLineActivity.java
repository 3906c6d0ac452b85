/*
 * Screen that lists the current user's authorized routes for the id passed in the extras, lets the
 * user delete one after a confirm dialog, and opens the add screen. Each request carries a
 * RequestCallback tagged LIST or DELETE, and handlerMsg branches on that tag. A LIST response
 * rebuilds the shared list field and the adapter, and a DELETE response fetches the list again.
 * The list is fetched in onStart and again when the empty-state view is tapped.
 */
package com.brimerio.ghy.vhc.carnet;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.carnet.data.AccreditLine;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.AccreditLineDeleteRequest;
import com.brimerio.ghy.vhc.common.http.request.AccreditLineListRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权路线列表界面
 */

public class AccreditLineActivity extends BaseActivity {
	
	private final int LIST = 0;
	private final int DELETE = 1;

	private ImageView bt_title_bar_cancel;
	private TextView tv_title_bar_save;
	private TextView tv_title_bar_title;
	private TextView tv_title_bar_cancel_lab;

	private ListView accredit_line_listview;
	private TextView tv_error;
	private View view_notcity;
	private AccreditLineListAdapter adapter;
	private LinearLayout iv_tip_delete;

	private Button btn_add;
	private long id;

	@Override
	public void onClick(View v) {

		// Ignores taps that ClickUtils treats as too fast.
		if (ClickUtils.isFastClick()) {
			return;
		}

		switch (v.getId()) {
		case R.id.bt_title_bar_cancel:
		case R.id.tv_title_bar_cancel_lab:
			iActManage.finishActivity(this);
			break;
		case R.id.view_notcity:
			getList(LIST);
			break;
		case R.id.iv_tip_delete:
			iv_tip_delete.setVisibility(View.GONE);
			break;
		case R.id.btn_add:
			Bundle bundle = new Bundle();
			bundle.putLong("id", id);
			// Passes the same id on to the add screen.
			startActivity(AddNewAccreditLineActivity2.class, bundle);
			break;
		case R.id.tv_title_bar_save:
            iActManage.finishActivity(this);
			break;
		default:
			break;
		}

	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.carnet_accedit_line);
	}

	@Override
	public void initUI() {
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_title.setText("添加授权路线");
		tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
		tv_title_bar_save.setVisibility(View.GONE);
		tv_title_bar_save.setText("保存");
		tv_title_bar_save.setOnClickListener(this);
		bt_title_bar_cancel = (ImageView) findViewById(R.id.bt_title_bar_cancel);
		bt_title_bar_cancel.setOnClickListener(this);
		tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
		tv_title_bar_cancel_lab.setOnClickListener(this);

		view_notcity = findViewById(R.id.view_notcity);
		view_notcity.setOnClickListener(this);
		tv_error = (TextView) findViewById(R.id.tv_error);

		accredit_line_listview = (ListView) findViewById(R.id.accredit_line_listview);
		iv_tip_delete = (LinearLayout) findViewById(R.id.iv_tip_delete);
		iv_tip_delete.setOnClickListener(this);
		accredit_line_listview.setDivider(null);
		iv_tip_delete.setVisibility(View.GONE);

		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
        Bundle bundle=getIntent().getExtras();
        // Without extras, id stays 0 and is sent as "0".
        if(bundle!=null)
         id=bundle.getLong("id");
        
	}

	@Override
	public void initData() {
		// Starts with the list shown; the fetch started in onStart then picks the list or the
		// empty state.
		view_notcity.setVisibility(View.GONE);
		accredit_line_listview.setVisibility(View.VISIBLE);
	}

	private void getList(int status) {

		// A non-zero result sends the request; 0 shows the network error state instead.
		if (DeviceUtils.checkNetworkConnection(this) != 0) {

			ClientAPI.requestAPIServer(
					this,
					new AccreditLineListRequest(myuser.getUserInfo()
							.getUserId(), String.valueOf(id)).getMap(),
					new RequestCallback(status));
		} else {
			nonet();
		}

	}

	@Override
	protected void onStart() {

		super.onStart();
		// Fetching here reloads the list each time the screen starts again, such as after
		// returning from the add screen.
		getList(LIST);
	}

	private void nonet() {
		view_notcity.setVisibility(View.VISIBLE);
		tv_error.setText("网络不稳定，点击刷新");
		showToastLong(getString(R.string.net_timeout_error));

	}

	private void nodata() {
		view_notcity.setVisibility(View.VISIBLE);
		tv_error.setText("暂无授权路线信息,点击添加授权路线");
	}

	
	//删除线路
	private void deleteLine(String id) {

		if (DeviceUtils.checkNetworkConnection(this) != 0) {

			ClientAPI.requestAPIServer(
					this,
					new AccreditLineDeleteRequest(id, myuser.getUserInfo().getUserId())
							.getMap(), new RequestCallback(DELETE));
		} else {
			nonet();
		}
	}

	/**
	 * 处理消息
	 * 
	 * @param param
	 *            业务参数
	 */
	public void handlerMsg(String param, int status) {
		switch (status) {
		case LIST:
			// Reset before parsing, so an empty payload leaves an empty list and leads to nodata
			// below.
			list = new ArrayList<AccreditLine>();

			if (!TextUtils.isEmpty(param)) {
				list = GsonUtils.fromJsonList(param, AccreditLine.class);
			}

			adapter = new AccreditLineListAdapter(AccreditLineActivity.this,
					list);
			accredit_line_listview.setAdapter(adapter);
			break;
		case DELETE:
            // The refetch is asynchronous, so the check below still sees the old list until the
            // LIST response arrives.
            getList(LIST);
			break;
		default:
			break;
		}

		// Runs for both statuses: a non-empty list shows the ListView, otherwise the empty-state
		// text appears.
		if (list != null && list.size() > 0) {
			accredit_line_listview.setVisibility(View.VISIBLE);
			view_notcity.setVisibility(View.GONE);

		} else {
			nodata();
		}
	}

	List<AccreditLine> list;

	class AccreditLineListAdapter extends GenericityMuAdapter<AccreditLine> {

		public AccreditLineListAdapter(Context context,
				List<AccreditLine> mData) {
			super(context, mData);
		}

		@Override
		public View getListItemView(int position, View convertView,
				ViewGroup parent) {
			// Inflates a new row on every call without reusing convertView.
			View view = View.inflate(mContext, R.layout.accredit_line_list_item,
					null);
			// Reads the activity's list field, which is the list this adapter was built with.
			if (list != null && position < list.size()) {
				TextView accredit_line_name = (TextView) view
						.findViewById(R.id.accredit_line_name);
				TextView accredit_line_delete = (TextView) view
						.findViewById(R.id.accredit_line_delete);
				accredit_line_delete.getPaint().setFlags(
						Paint.UNDERLINE_TEXT_FLAG);
				accredit_line_delete.getPaint().setAntiAlias(true);
				accredit_line_name
						.setText(list.get(position).getStartName()
								+ (list.get(position).getGb() == 1 ? " <--> "
										: " --> ")
								+ list.get(position).getEndName());

				accredit_line_delete
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The first listener only closes the dialog; the second deletes
								// the route with this row's id and then closes it.
								showConfirmDialog(0, "删除线路", "请确认是否删除该线路？", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										hideDialog();
									}
								}, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										deleteLine(String.valueOf(list.get(
												position).getId()));
										hideDialog();
									}
								});
							}
						});

			}

			return view;
		}
	}

	// 请求回调
	class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
		private int status;

		private RequestCallback(int status) {
			super();
			this.status = status;
		}

		@Override
		public void onStart() {

			// Shows the loading dialog on the activity that is current when the request starts.
			popDialog.show(IActivityManager.getCurrentAct());

		}

		@Override
		public void onSuccess(String result) {
			BaseResponse entity = new BaseResponse(result);
			boolean flag = entity.getFlag();
			// Success needs both flag true and code 200; anything else shows the empty state and
			// the server's description.
			if (flag && entity.getCode() == 200) {
				handlerMsg(entity.getData(), status);
                popDialog.hide();
			} else {
				nodata();
                popDialog.hide();
				showToastShort(entity.getDescription());
			}
		}

		@Override
		public void onFailure(int errorCode, String exception) {
			nonet();
            popDialog.hide();
			// Error code 0 shows a fixed disconnected message; other codes show the exception
			// text.
			if (errorCode == 0) {
				showToastShort("网络已断开，请连接网络");
			} else {
				showToastLong(exception);
			}
		}

		@Override
		public void onFinish() {

		}
	}

}
