/*
 * Shows the current user's income records as a paged, pull-to-refresh list, either received (type
 * 1) or pending (type 0), chosen once from the launch extras. A full reload clears allList and
 * requests the first page with cursor 0. It runs from onStart, from pull-down and from the refresh
 * broadcast. Pull-up and the list's "more" callback request the next page, using the last row's
 * ord_id as the cursor. RequestCallback checks each response and passes its data to handlerMsg,
 * which appends rows to the shared allList. shuaxin uses allList, so initData must have created it
 * before any reload runs.
 */
package cn.wl01.car.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.VhcIncomeDetailRequest;
import cn.wl01.car.common.http.request.VhcIncomeDetailRequest.VhcIncomeDetail;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.widget.pulltorefresh.ILoadingLayout;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshBase;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshListView;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.module.adapter.VhcIncomeDetailAdapter;
import cn.wl01.car.module.order.OrderTranActivity;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

public class PayMoneyListActivity extends BaseActivity {

	private TextView tv_title_bar_title;//标题
	private TextView tv_title_bar_cancel;//返回

	private PullToRefreshListView lv_list;//列表
	private List<VhcIncomeDetail> allList;//列表数据
	private VhcIncomeDetailAdapter mAdaper;
	/**
	 * Sent as the "type" parameter with every page request; set only in initData.
	 */
	private int type = 1;//已收款=1，待收款=0;
	
	/**
	 * Only the title bar's back button is given this listener, in initUI.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_bar_cancel:
			iActManage.finishActivity(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pay_list);
	}

	@Override
	public void initUI() {
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_cancel = (TextView) findViewById(R.id.tv_title_bar_cancel);
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_tran);
		tv_title_bar_cancel.setOnClickListener(this);
	}

	/**
	 * A missing or empty "status" extra selects received (type 1); any non-empty value, e.g. "x",
	 * selects pending (type 0) and its title.
	 */
	@Override
	public void initData() {
		allList = new ArrayList<VhcIncomeDetailRequest.VhcIncomeDetail>();
		initFilter();
		initListView();//初始化
		Bundle bdata = getIntent().getExtras();
		// An intent with no extras at all is treated like an empty status, so it shows received
		// records.
		if(bdata != null)
		{
			if(TextUtils.isEmpty(bdata.getString("status")))
			{
				tv_title_bar_title.setText("已收款");
				type = 1;
			}
			else{
				tv_title_bar_title.setText("待收款");
				type = 0;
			}
		}else{
			tv_title_bar_title.setText("已收款");
			type = 1;
		}
	}

