/*
 * Shows the signed-in user's account-change records in a pull-to-refresh list, and opens a detail
 * screen when a row is tapped. initData creates the record list and binds it to the adapter.
 * getList then requests a page, and its callback clears or extends that same list before notifying
 * the adapter. Pulling down reloads the first page, while pulling up asks for the records after
 * the last loaded id. When there is no connection, a request fails or the first page is empty, the
 * list is hidden and a tappable placeholder panel is shown; tapping it reloads the first page.
 */
package cn.wl01.car.module.fnbill;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.base.GenericityMuAdapter;
import cn.wl01.car.bean.AccountChangeInfo;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.util.DeviceUtils;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.widget.pulltorefresh.ILoadingLayout;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshBase;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshListView;
import cn.wl01.car.entity.BaseResponse;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

public class MyAccountChangeActivity extends BaseActivity {

	private LinearLayout layout_nochange;
	private TextView tv_net_error;
	private PullToRefreshListView my_myaccountchange_listview;
	private AccountChangeListAdapter adapter;
	/**
	 * Holds the records in display order. It is filled by getList, and the same list object is
	 * handed to the adapter, so it must be changed in place and never reassigned.
	 */
	List<AccountChangeInfo> list;
	
	/**
	 * Loading-layout proxies for the header (pull down) and the footer (pull up), used to set
	 * their prompt texts.
	 */
	private ILoadingLayout downLabels;
	private ILoadingLayout upLabels;

