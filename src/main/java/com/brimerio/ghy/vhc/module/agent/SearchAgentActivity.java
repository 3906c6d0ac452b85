/*
 * Searches agents by the text in the search field and lists the matches, each row with an add or
 * added button. getData sends a request for the first page with a page size of ten through
 * RequestCallback, whose success path passes the data to handlerMsg to fill SearchAgentAdapter and
 * attach it to the pull-to-refresh list; onFinish then ends any refresh animation. A search starts
 * from the keyboard's search action, a pull-down on the list, or a return to this screen. Tapping
 * a row's button opens the detail screen for an agent already authorised, or AgentInfoActivity
 * with the agent id for the others.
 */
package com.brimerio.ghy.vhc.module.agent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.carnet.CarnetDetailActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.SearchAgentRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.KeyBoardUtils;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.ILoadingLayout;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshBase;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.SearchAgentResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 车网代查询
 */
public class SearchAgentActivity extends BaseActivity {
    /**
     * Page size sent with each search; only page "0" is requested, and a pull-up loads nothing
     * more.
     */
    private int pageSize = 10;
	private ImageView iv_clean;
	private PullToRefreshListView lv_list;
	private EditText et_search;//搜索内容输入框
	/**车网代Adapter*/
	private SearchAgentAdapter adapter;
	/** 刷新ListView*/
	private ILoadingLayout upLabels, downLabels;
	
