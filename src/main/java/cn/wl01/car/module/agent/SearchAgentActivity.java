/*
 * Searches agents by the keyword in the text box and lists the matches; each row's add button
 * opens AgentInfoActivity for that agent. The search button, both pull directions and returning to
 * the screen all call getData, which calls adapter.clean() and requests page "0" with pageSize
 * entries. A reply with data is parsed into a list, given to the adapter and attached to the list
 * view, and onFinish then ends the pull-to-refresh animation.
 */
package cn.wl01.car.module.agent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.base.GenericityMuAdapter;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.SearchAgentRequest;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.util.ViewHolder;
import cn.wl01.car.common.widget.pulltorefresh.ILoadingLayout;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshBase;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshListView;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.SearchAgentResponse;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAgentActivity extends BaseActivity {

	private ILoadingLayout downLabels;
	private ILoadingLayout upLabels;
	private PullToRefreshListView lv_list;
	private EditText search_edittxt;
	private ImageView search_btn;
	/**
	 * Sent as the page size, alongside a fixed "0" page argument, on every search.
	 */
	private int pageSize = 10;
	private SearchAgentAdapter adapter;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_title_cancel:
			iActManage.finishActivity(this);
			break;
		case R.id.search_btn:
			getData();
			break;
		}

	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_searchagent);
	}

	@Override
	protected void onRestart() {
		// Reruns the search on return from another screen, such as AgentInfoActivity after
		// binding; with an empty box this shows the prompt toast again.
		super.onRestart();
		getData();
	}

	@Override
	public void initUI() {
		search_edittxt = (EditText) findViewById(R.id.search_edittxt);
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		Button tv_title_cancel = (Button) findViewById(R.id.tv_title_cancel);
		tv_title_cancel.setOnClickListener(this);
		search_btn = (ImageView) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);
		// getLoadingLayoutProxy(true, false) selects the top (pull-down) labels and (false, true)
		// the bottom ones, which initIndicator then fills in.
		downLabels = lv_list.getLoadingLayoutProxy(true, false);
		upLabels = lv_list.getLoadingLayoutProxy(false, true);
		initIndicator();
		// Row taps do nothing; the only navigation is the add button bound in the adapter.
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both pull directions run the same search with page "0", so pulling up reloads
				// the first page rather than appending a new one.
				SearchAgentActivity.this.getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				SearchAgentActivity.this.getData();
			}

		});

	}

	private void onRefresh() {
		// onFinish calls this after each request so the pull-to-refresh view leaves its refreshing
		// state.
		lv_list.onRefreshComplete();
	}

	public void setDownLabels(String pull, String refreshing, String release) {
		downLabels.setPullLabel(pull);
		downLabels.setRefreshingLabel(refreshing);
		downLabels.setReleaseLabel(release);
	}

	public void setUpLabels(String pull, String refreshing, String release) {
		upLabels.setPullLabel(pull);
		upLabels.setRefreshingLabel(refreshing);
		upLabels.setReleaseLabel(release);
	}

	private void initIndicator() {
		setDownLabels("下拉即可刷新", "加载中...", "释放即可刷新");
		setUpLabels("上拉加载更多", "加载中...", "松开载入更多");
	}

	@Override
	public void initData() {
		// Created once with an empty list so getData can call adapter.clean() before any results
		// arrive; it is attached to the list view only in handlerMsg.
		if (adapter == null) {
			adapter = new SearchAgentAdapter(this, new ArrayList<SearchAgentResponse>());
		}
	}

	public void getData() {
		// adapter.clean() runs before the key check, so it happens even when an empty key stops
		// the search.
		adapter.clean();
		String key = search_edittxt.getText().toString();
		if(TextUtils.isEmpty(key)){
			Toast.makeText(this, "请输入搜索信息", Toast.LENGTH_SHORT).show();
		}else{
			SearchAgentRequest request = new SearchAgentRequest(myuser
					.getUserInfo().getUserId(), key, "0", pageSize);
			ClientAPI.requestAPIServer(this, request.getMap(),
					new RequestCallback());
		}
	}

	class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {


		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);
			// Any reply that is not flagged, not code 200 or has empty data falls through to the
			// not-found toast; usable data returns early.
			if (res.getFlag() && res.getCode() == 200) {
					String data = res.getData();
					if (!TextUtils.isEmpty(data)) {
						handlerMsg(data, 0);
						return;
					}
			}
			Toast.makeText(SearchAgentActivity.this, "搜索不到相关数据!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(int code, String msg) {
		}

		@Override
		public void onFinish() {
			onRefresh();
		}
	}

	public void handlerMsg(String json, int stauts) {
		switch (stauts) {
		case 0:// 刷新
			List<SearchAgentResponse> list = GsonUtils
					.fromJsonList(json, SearchAgentResponse.class);
			// An empty result only shows a toast and leaves the adapter's data unchanged.
			if(list == null || list.size() == 0){
				Toast.makeText(SearchAgentActivity.this, "搜索不到相关数据!", Toast.LENGTH_SHORT).show();
				return;
			}
			// After initData the adapter is not null, so the else branch normally runs; setAdapter
			// runs on every result, which attaches the adapter on the first search.
			if (adapter == null) {
				adapter = new SearchAgentAdapter(this, list);
			} else {
				adapter.setData(list);
			}
			lv_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Binds one search result per row, reusing convertView when given one, with ViewHolder.get
	 * looking up each row's views.
	 */
	class SearchAgentAdapter extends GenericityMuAdapter<SearchAgentResponse> {

		public SearchAgentAdapter(Context context, List<SearchAgentResponse> data) {
			super(context, data);

		}

		@Override
		public View getListItemView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_searchagent,
						null);
			}

			TextView agent_name = (TextView) ViewHolder.get(convertView,
					R.id.agent_name);
			TextView agent_attention_num = (TextView) ViewHolder.get(
					convertView, R.id.agent_attention_num);
			TextView agent_contact = (TextView) ViewHolder.get(convertView,
					R.id.agent_contact);
			TextView agent_address = (TextView) ViewHolder.get(convertView,
					R.id.agent_address);
			TextView agent_add = (TextView) ViewHolder.get(convertView,
					R.id.agent_add);
			SearchAgentResponse searchAgent = mData.get(position);
			agent_name.setText(searchAgent.getName());
			agent_attention_num.setText(String.valueOf(searchAgent.getAccredits()));
			agent_contact.setText(searchAgent.getContact());
			agent_address.setText(searchAgent.getAddress());
			// 用 id 记录行位置，供点击时取对应数据
			agent_add.setId(position);
			// A new listener is set on each bind; it reads the position back from the view id and
			// passes the agent's id as the "agentid" extra that AgentInfoActivity.initData reads.
			agent_add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SearchAgentResponse agent = mData.get(v.getId());
					Intent intent = new Intent(mContext, AgentInfoActivity.class);
					intent.putExtra("agentid", agent.getId());
					mContext.startActivity(intent);
				}
			});
			return convertView;
		}
	}

}