	private Button bt_title_bar_cancel;
	private TextView tv_title_bar_title;
	private TextView tv_title_bar_cancel_lab;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myaccount_change);
	}

	@Override
	public void initUI() {
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_title.setText("账户变更记录");

		bt_title_bar_cancel = (Button) findViewById(R.id.bt_title_bar_cancel);
		bt_title_bar_cancel.setOnClickListener(this);
		tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
		tv_title_bar_cancel_lab.setOnClickListener(this);
		
		layout_nochange = (LinearLayout) findViewById(R.id.layout_nochange);
		layout_nochange.setOnClickListener(this);
		tv_net_error = (TextView) findViewById(R.id.tv_net_error);
		layout_nochange.setOnClickListener(this);

		my_myaccountchange_listview = (PullToRefreshListView) findViewById(R.id.my_myaccountchange_listview);
		// 设置上下拉的时候出现的加载页面
		downLabels = my_myaccountchange_listview.getLoadingLayoutProxy(true,
				false);
		// The flags select the start (header) and end (footer) loading layouts, so downLabels and
		// upLabels each control only one of them.
		upLabels = my_myaccountchange_listview.getLoadingLayoutProxy(false,
				true);
		// This must run after both proxies are assigned, because initIndicator writes through
		// them.
		initIndicator();
		my_myaccountchange_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

			}

		});
		
		my_myaccountchange_listview
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pulling down always restarts from index 0 with 10 records and isFirst true,
				// which replaces the current list.
				getList(0, 10, true);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 列表为空时没有最后一条记录，重新加载第一页
				if (list.isEmpty()) {
					getList(0, 10, true);
					return;
				}
				// For the next page, the last record's id is sent as the index with a load size of
				// 0, and the response is appended. For example, if the last loaded record has id
				// 57, the call is getList(57, 0, false).
				getList(list.get(
						list.size() - 1).getId(), 0, false);
			}
		});
	}

	/**
	 * Collapses the pull indicator only while a refresh is running. Success, failure and finish
	 * all call it, so it must tolerate repeated calls.
	 */
	private void onRefresh(){
		if(my_myaccountchange_listview.isRefreshing()){
			my_myaccountchange_listview.onRefreshComplete();
		}
	}
	
	public void setDownLabels(String pull, String refreshing, String release) {
		downLabels.setPullLabel(pull);// 刚下拉时，显示的提示
		downLabels.setRefreshingLabel(refreshing);// 刷新时
		downLabels.setReleaseLabel(release);// 下拉达到一定距离时，显示的提示
	}

	public void setUpLabels(String pull, String refreshing, String release) {
		upLabels.setPullLabel(pull);// 刚上拉时，显示的提示
		upLabels.setRefreshingLabel(refreshing);// 刷新时
		upLabels.setReleaseLabel(release);// 上拉达到一定距离时，显示的提示
	}

	/**
	 * 设置上下拉刷新文本
	 */
	private void initIndicator() {
		setDownLabels("下拉即可刷新", "加载中...", "释放即可刷新");
		setUpLabels("上拉加载更多", "加载中...", "松开载入更多");
	}
	
	@Override
	public void initData() {
		list = new ArrayList<AccountChangeInfo>();
		adapter = new AccountChangeListAdapter(this, list);
		my_myaccountchange_listview.setAdapter(adapter);
		layout_nochange.setVisibility(View.GONE);
		my_myaccountchange_listview.setVisibility(View.VISIBLE);
		// This loads the first page once the adapter is bound; onStart requests it again.
		getList(0, 10, true);
	}
	
	/**
	 * index and loadSize are passed to AccountListRequest together with the current user's id.
	 * isFirst chooses whether the response replaces the list or is appended to it.
	 */
	private void getList(long index, long loadSize, final boolean isFirst) {
		// A network check result of 0 is treated as no connection, so the placeholder is shown and
		// no request is sent.
		if(DeviceUtils.checkNetworkConnection(this) == 0){
			netError();
		}else{
			AccountListRequest req = new AccountListRequest(myuser.getUserInfo().getUserId(), index, loadSize);
			ClientAPI.requestAPIServer(this, req.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {

				@Override
				public void onStart() {
					popDialog.show(MyAccountChangeActivity.this);
				}

				@Override
				public void onSuccess(String response) {
					my_myaccountchange_listview.setVisibility(View.VISIBLE);
					popDialog.hide();
					BaseResponse res = new BaseResponse(response);
					// Any other flag or code skips all list changes; onFinish still hides the
					// dialog and stops the refresh.
					if (res.getFlag() && res.getCode() == 200) {
						// An empty data field only triggers a toast, and processing continues with
						// the parse below.
						if (TextUtils.isEmpty(res.getData())) {
							showToastLong("没有更多信息");
						}
						if(isFirst){
							list.clear();
							// The data is parsed once for the null check and again for addAll. A
							// null result on the first page hides the list and shows the
							// empty-records placeholder.
							if (GsonUtils.fromJsonList(res.getData(), AccountChangeInfo.class) != null) {
								list.addAll(GsonUtils.fromJsonList(res.getData(), AccountChangeInfo.class));
							}else{
								my_myaccountchange_listview.setVisibility(View.GONE);
								noData();
							}
						}else {
							// In append mode a null parse leaves the list as it was and shows no
							// placeholder.
							if (GsonUtils.fromJsonList(res.getData(), AccountChangeInfo.class) != null) {
								list.addAll(GsonUtils.fromJsonList(res.getData(), AccountChangeInfo.class));
							}
						}
						// The adapter reads the shared list, so it must be notified after every
						// clear or addAll.
						adapter.notifyDataSetChanged();
						onRefresh();
					}
				}

				@Override
				public void onFailure(int code, String msg) {
					onRefresh();
					popDialog.hide();
					// The network-error placeholder is shown for every failure. Code 0 gets a
					// fixed disconnect message, and other codes show the server's message.
					netError();
					if(code == 0){
						showToastShort("网络已断开，请连接网络");
					}else{
						showToastLong(msg);
					}
				}

				@Override
				public void onFinish() {
					popDialog.hide();
					onRefresh();
				}
			});
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The first page is reloaded each time the activity becomes visible, for example when
		// returning from the detail screen.
		getList(0, 10, true);
	}
	
	/**
	 * netError and noData share the same panel and differ only in its text; netError also shows a
	 * toast.
	 */
	private void netError(){
		my_myaccountchange_listview.setVisibility(View.GONE);
		layout_nochange.setVisibility(View.VISIBLE);
		tv_net_error.setText("网络不稳定，点击刷新");
		showToastLong("当前网络较差，请稍后重试");
	}
	
	private void noData(){
		my_myaccountchange_listview.setVisibility(View.GONE);
		layout_nochange.setVisibility(View.VISIBLE);
		tv_net_error.setText("暂无账户变更记录，点击刷新");
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_bar_cancel:
		case R.id.tv_title_bar_cancel_lab:
			iActManage.finishActivity(this);
			break;
		case R.id.layout_nochange:
			// Tapping the placeholder retries from the first page with a full reload.
			getList(0, 10, true);
			break;
		default:
			break;
		}
	}

	class AccountChangeListAdapter extends GenericityMuAdapter<AccountChangeInfo> {
		public AccountChangeListAdapter(Context context, List<AccountChangeInfo> data) {
			super(context, data);
		}
		
		/**
		 * A fresh row layout is inflated on every call. If position is outside the list, the blank
		 * row is returned without any data bound to it.
		 */
		@Override
		public View getListItemView(final int position, View convertView, ViewGroup parent) {
			// 每次都重新加载item布局，未重用convertView
			View view = null;
			view = View.inflate(mContext, R.layout.account_change_item, null);
			if (list == null || !(position < list.size())) {
				return view;
			}
			//item上 必要控件 属性声明
			TextView tv_carnet_name;//车商商户名
			TextView tv_yundan_number;//运单编号
			TextView tv_go_city;//发货城市
			ImageView iv_account_arrow;
			TextView tv_end_city;//到达城市
			TextView tv_account_date;//日期
			
			TextView tv_oldbank_name;//原银行名称
			TextView tv_oldbank_number;//原账号
			TextView tv_old_hostname;//原户名
			
			TextView tv_newbank_name;//新银行名称
			TextView tv_newbank_number;//新账号
			TextView tv_new_hostname;//新户名
			
			TextView tv_account_status;//状态名称
			ImageView iv_account_arrow2;//箭头
			TextView tv_old_bank;//原银行信息
			TextView tv_new_bank;//新银行信息

			//初始化必要的控件
			tv_carnet_name = (TextView) view.findViewById(R.id.tv_carnet_name);
			tv_yundan_number = (TextView) view.findViewById(R.id.tv_yundan_number);
			tv_go_city = (TextView) view.findViewById(R.id.tv_go_city);
			iv_account_arrow = (ImageView) view.findViewById(R.id.iv_account_arrow);
			tv_end_city = (TextView) view.findViewById(R.id.tv_end_city);
			tv_account_date = (TextView) view.findViewById(R.id.tv_account_date);
			
			tv_oldbank_name = (TextView) view.findViewById(R.id.tv_oldbank_name);
			tv_oldbank_number = (TextView) view.findViewById(R.id.tv_oldbank_number);
			tv_old_hostname = (TextView) view.findViewById(R.id.tv_old_hostname);
			
			tv_newbank_name = (TextView) view.findViewById(R.id.tv_newbank_name);
			tv_newbank_number = (TextView) view.findViewById(R.id.tv_newbank_number);
			tv_new_hostname = (TextView) view.findViewById(R.id.tv_new_hostname);
			
			tv_account_status = (TextView) view.findViewById(R.id.tv_account_status);
			iv_account_arrow2 = (ImageView) view.findViewById(R.id.iv_account_arrow2);
			tv_old_bank = (TextView) view.findViewById(R.id.tv_old_bank);
			tv_new_bank = (TextView) view.findViewById(R.id.tv_new_bank);
			//赋值
			tv_carnet_name.setText(list.get(position).getShipper_name());
			tv_yundan_number.setText(list.get(position).getOrd_no());
			tv_go_city.setText(list.get(position).getFrom_city());
			tv_end_city.setText(list.get(position).getTo_city());
			tv_account_date.setText(list.get(position).getDeal_time());
			
			tv_oldbank_name.setText(list.get(position).getOld_bank());
			tv_oldbank_number.setText(list.get(position).getOld_cardno());
			tv_old_hostname.setText(list.get(position).getOld_carduser());
			
			tv_newbank_name.setText(list.get(position).getNew_bank());
			tv_newbank_number.setText(list.get(position).getNew_cardno());
			tv_new_hostname.setText(list.get(position).getNew_carduser());
			
			tv_account_status.setText(list.get(position).getStatus_name());
			
			//点击事件监听
			view.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		              Bundle bundle = new Bundle();
		              // The record id goes under the key "id", which MyAccountChangeDetailActivity
		              // reads with getLong.
		              bundle.putLong("id", list.get(position).getId());
		              startActivity(MyAccountChangeDetailActivity.class, bundle);
		        }
			});
			
			return view;
		}

	}
	
}
