/*
 * Shows a pull-to-refresh, paged list of the current user's income detail records, fetched from
 * the server with request type 1. onCreateView inflates the list and calls initData, which builds
 * the shared list and adapter, registers a refresh broadcast receiver, wires the list listeners
 * and loads the user. onStart, the broadcast and pull-down all go through shuaxin, which empties
 * the list, resets the cursor to 0 and requests the first page. Pull-up and the "more" listener
 * request the next page, using the last record's order id as the cursor. RequestCallback hands
 * successful data to handlerMsg, which appends the records, and its onFinish hides the dialog and
 * ends the refresh animation.
 */
package cn.wl01.car.pay.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.VhcIncomeDetailRequest;
import cn.wl01.car.common.http.request.VhcIncomeDetailRequest.VhcIncomeDetail;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.widget.dialog.PopDialog;
import cn.wl01.car.common.widget.pulltorefresh.ILoadingLayout;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshBase;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshListView;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.MyUser;
import cn.wl01.car.module.adapter.VhcIncomeDetailAdapter;
import cn.wl01.car.module.order.OrderTranActivity;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已经收款
 *
 */
public class PayReceiptFragment extends Fragment{

	private static final String TAG = PayReceiptFragment.class.getSimpleName();
	 /**
	  * Loaded from MyUserManager at the end of initData; while it is null, geVhcIncomeDetail sends
	  * no request at all.
	  */
	 public MyUser myuser;
	    private int type = 1;//已经支付
	    /**
	     * Cursor sent with each request: 0 means first page, otherwise the ord_id of the last
	     * loaded record; handlerMsg tests it for 0 to choose between attaching the adapter and
	     * notifying it.
	     */
	    private long start_index = 0;//分页的开始 订单号
	    protected PopDialog popDialog;
	    /**
	     * Shared by reference with mAdaper, so clearing or appending here followed by
	     * notifyDataSetChanged is what updates the visible rows.
	     */
	    private List<VhcIncomeDetail>allList;
	    private PullToRefreshListView lv_list; 
	    private VhcIncomeDetailAdapter mAdaper;
	    
    public static PayReceiptFragment newInstance() {
    	PayReceiptFragment newFragment = new PayReceiptFragment();
        return newFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	 // lv_list must be assigned before initData runs, because initListView and initIndicator
    	 // attach their listeners to it.
    	 View view = inflater.inflate(R.layout.activity_pay_list, container, false);
    	lv_list=(PullToRefreshListView) view.findViewById(R.id.lv_tran);
    	 // Created before any request can start, since RequestCallback.onStart shows it.
    	 popDialog = new PopDialog(getActivity());
    	 initData();
        return view;
    }
    
	  /**
	   * The list and adapter are created before initFilter registers the receiver, because a
	   * broadcast calls shuaxin, which clears allList and notifies mAdaper; this runs on every
	   * onCreateView, so each new view gets a fresh list and a fresh registration.
	   */
	  public void initData(){   	
	    	allList=new ArrayList<VhcIncomeDetail>();
			 mAdaper = new VhcIncomeDetailAdapter(getActivity(),allList);
	        initFilter();  
			initListView();
			myuser=MyUserManager.getInstance(getActivity()).getUser();
			
		}		
		