	/**
	 * 初始化列表
	 */
	private void initListView() {
		initIndicator();
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VhcIncomeDetail order = (VhcIncomeDetail) parent.getItemAtPosition(position);
				Bundle data = new Bundle();
				// The row's numeric ord_id is turned into a string for the "orderid" extra.
				data.putString("orderid", ""+order.getOrd_id());
				startActivity(OrderTranActivity.class, data);
			}
		});
	}

	/**
	 * An id of 0 asks for the first page. Any other id is the ord_id of the last loaded row, used
	 * as the paging cursor. type picks the pending (0) or received (1) records.
	 */
	public void geVhcIncomeDetail(long id,boolean hasDialog) {
		// The user id comes from the logged-in user. hasDialog goes into the callback, so only the
		// onStart reload shows the progress dialog.
		VhcIncomeDetailRequest req = new VhcIncomeDetailRequest(myuser.getUserInfo().getUserId(), id);
		req.put("type", type);
		ClientAPI.requestAPIServer(this, req.getMap(), new RequestCallback(hasDialog));
	}
	
	/**
     * 初始化广播
     */
    private void initFilter(){
        IntentFilter mFilter = new IntentFilter();
        // This action must match the string checked in mReceiver.onReceive, or the broadcast never
        // triggers a reload.
        mFilter.addAction("cn.wl01.car.refresh_tran_push");
        registerReceiver(mReceiver, mFilter);
    }
	
	/**
	 * Every time the screen becomes visible again, the list reloads from the first page with a
	 * dialog.
	 */
	@Override
	public void onStart() {
		super.onStart();
		shuaxin(true);
	}
	
	/**
	 * Rows are cleared and the adapter notified before the request is sent, so old rows disappear
	 * even if the request fails. Cursor 0 then asks for the first page.
	 */
	private void shuaxin(boolean hasDialog)
	{
		allList.clear();
		if(mAdaper != null)mAdaper.notifyDataSetChanged();
		geVhcIncomeDetail(0,hasDialog);
	}
	
	@Override
    public void onDestroy(){
        super.onDestroy();
        // Undoes the registration made in initFilter.
        if(mReceiver != null)unregisterReceiver(mReceiver);
    }
	
	/**
	 * Empty data means no more rows and only shows a toast; onFailure also arrives here with "". A
	 * parsed list that is null or empty leaves the list unchanged.
	 */
	public void handlerMsg(String data) {
		if (TextUtils.isEmpty(data)) {
			showToastShort("没有更多信息");
		} else {
			List<VhcIncomeDetail> list =  GsonUtils.fromJsonList(data, VhcIncomeDetail.class);
			if (list != null && list.size() > 0) {
				allList.addAll(list);
				// The adapter is built on the first non-empty page and keeps a reference to
				// allList, so later pages only need addAll plus notify.
				if(mAdaper == null)
				{
					mAdaper = new VhcIncomeDetailAdapter(this,allList);
					lv_list.setAdapter(mAdaper);
				}else{
					mAdaper.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 上拉下拉控件 更新状态初始化
	 */
	private void initIndicator() {
		// 下拉
		ILoadingLayout startLabels = lv_list.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(getString(R.string.research_goods_pull_down));// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));// 刷新时
		startLabels.setReleaseLabel(getString(R.string.research_goods_pull_release));// 下拉达到一定距离时，显示的提示
		// 上拉
		ILoadingLayout endLabels = lv_list.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.research_goods_pull_up));// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));// 刷新时
		endLabels.setReleaseLabel(getString(R.string.research_goods_pull_release_more));// 上拉达到一定距离时，显示的提示

		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 拉到头
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down is a full reload without a dialog.
				shuaxin(false);
			}

			// 拉到底部刷新
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With no rows there is no cursor, so the refresh animation is ended here;
				// otherwise the request's onFinish ends it.
				if(allList.size() > 0)
				{
					geVhcIncomeDetail(allList.get(allList.size()-1).getOrd_id(),false);
				}else{
					lv_list.onRefreshComplete();
				}
			}
		});

		lv_list.setOnPMoreListener(new PullToRefreshListView.PMoreListener() {
			@Override
			public void onMoreListener() {
				// Same paging as pull-up, but nothing is done when the list is empty.
				if(allList.size() > 0)
				{
					geVhcIncomeDetail(allList.get(allList.size()-1).getOrd_id(),false);
				}
			}
		});
	}

	/**
	 * Handles the events of one request; hasDialog decides whether onStart shows the progress
	 * dialog.
	 */
	class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
		private boolean hasDialog = false;

		public RequestCallback(boolean hasDialog)
		{
			this.hasDialog = hasDialog;
		}
		
		@Override
		public void onStart() {
			if(hasDialog)
			{
				popDialog.show(PayMoneyListActivity.this);
			}
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);
			// Rows are read only when the flag is true and the code is 200; any other reply shows
			// the server's description.
			if (res.getFlag() && res.getCode() == 200) {
				handlerMsg(res.getData());
			} else {
				showToastShort(res.getDescription());
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			// Passing "" makes handlerMsg show its no-more-data toast before the error toast with
			// the code.
			handlerMsg("");
			showToastLong(msg + "(" + code + ")");
		}

		@Override
		public void onFinish() {
			// Runs after both success and failure, so the dialog is hidden and the pull state
			// reset in either case.
			popDialog.hide();
			lv_list.onRefreshComplete();
		}

	}
	//广播接受者
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the action registered in initFilter triggers a silent reload from the first
            // page.
            if ("cn.wl01.car.refresh_tran_push".equals(action)) {
            	shuaxin(false);
            }
        }
    };
}
