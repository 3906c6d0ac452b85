/*
 * Shows the current user's entries in a pull-to-refresh list and swaps it for a tappable message
 * panel when there is no network or no data. onStart and the panel's retry call getList with LIST,
 * and both pull gestures call it with REFRESH. getList sends one request through ClientAPI with a
 * RequestCallback that remembers that status. On success, handlerMsg parses the JSON into the
 * shared list field and installs a new CarnetListAdapter, which reads that same field for every
 * row and row click. Only LIST requests show and hide the blocking popDialog; every request ends
 * the pull animation in onFinish.
 */
package com.brimerio.ghy.vhc.carnet;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.carnet.data.CarnetInfo;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.CarnetListRequest;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.ILoadingLayout;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshBase;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.module.agent.SearchAgentActivity;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 车网代列表
 */
public class MyCarnetListActivity extends BaseActivity {

	private PullToRefreshListView my_carnet_listview;

	private TextView tv_error;
	private Button bt_title_bar_cancel;
	private TextView tv_title_bar_title;
	private TextView tv_title_bar_save;
	private TextView tv_title_bar_cancel_lab;

	private CarnetListAdapter adapter;
	/**
	 * Shared state: replaced by handlerMsg on each successful response, then read by the adapter's
	 * rows and click handlers.
	 */
	List<CarnetInfo> list;
	private ILoadingLayout startLabels, endLabels;
	/**
	 * LIST requests show popDialog while loading; REFRESH requests skip it, since the pull widget
	 * is already animating.
	 */
	final private int LIST = 0;
	final private int REFRESH = 1;
	/**
	 * Panel used for both the no-network and the no-data states; tapping it always retries with
	 * LIST.
	 */
	private View view_notcity;