	    private void initListView(){	
	    	initIndicator();
			lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The clicked record's ord_id is passed to OrderTranActivity as the string
					// extra "orderid".
					VhcIncomeDetail order = (VhcIncomeDetail) parent.getItemAtPosition(position);
					    Bundle data=new Bundle();
					    data.putString("orderid",""+order.getOrd_id());
				        startActivity(OrderTranActivity.class,data); 
				}			
			});			
		}
	    
	    /**
	     * Copies the bundle into an explicit intent for the given class, then applies the slide-in
	     * transition on the host activity.
	     */
	    public <T> void startActivity(Class<T> class1,Bundle data){
	        Intent intent = new Intent();
	        intent.putExtras(data);
	        intent.setClass(getActivity(), class1);
	        startActivity(intent);
	        getActivity().overridePendingTransition(R.anim.right_in, R.anim.none_to);
	    }        
    
	    public void geVhcIncomeDetail(long id , boolean hasDialog) {
	    	   if(myuser!=null){
		        // Built with the user id and the cursor; hasDialog only decides whether
		        // RequestCallback shows popDialog.
		        VhcIncomeDetailRequest req = new VhcIncomeDetailRequest(myuser.getUserInfo().getUserId(),id);
		        req.put("type", type);
		       //已收款 流水
				ClientAPI.requestAPIServer(getActivity(), req.getMap(), new RequestCallback(hasDialog));
	    	   }
	    }
	    
	    /**
	     * 广播
	     */
	    private BroadcastReceiver mReceiver=new BroadcastReceiver(){

	        @Override
	        public void onReceive(Context context, Intent intent) {
	            String action=intent.getAction();
	            // Only the action added in initFilter is handled; it reloads from the first page
	            // without the dialog.
	            if("cn.wl01.car.refresh_tran_push".equals(action))
	            {
	            	shuaxin(false);
	            }
	          
	        }      
	    };
	    
        private void initFilter(){
        	IntentFilter mFilter=new IntentFilter();    	
            mFilter.addAction("cn.wl01.car.refresh_tran_push");  
     	    // Registered on the host activity, not the fragment, so onDestroyView has to unregister it
     	    // from the same activity.
     	    getActivity().registerReceiver(mReceiver, mFilter);
     	    
         }   
        @Override
        public void onStart() {
        	Log.d(TAG, "onStart");
        	super.onStart();
        	// Every start of the fragment, including a return from OrderTranActivity, reloads from
        	// the first page with the dialog shown.
        	shuaxin(true);
        }
        
    	@Override
    	public void onResume() {
    		Log.d(TAG, "onResume");
    		super.onResume();	
    	}
    	
    	/**
    	 * Example: with 20 rows loaded, the list is emptied and the adapter notified so the stale
    	 * rows vanish at once, start_index becomes 0 and page one is requested.
    	 */
    	private void shuaxin(boolean hasDialog){
    		allList.clear();
    		mAdaper.notifyDataSetChanged();
			start_index=0;	
			geVhcIncomeDetail(start_index,hasDialog);
    	}
    	
    	@Override
		public void onDestroyView() {
    		super.onDestroyView();
            if(mReceiver!=null){
            	// Undoes the registration made in initFilter on each onCreateView, using the same
            	// host activity.
            	getActivity().unregisterReceiver(mReceiver);
            }
    	}
        
    	/**
    	 * Empty data only shows a toast; otherwise the JSON is parsed with GsonUtils, and a null
    	 * or empty result leaves the list as it was.
    	 */
    	public void handlerMsg(String data){
    		if(TextUtils.isEmpty(data)){
                	//无更多信息
                	showToastShort("没有更多信息");
                }else{
                	Log.d(TAG, "receipt data="+data);
                	List<VhcIncomeDetail> list = GsonUtils.fromJsonList(data,VhcIncomeDetail.class);               	
                	if(list!=null&&list.size()>0){
                		allList.addAll(list);
                		 // On the first page the adapter is attached to the list; on later pages
                		 // it is already attached and only needs a notify.
                		 if(start_index==0){
                	  		 lv_list.setAdapter(mAdaper);
                		 }else{
                			 mAdaper.notifyDataSetChanged();
                		 }
                	}
                }
    	}
    	
    	/**
    	 * A null or empty message, for example a missing server description, shows nothing.
    	 */
    	public void showToastShort(String msg) {
    		Toast mToast = null;
    		if (!TextUtils.isEmpty(msg)) {
    			if (mToast != null) {
    				mToast.cancel();
    			}
    			mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
    			mToast.show();
    		}
    	}
    	
    	private void initIndicator() {
            // The start proxy labels the pull-down (refresh) header and the end proxy below labels
            // the pull-up (load more) footer.
            ILoadingLayout startLabels = lv_list.getLoadingLayoutProxy(true, false);
            startLabels.setPullLabel(getString(R.string.research_goods_pull_down));
            startLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));
            startLabels.setReleaseLabel(getString(R.string.research_goods_pull_release));

            ILoadingLayout endLabels = lv_list.getLoadingLayoutProxy(false, true);
            endLabels.setPullLabel(getString(R.string.research_goods_pull_up));
            endLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));
            endLabels.setReleaseLabel(getString(R.string.research_goods_pull_release_more));

            lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                	shuaxin(false);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                	// Example: if the last row has ord_id 1532, start_index becomes 1532 and is
                	// sent as the cursor; with no rows there is nothing to page from, so the
                	// animation is ended here because no callback will end it.
                	if(allList.size()>0){
                		start_index=allList.get(allList.size()-1).getOrd_id();
     				   geVhcIncomeDetail(start_index,false);
                     }else{   
                     	lv_list.onRefreshComplete();
                     }
                }
            });
            
            // Same paging as pull-up, but with an empty list it simply does nothing.
            lv_list.setOnPMoreListener(new PullToRefreshListView.PMoreListener() {
     			@Override
     			public void onMoreListener() {
     				//查看更多
     				if(allList.size()>0){
     					start_index=allList.get(allList.size()-1).getOrd_id();
     				   geVhcIncomeDetail(start_index,false);
     				}
     			}
     		});
        }     
    	
           /**
            * Inner class so it can reach the fragment's popDialog, lv_list and handlerMsg; one
            * instance is made per request.
            */
           class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
        	
    		private boolean hasDialog = false;

    		public RequestCallback(boolean hasDialog) {
    			super();
    			this.hasDialog = hasDialog;
    		}

    		@Override
    		public void onStart() {
    			if (hasDialog) {
    				// Only the onStart load passes true; pull and broadcast refreshes rely on the
    				// list's own indicator.
    				popDialog.show(getActivity());
    			}
    		}

    		@Override
    		public void onSuccess(String response) {
    			BaseResponse res = new BaseResponse(response);
    			// Both a true flag and code 200 are needed before the data is used; anything else
    			// shows the server's description.
    			if (res.getFlag() && res.getCode() == 200) {
    				handlerMsg(res.getData());
    			}else {
    				// 获取失败
    				showToastShort(res.getDescription());
    			}
    		}

    		@Override
    		public void onFailure(int code, String msg) {
    		   // Routes an empty string through handlerMsg's empty branch, then shows the network
    		   // timeout message.
    		   handlerMsg("");
    		    showToastShort(getString(R.string.net_timeout_error));	    
    		}

    		@Override
    		public void onFinish() {
    			// Runs for both outcomes, hiding the dialog even if it was never shown and
    			// stopping either pull animation.
    			popDialog.hide();
    			lv_list.onRefreshComplete();
    		}
    	}


}