	@Override
	public void onClick(View v) {
		if (ClickUtils.isFastClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.iv_clean:
				// Only the field is cleared; the listed results stay until the next search.
				et_search.setText("");
				break;
			case R.id.iv_title_bar_cancel:
				iActManage.finishActivity(this);
				break;
		}
		
	}
	

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_searchagent);
	}
	
	/**
	 * Coming back to this screen, for example after binding an agent through AgentInfoActivity,
	 * repeats the search so each row's button label follows the new state; with an empty field it
	 * only shows the prompt.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		getData();
	}

	@Override
	public void initUI() {
		et_search = (EditText)findViewById(R.id.et_search);
		iv_clean = (ImageView)findViewById(R.id.iv_clean);
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		/** 后退事件 */
		((ImageView)findViewById(R.id.iv_title_bar_cancel)).setOnClickListener(this);
		
		/** 初始化刷新label */
		downLabels = lv_list.getLoadingLayoutProxy(true, false);
		// The start proxy labels the pull-down and the end proxy the pull-up; initIndicator writes
		// to both, so it must follow these assignments.
		upLabels = lv_list.getLoadingLayoutProxy(false, true);
		initIndicator();
		
		
		iv_clean.setOnClickListener(this);
		//列表单条点击事件
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		
		// Only pull-down is enabled, and it reruns the search; the pull-up handler below just ends
		// the refresh.
		lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 添加刷新监听器
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				lv_list.onRefreshComplete();
			}
		});
		
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// The search action hides the keyboard, and an empty field gets a prompt with the
				// action consumed by true; other actions return false so the field handles them as
				// usual.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					KeyBoardUtils.closeKeybord(et_search, SearchAgentActivity.this);//隐藏键盘
					if(TextUtils.isEmpty(et_search.getText().toString())){
						showToastShort("请输入搜索信息");
						return true;
					}
					getData();
					return true;
				}
				return false;
			}
		});
	}
    
	/**
	 * 刷新完成
	 */
	private void onRefresh() {
		lv_list.onRefreshComplete();
	}

	/** 设置下拉刷新时的状态 */
	public void setDownLabels(String pullLabel, String refreshingLabel,
			String releaseLabel) {
		downLabels.setPullLabel(pullLabel);
		downLabels.setRefreshingLabel(refreshingLabel);
		downLabels.setReleaseLabel(releaseLabel);
	}

	/** 设置上拉加载更多时的状态 */
	public void setUpLabels(String pullLabel, String refreshingLabel,
			String releaseLabel) {
		upLabels.setPullLabel(pullLabel);
		upLabels.setRefreshingLabel(refreshingLabel);
		upLabels.setReleaseLabel(releaseLabel);
	}

	/** 初始化刷新标签 */
	private void initIndicator() {
		setDownLabels("下拉即可刷新", "加载中...", "释放即可刷新");
		setUpLabels("上拉加载更多", "加载中...", "松开载入更多");
	}

	
	@Override
	public void initData() {
		// The empty adapter lets getData call adapter.clean() before any result arrives, so
		// getData must not run before this; it is attached to the list only in handlerMsg.
		if(adapter == null)adapter = new SearchAgentAdapter(this, new ArrayList<SearchAgentResponse>());
		
	}
	//网络请求数据 
	public void getData() {
		// clean runs before the empty-text check, so it is called even when no request is sent;
		// that early return ends the refresh itself, since no callback will.
		adapter.clean();
		String searchTip = et_search.getText().toString();
		if(TextUtils.isEmpty(searchTip)){
			Toast.makeText(this, "请输入搜索信息", Toast.LENGTH_SHORT).show();
			onRefresh();
			return;
		}
		
		// Page "0" with pageSize asks for the first page; the user id comes from the logged-in
		// user.
		SearchAgentRequest request = new SearchAgentRequest(myuser.getUserInfo().getUserId(),searchTip,"0",pageSize);
		ClientAPI.requestAPIServer(this, request.getMap(), new RequestCallback());
	}
	
	
	/**
	 * onStart shows no dialog and onFailure shows no message; onFinish ends the pull-to-refresh
	 * animation.
	 */
	class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
		@Override
		public void onStart() {
		}
		@Override
		public void onSuccess(String msg) {
			String returnMsg = null;
			BaseResponse baseResponse = new BaseResponse(msg);
			// Only a set flag, code 200 and non-empty data reach handlerMsg and return early;
			// every other reply falls through to the not-found toast.
			if (baseResponse.getFlag()) {
				if(baseResponse.getCode() == 200){
					returnMsg = baseResponse.getData(); //取出业务数据，但不清楚类型，需要根据业务Code判断
					if (!TextUtils.isEmpty(returnMsg)) {
						handlerMsg(returnMsg,0);
						return;
					}
				}
			}
			Toast.makeText(SearchAgentActivity.this, "搜索不到相关数据!", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onFailure(int errorNo, String strMsg) {
			
		}
		@Override
		public void onFinish() {
			onRefresh();
		}
		
	}


	public void handlerMsg(String msg, int type) {
		List<SearchAgentResponse> lists = null;
		switch (type) {
		case 0:
			lists = GsonUtils.fromJsonList(msg,SearchAgentResponse.class);
			// A null or empty parse result shows the toast and leaves the adapter and list as they
			// were.
			if(lists == null || lists.size() == 0){
				Toast.makeText(this, "搜索不到相关数据!", Toast.LENGTH_SHORT).show();
				return;
			}
			// adapter is null only if initData has not run; otherwise its data is replaced.
			if(adapter == null){
				adapter = new SearchAgentAdapter(this, lists);
			}else{
				adapter.setData(lists);
			}
			// Setting the adapter on every result attaches it the first time; later calls set the
			// same instance again.
			lv_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		break;
		}
	}
	
	/**
	 * As an inner class it starts activities through mContext, which is this activity since it is
	 * created with this.
	 */
	class SearchAgentAdapter extends GenericityMuAdapter<SearchAgentResponse> {
        
		public SearchAgentAdapter(Context context, List<SearchAgentResponse> list) {
			super(context, list);
		}

		@Override
		public View getListItemView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				// Inflating against parent without attaching gives the row the list's layout
				// params.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_searchagent, parent, false);
			}

			TextView agent_name1 = ViewHolder.get(convertView, R.id.agent_name);
			TextView agent_attention_num1 = ViewHolder.get(convertView, R.id.agent_attention_num);
			TextView agent_contact = ViewHolder.get(convertView, R.id.agent_contact);
			TextView agent_address = ViewHolder.get(convertView, R.id.agent_address);
			TextView agent_add = ViewHolder.get(convertView, R.id.agent_add);
			
			SearchAgentResponse search = mData.get(position);
			agent_name1.setText(search.getName());
			agent_attention_num1.setText(String.valueOf(search.getAccredits()));
			agent_contact.setText(search.getContact());
			agent_address.setText(search.getAddress());
			
			// the button's id carries the row position for the click handler
			agent_add.setId(position);
			
			// isAuth 1 marks an agent already authorised; both the label and the click target
			// follow it.
			if(search.getIsAuth() == 1){
				agent_add.setText("已添加");
			}else{
				agent_add.setText("添加");
			}
			
			// A new listener is set on every bind and finds its record through the button id, so
			// the button in the row at position 3 reads mData.get(3).
			agent_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ClickUtils.isFastClick()) {
						return;
					}
						
					SearchAgentResponse item = mData.get(v.getId());
					Intent intent = null;
					// Authorised agents open the detail screen with the id parsed to a long and
					// the name; others open AgentInfoActivity under the "agentid" key its initData
					// reads.
					if(item.getIsAuth() == 1){//已授权
						intent  = new Intent(mContext,CarnetDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putLong("id", Long.parseLong(item.getId()));
						bundle.putString("name", item.getName());
						intent.putExtras(bundle);
					}else{
						intent = new Intent(mContext,AgentInfoActivity.class);
						intent.putExtra("agentid", item.getId());
						
					}
					mContext.startActivity(intent);
					
				}
			});
			
			
			return convertView;
		}

	}
	
	
}