	/**
	 * Both back controls close the screen through iActManage; the title's right-hand text opens
	 * SearchAgentActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_bar_cancel:
		case R.id.tv_title_bar_cancel_lab:
			iActManage.finishActivity(this);
			break;
		case R.id.view_notcity:
			getList(LIST);
			break;
		case R.id.tv_title_bar_save:
			startActivity(SearchAgentActivity.class);
			break;
		}
	}

	/**
	 * initUI's findViewById lookups depend on this layout having been set.
	 */
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.carnet_list);
	}

	@Override
	public void initUI() {
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_title.setText("车网代");
		tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
		tv_title_bar_save.setVisibility(View.VISIBLE);
		tv_title_bar_save.setText("添加");
		tv_title_bar_save.setOnClickListener(this);

		bt_title_bar_cancel = (Button) findViewById(R.id.bt_title_bar_cancel);
		bt_title_bar_cancel.setOnClickListener(this);
		tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
		tv_title_bar_cancel_lab.setOnClickListener(this);
		view_notcity = findViewById(R.id.view_notcity);
		view_notcity.setOnClickListener(this);
		tv_error = (TextView) findViewById(R.id.tv_error);
		my_carnet_listview = (PullToRefreshListView) findViewById(R.id.my_carnet_listview);
		// The first proxy holds the labels for the pull-down end of the list, the second for the
		// pull-up end; initIndicator fills both.
		startLabels = my_carnet_listview.getLoadingLayoutProxy(true, false);
		endLabels = my_carnet_listview.getLoadingLayoutProxy(false, true);
		initIndicator();

		my_carnet_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		// Both directions reload the whole list, because getList always sends the same fixed
		// request arguments.
		my_carnet_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getList(REFRESH);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getList(REFRESH);
					}
				});
	}

	/**
	 * Stops the pull widget's refreshing state; RequestCallback.onFinish calls it after every
	 * request, including LIST ones.
	 */
	public void onRefreshComplete() {
		my_carnet_listview.onRefreshComplete();
	}

	public void setStartLabels(String startPullLabel, String startRefreshLabel,
			String startReleaseLabel) {
		startLabels.setPullLabel(startPullLabel);
		startLabels.setRefreshingLabel(startRefreshLabel);
		startLabels.setReleaseLabel(startReleaseLabel);
	}

	public void setEndLabels(String pullLabel, String refreshingLabel,
			String releaseLabel) {
		endLabels.setPullLabel(pullLabel);
		endLabels.setRefreshingLabel(refreshingLabel);
		endLabels.setReleaseLabel(releaseLabel);
	}

	/**
	 * Both ends share the research_goods_pull_on text for their refreshing label; only their pull
	 * and release texts differ.
	 */
	private void initIndicator() {
		setStartLabels(getString(R.string.research_goods_pull_down),
				getString(R.string.research_goods_pull_on),
				getString(R.string.research_goods_pull_release));

		setEndLabels(getString(R.string.research_goods_pull_up),
				getString(R.string.research_goods_pull_on),
				getString(R.string.research_goods_pull_release_more));
	}

	/**
	 * Only sets the initial visibility; the data itself arrives through onStart's request.
	 */
	@Override
	public void initData() {
		view_notcity.setVisibility(View.GONE);
		my_carnet_listview.setVisibility(View.VISIBLE);

	}

	// 获取车网代列表
	private void getList(int status) {
		// A result of 0 is treated as offline, so no request is sent and the error panel appears
		// at once.
		if (DeviceUtils.checkNetworkConnection(this) == 0) {
			nonet();
		} else {
			// Assumes myuser.getUserInfo() is non-null. The arguments 0 and 100 are the same on
			// every call.
			CarnetListRequest request = new CarnetListRequest(myuser.getUserInfo().getUserId(), 0, 100);
			ClientAPI.requestAPIServer(this, request.getMap(),
					new RequestCallback(status));
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart also runs when returning from the detail or add screens, so each return shows
		// the dialog and reloads.
		getList(LIST);// 每次进入，刷新数据
	}

	private void nonet() {
		my_carnet_listview.setVisibility(View.GONE);
		view_notcity.setVisibility(View.VISIBLE);
		tv_error.setText("网络不稳定，点击刷新");
		showToastLong(getString(R.string.net_timeout_error));
	}

	/**
	 * Unlike nonet, no toast is shown here.
	 */
	private void nodata() {
		my_carnet_listview.setVisibility(View.GONE);
		view_notcity.setVisibility(View.VISIBLE);
		tv_error.setText("暂无车网代信息,点击右上角添加");
	}

	/**
	 * list is first reset to an empty ArrayList, so empty data yields an empty list rather than
	 * the previous one. For example, data "[]" parses to size 0 and reaches nodata(). A new
	 * adapter is built on every call instead of updating the old one.
	 */
	public void handlerMsg(String data, int status) {
		switch (status) {
		case REFRESH:
		case LIST:
			list = new ArrayList<CarnetInfo>();
			if (!TextUtils.isEmpty(data)) {
				Log.d("gmj", "handlerMsg===" + data);
				list = GsonUtils.fromJsonList(data, CarnetInfo.class);
			}
			adapter = new CarnetListAdapter(this, list);
			my_carnet_listview.setAdapter(adapter);
			break;
		}
		// The null check also covers GsonUtils returning null for data it cannot parse.
		if (list == null || list.size() <= 0) {// 无数据
			nodata();
		} else {
			my_carnet_listview.setVisibility(View.VISIBLE);
			view_notcity.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds the status passed to getList so that each callback method can tell LIST from REFRESH.
	 */
	class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
		private int status;

		private RequestCallback(int status) {
			this.status = status;
		}

		@Override
		public void onStart() {
			if (status == LIST) {
				popDialog.show(IActivityManager.getCurrentAct());
			}
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);
			// The response must have both its flag set and code 200; otherwise the panel shows the
			// no-data text and the server's description is shown as a toast.
			if (res.getFlag() && res.getCode() == 200) {
				handlerMsg(res.getData(), status);
				// Only LIST showed the dialog in onStart, so only LIST hides it.
				if (status == LIST && popDialog != null) {
					popDialog.hide();
				}
			} else {
				nodata();
				if (status == LIST && popDialog != null) {
					popDialog.hide();
				}
				showToastShort(res.getDescription());
			}

		}

		@Override
		public void onFailure(int code, String response) {
			nonet();
			if (status == LIST && popDialog != null) {
				popDialog.hide();
			}
			// Code 0 gets a fixed disconnected message; any other code shows the response body as
			// the toast text.
			if (code == 0) {
				showToastShort("网络已断开，请连接网络");
			} else {
				showToastLong(response);
			}
		}

		@Override
		public void onFinish() {
			onRefreshComplete();
		}
	}
	
	

	/*
	 * 自定义adapter
	 */
	class CarnetListAdapter extends GenericityMuAdapter<CarnetInfo> {

		/**
		 * handlerMsg passes the outer list as data, so the rows below, which read the outer field,
		 * see the same entries.
		 */
		public CarnetListAdapter(Context context, List<CarnetInfo> data) {
			super(context, data);
		}

		@Override
		public View getListItemView(final int position, View convertView,
				ViewGroup parent) {
			// A new view is inflated on every call and convertView is ignored, so the grey and red
			// styling below never carries over to another row.
			View view = View.inflate(mContext, R.layout.carnet_list_item, null);
			// Returns a blank inflated row if the list is missing or shorter than position.
			if (list == null || position >= list.size()) {
				return view;
			}
			TextView department_name = (TextView) view.findViewById(R.id.department_name);
			TextView grant_authorization = (TextView) view.findViewById(R.id.grant_authorization);
			TextView grant_authorization_number = (TextView) view.findViewById(R.id.grant_authorization_number);
			TextView grant_authorization_numbeText = (TextView) view.findViewById(R.id.grant_authorization_numbeText);
			TextView grant_quanxian = (TextView)view.findViewById(R.id.grant_quanxian);
			TextView grant_quanxian_1 = (TextView)view.findViewById(R.id.grant_quanxian_1);
			TextView grant_quanxian_2 = (TextView)view.findViewById(R.id.grant_quanxian_2);
			TextView tv_permission = (TextView) view.findViewById(R.id.tv_permission);
			ImageView grant_icon_1 = (ImageView) view.findViewById(R.id.grant_icon_1);
			ImageView grant_icon_2 = (ImageView) view.findViewById(R.id.grant_icon_2);
			//如果未授权设置灰色底
			if(list.get(position).getAccredit()!=1){//未授权
				department_name.setTextColor(Color.parseColor("#999999"));
				grant_authorization.setTextColor(Color.parseColor("#ffffff"));
				grant_authorization.setBackgroundResource(R.drawable.carnet_list_text_round_1);
				grant_authorization_numbeText.setTextColor(Color.parseColor("#999999"));
				grant_authorization_number.setTextColor(Color.parseColor("#999999"));
				
				tv_permission.setTextColor(Color.parseColor("#999999"));//权限
				tv_permission.setBackgroundResource(R.drawable.carnet_list_text_round_grey);//权限  灰色底圆角
				
				grant_icon_1.setBackgroundResource(R.drawable.u42);//左侧图标
				grant_icon_2.setBackgroundResource(R.drawable.u44);//右侧图标
				//未授权，隐藏权限
				grant_quanxian.setVisibility(View.GONE);
				grant_quanxian_1.setVisibility(View.GONE);
				grant_quanxian_2.setVisibility(View.GONE);
			}else{//已授权,拆分权限
				// For example, "接单,线上收款,X" fills grant_quanxian, then grant_quanxian_1, then
				// grant_quanxian_2. The match ignores case but does not trim, so a name with a
				// leading space falls through to grant_quanxian_2. When several names fall
				// through, only the last one stays in grant_quanxian_2.
				String str = list.get(position).getRule_name();//多个权限以逗号拼接的字符串
				String[] array_str = str.split(",");
				for(String original:array_str){
					if(original.equalsIgnoreCase("接单")){//接单
						grant_quanxian.setVisibility(View.VISIBLE);
						grant_quanxian.setText(original);
					}else if(original.equalsIgnoreCase("线上收款")){//线上收款
						grant_quanxian_1.setVisibility(View.VISIBLE);
						grant_quanxian_1.setText(original);
					}else{
						grant_quanxian_2.setVisibility(View.VISIBLE);
						grant_quanxian_2.setText(original); 
					}
				}
			}
			department_name.setText(list.get(position).getName());
			grant_authorization.setText((list.get(position).getAccredit()==1)?"已授权":"未授权");
			// This runs after the grey styling, so a non-authorized entry with a value of 0 still
			// turns red.
			if(list.get(position).getAccredit_lines()==0){//为0时红色显示
				grant_authorization_number.setTextColor(getResources().getColor(R.color.red_ff5c5c));
			}
			grant_authorization_number.setText(list.get(position).getAccredit_lines()+" ");
			//点击跳转到车网代详情页面
			view.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					//跳转页面
					Bundle bundle = new Bundle();
					// position is captured, but the list is read at click time. If a refresh has
					// replaced the list in the meantime, the id and name come from the new list.
					bundle.putLong("id", list.get(position).getId());
					bundle.putString("name", list.get(position).getName());
					startActivity(CarnetDetailActivity.class,bundle);
				}
				
			});
			
			return view;
		}

	}
}
