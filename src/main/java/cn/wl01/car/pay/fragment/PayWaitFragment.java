/*
 * Shows a pull-to-refresh, paged list of the current user's income detail records of request type
 * 2, opening a record's order details on tap. onCreateView inflates the list and calls initData,
 * which creates the shared list and adapter, registers a refresh broadcast receiver on the host
 * activity, sets up the list listeners and reads the user. onStart, the broadcast and pull-down
 * reload through shuaxin, which clears the list, resets start_index to 0 and fetches page one.
 * Pull-up and the "more" listener fetch further pages keyed by the last loaded record's order id.
 * Responses flow through RequestCallback into handlerMsg, and onFinish hides the dialog and stops
 * the refresh animation.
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
 * 待支付
 *
 */
public class PayWaitFragment extends Fragment{

	    private static final String TAG = PayReceiptFragment.class.getSimpleName();
	    /**
	     * Read in initData; geVhcIncomeDetail silently does nothing while it is null.
	     */
	    public MyUser myuser;	    	 
		private List<VhcIncomeDetail> allList ;//流水详情
	    private int type = 2;//待支付
		/**
		 * 0 marks the first page; after paging it holds the ord_id of the last row, and handlerMsg
		 * checks it for 0 to decide how to refresh the list.
		 */
		private long start_index = 0;//分页的开始流水号
	    private PullToRefreshListView lv_list; 
	    /**
	     * Backed by allList itself, so list changes plus notifyDataSetChanged drive what the list
	     * view shows.
	     */
	    private VhcIncomeDetailAdapter mAdaper;
	    protected PopDialog popDialog;
		
	    public static PayWaitFragment newInstance() {
	    	PayWaitFragment newFragment = new PayWaitFragment();
	        return newFragment;
	    }
	    
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	    	 View view = inflater.inflate(R.layout.activity_pay_list, container, false);
	    	// Must be set before initData, since initListView and initIndicator install listeners
	    	// on it.
	    	lv_list=(PullToRefreshListView) view.findViewById(R.id.lv_tran);

	    	 // Made before any request, because RequestCallback.onStart may show it.
	    	 popDialog = new PopDialog(getActivity());
	    	 initData();
	        return view;
	    }
	    
		/**
		 * allList and mAdaper exist before the receiver is registered, since a broadcast calls
		 * shuaxin, which uses both; each onCreateView repeats this with a new list and a new
		 * registration.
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
					// The tapped record's ord_id is handed to OrderTranActivity as the string
					// extra "orderid".
					VhcIncomeDetail order = (VhcIncomeDetail) parent.getItemAtPosition(position);
					    Bundle data=new Bundle();
					    data.putString("orderid",""+order.getOrd_id());
				        startActivity(OrderTranActivity.class,data); 
				}			
			});			
		}
	    
	    /**
	     * Puts the bundle on an explicit intent for class1, starts it, then plays the slide-in
	     * transition on the host activity.
	     */
	    public <T> void startActivity(Class<T> class1,Bundle data){
	        Intent intent = new Intent();
	        intent.putExtras(data);
	        intent.setClass(getActivity(), class1);
	        startActivity(intent);
	        getActivity().overridePendingTransition(R.anim.right_in, R.anim.none_to);
	    }        
    
	    /**
	     * The request carries the user id, the cursor and the type, as in PayReceiptFragment.
	     */
	    public void geVhcIncomeDetail(long id, boolean hasDialog) {
	    	   // The user check is the only guard; the cursor id is sent as given, 0 for the first
	    	   // page.
	    	   if(myuser!=null){
		        VhcIncomeDetailRequest req = new VhcIncomeDetailRequest(myuser.getUserInfo().getUserId(),id);
		        req.put("type", type);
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
	            // Reacts only to the action registered in initFilter, reloading page one without
	            // the dialog.
	            if("cn.wl01.car.refresh_tran_push".equals(action))
	            {
	            	shuaxin(false);
	            }
	          
	        }      
	    };
	    
        private void initFilter(){
        	IntentFilter mFilter=new IntentFilter();    	
            mFilter.addAction("cn.wl01.car.refresh_tran_push");  
     	    // The receiver is registered on the host activity; onDestroyView unregisters it from that
     	    // same activity.
     	    getActivity().registerReceiver(mReceiver, mFilter);
     	    
         }   
        
        @Override
        public void onStart() {
        	super.onStart();
        	// Each start, including a return from the order screen, reloads the first page with
        	// the dialog.
        	shuaxin(true);
        }
        
    	@Override
    	public void onResume() {
    		super.onResume();	
    	}
    	
    	/**
    	 * Example: with 15 rows shown, the list is cleared and notified so the old rows disappear,
    	 * start_index resets to 0 and page one is requested.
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
            	// Matches the registerReceiver call in initFilter, on the same host activity.
            	getActivity().unregisterReceiver(mReceiver);
            }
    	}
        
    	/**
    	 * Empty data shows a toast; otherwise parsed JSON records are appended, and a null or
    	 * empty parse changes nothing.
    	 */
    	public void handlerMsg(String data){
    		if(TextUtils.isEmpty(data)){
                	//无更多信息
                	showToastShort("没有更多信息");
                }else{
                	Log.d(TAG, "wait data="+data);
                	List<VhcIncomeDetail> list = GsonUtils.fromJsonList(data,VhcIncomeDetail.class);               	
                	if(list!=null&&list.size()>0){
                		allList.addAll(list);
                		 // First page attaches the adapter to the list; later pages only notify
                		 // the adapter that is already attached.
                		 if(start_index==0){
                	  		 lv_list.setAdapter(mAdaper);
             		 }else{
             			 mAdaper.notifyDataSetChanged();
             		 }
                	}
                }
    	}
    	
    	/**
    	 * Null or empty messages, such as a missing server description, are not shown.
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
            // Labels for the pull-down header that triggers a full refresh; the end proxy below
            // labels the pull-up footer that loads more.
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
                	// Example: if the last row has ord_id 870, start_index becomes 870 and is sent
                	// as the cursor; with no rows no request is made, so the animation is ended
                	// directly.
                	if(allList.size()>0){
                		start_index=allList.get(allList.size()-1).getOrd_id();
     				   geVhcIncomeDetail(start_index,false);
                     }else{   
                     	lv_list.onRefreshComplete();
                     }
                }
            });
            
            // Pages exactly like pull-up, but does nothing when the list is empty.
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
            * Non-static inner class so callbacks can use the fragment's dialog, list and
            * handlerMsg; a new instance accompanies each request.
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
    				// Only the onStart load asks for the dialog; other reloads show the list's
    				// pull indicator instead.
    				popDialog.show(getActivity());
    			}
    		}

    		@Override
    		public void onSuccess(String response) {
    			BaseResponse res = new BaseResponse(response);
    			// The data is used only when the flag is true and the code is 200; otherwise the
    			// server's description is shown.
    			if (res.getFlag() && res.getCode() == 200) {
    				handlerMsg(res.getData());
    			}else {
    				// 获取失败
    				showToastShort(res.getDescription());
    			}
    		}

    		@Override
    		public void onFailure(int code, String msg) {
    		   // An empty string takes handlerMsg's empty branch before the network timeout
    		   // message is shown.
    		   handlerMsg("");
    		    showToastShort(getString(R.string.net_timeout_error));	    
    		}

    		@Override
    		public void onFinish() {
    			// Called after success or failure, hiding the dialog even if unused and ending
    			// whichever pull animation is running.
    			popDialog.hide();
    			lv_list.onRefreshComplete();
    		}
    	}

}
