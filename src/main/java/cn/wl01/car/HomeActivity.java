package cn.wl01.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.GetVhcStatusRequest;
import cn.wl01.car.common.http.request.PendingTipRequest;
import cn.wl01.car.common.util.AckAlarm;
import cn.wl01.car.common.util.DeviceUtils;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.util.StringUtils;
import cn.wl01.car.common.widget.TabIndicator;
import cn.wl01.car.common.widget.dialog.CustomDialog1;
import cn.wl01.car.db.sharedpreferences.KVActivitys;
import cn.wl01.car.db.sharedpreferences.KVUsers;
import cn.wl01.car.engine.VhcStatusManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.PendingTip;
import cn.wl01.car.entity.VhcStatus;
import cn.wl01.car.fragment.FirstFragment;
import cn.wl01.car.fragment.GoodsFragment;
import cn.wl01.car.fragment.MeFragment;
import cn.wl01.car.fragment.ServiceFragment;
import cn.wl01.car.module.carordriver.DriverReseachActivity;
import cn.wl01.car.module.im.Notifications;
import cn.wl01.car.module.order.OrderTranListFragment;

import com.brimerio.ghy.vhc.R;

public class HomeActivity extends BaseActivity implements TabHost.OnTabChangeListener {

    private FragmentTabHost mTabHost;

    private TabIndicator m0;
    private TabIndicator m1;
    private TabIndicator m2;
    private TabIndicator m3;
    private TabIndicator m4;

    /**
     * Index of the highlighted tab, 0 to 4 in initTab order; onTabChanged returns here when a tab
     * needs login.
     */
    private int lastIndex = 0;
    /**
     * Time of the last back press that showed the exit toast; 0 means none yet.
     */
    private long exit_time = 0;
    private KVActivitys kvAct;
    private CustomDialog1 dialog1;
    private VhcStatus vhcStatus;
    @Override
    public void onClick(View view) {

    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home);
    }

    /**
     * Order matters: the tab host must be set up and the indicators built before tabs are added
     * and tab 0 is highlighted.
     */
    @Override
    public void initUI() {
        initTabHost();
        initIndicator();
        initTab();
        showTxIcon(0);
        // kvAct is read in onStart, so it must be created here before onStart runs.
        kvAct=new KVActivitys(this);
        dialog1=new CustomDialog1(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Two one-shot flags: [0] for the network prompt, [1] for the GPS prompt. Each one is
        // cleared only after its dialog is shown, keeping the other one as it is.
        int count[]=kvAct.getTOHOME();
        if(count[0]==1){
            if(DeviceUtils.checkNetworkConnection(this)==0){
                showNetDialog();
                kvAct.saveTOHOME(0,count[1]);
            }
        }
        if(count[1]==1){
            if(!DeviceUtils.isOPenGps(this)){
                showGpsDialog();
                kvAct.saveTOHOME(count[0],0);
            }
        }
        // Also refreshes the badges each time the screen becomes visible again.
        refreshPendingTip();
    }
    @Override
    public void initData() {
        AckAlarm.startAckBroadcast(this,30,"cn.wl01.car.receiver.ACK",2000);
        // On first login the driver must confirm who is logged in; both buttons go on to fetch the
        // vehicle status, and one also opens the driver search screen.
        if(myuser!=null&&myuser.isFirstLogin())
        {
            myuser.setFirstLogin(false);
            dialog1.showDialog2("请确认司机",
                    "当前登录司机："+myuser.getcDriver().getDriverName()+"，手机号 "+myuser.getcDriver().getMobile(),
                    "其他司机","确定",new View.OnClickListener(){

                        @Override
                        public void onClick(View view) {
                            dialog1.dismiss();
                            Bundle data=new Bundle();
                            data.putInt("status",1);
                            startActivity(DriverReseachActivity.class,data);
                            getVhcStatus();
                        }
                    },new View.OnClickListener(){

                        @Override
                        public void onClick(View view) {
                            dialog1.dismiss();
                            getVhcStatus();
                        }
                    });
        }else if(myuser!=null&&!myuser.isFirstLogin())
        {
            getVhcStatus();
        }
        clearNoticse();
        checkLogin();
    }
    //判断是否登录
    private void checkLogin() {
        if(myuser==null){
            tish_dialog.setButtonRight("确定");
            showConfirmDialog("未登录","登录后即可抢单，是否现在登录？", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    needLogin();
                    hideDialog();
                }
            });
        }
    }

    /**
     * Stored ids are comma-separated; any non-numeric part is skipped. For example, "3,abc,7"
     * cancels notifications 3 and 7. The stored list is deleted whenever a user is logged in, even
     * if it is empty.
     */
    private void clearNoticse(){
        if(myuser!=null){
            KVUsers kvuse=new KVUsers(this);
            String temp=kvuse.getNoticeS();
            if(!temp.equals("")){
                String ids[]=temp.split(",");
                if(ids!=null){
                    for(String id:ids){
                        if(StringUtils.isNumber(id)){
                            Notifications.cancelNotifyId(this,Integer.parseInt(id));
                        }
                    }
                }
            }
            kvuse.delNoticeS();
        }
    }
    private void getVhcStatus(){
        // Without user info there is no vehicle id to ask about.
        if(myuser==null||myuser.getUserInfo()==null)
            return;
        GetVhcStatusRequest req=new GetVhcStatusRequest(myuser.getUserInfo().getVhcId());
        ClientAPI.requestAPIServer(this, req.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                BaseResponse res = new BaseResponse(response);
                // Both the flag and code 200 are needed; any other reply shows the timeout toast.
                if(res.getFlag()&&res.getCode()==200)
                {
                    VhcStatusManager.setVs(res.getObj(VhcStatus.class));
                    VhcStatusManager.openActivity(HomeActivity.this);
                }else {
                    showToastShort(getString(R.string.net_timeout_error));
                }
            }

            @Override
            public void onFailure(int httpCode, String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
    private void getPendingTip(){
        if(myuser==null||myuser.getUserInfo()==null)
            return;
        PendingTipRequest req=new PendingTipRequest(myuser.getUserInfo().getUserId());
        Log.i("gsapp","getPendingTip-begin--");
        ClientAPI.requestAPIServer(this, req.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {
            @Override
            public void onStart() {
                Log.i("gsapp","getPendingTip-onStart--");
            }

            @Override
            public void onSuccess(String response) {
                BaseResponse res = new BaseResponse(response);
                Log.i("gsapp","res---"+res.getFlag());
                // The recommend count badges the goods tab (m1) and the order count badges the
                // waybill tab (m2). A count of 0 or less hides that badge.
                if(res.getFlag()&&res.getCode()==200)
                {
                    PendingTip pendingTip= GsonUtils.fromJson(res.getData(),PendingTip.class);
                    if(pendingTip!=null){
                        if(pendingTip.getRecommand()>0){
                            m1.getTv_msgnum().setVisibility(View.VISIBLE);
                            m1.getTv_msgnum().setText(String.valueOf(pendingTip.getRecommand()));
                        }else {
                            m1.getTv_msgnum().setVisibility(View.GONE);
                        }
                        if(pendingTip.getOrder()>0){
                            m2.getTv_msgnum().setVisibility(View.VISIBLE);
                            m2.getTv_msgnum().setText(String.valueOf(pendingTip.getOrder()));
                        }else {
                            m2.getTv_msgnum().setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int httpCode, String errorMsg) {
                Log.i("gsapp","getPendingTip-onFailure--");
            }

            @Override
            public void onFinish() {
                Log.i("gsapp","getPendingTip-onFinish--");
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Exit needs two back presses less than 2000 ms apart. A press at t shows the toast; a
            // second press at t+1500 closes all activities, but one at t+2500 only shows the toast
            // again.
            if (exit_time <= 0 || System.currentTimeMillis() - exit_time >= 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exit_time = System.currentTimeMillis();
                // Returning false here leaves the first press unhandled by the activity.
                return b;
            } else {
                iActManage.finishAll();
            }
        }

        b = super.onKeyDown(keyCode, event);
        return b;
    }

    private void initTabHost() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Fragments are shown in homeTabContent. The tab host must be set up before addTab is
        // called.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.homeTabContent);

        mTabHost.setOnTabChangedListener(this);
    }

    private void initIndicator() {

        m0 = new TabIndicator(this);
        m0.setMyText(R.drawable.icon_first_nor, "首页");

        m1 = new TabIndicator(this);
        m1.setMyText(R.drawable.icon_goods_nor, "抢货");

        m2 = new TabIndicator(this);
        m2.setMyText(R.drawable.icon_order_nor, "运单");

        m3 = new TabIndicator(this);
        m3.setMyText(R.drawable.icon_service_nor, "服务");

        m4 = new TabIndicator(this);
        m4.setMyText(R.drawable.icon_my_nor, "我的");
    }

    /**
     * Each tab id is its fragment's simple class name, and onTabChanged matches on that name. The
     * order in which tabs are added sets the indexes 0 to 4 that showTxIcon and lastIndex use.
     */
    private void initTab() {
        TabHost.TabSpec firstSpec = mTabHost.newTabSpec(FirstFragment.class.getSimpleName());
        firstSpec.setIndicator(m0);
        mTabHost.addTab(firstSpec, FirstFragment.class, null);

        TabHost.TabSpec chatSpec = mTabHost.newTabSpec(GoodsFragment.class.getSimpleName());
        chatSpec.setIndicator(m1);
        mTabHost.addTab(chatSpec, GoodsFragment.class, null);

        TabHost.TabSpec contactSpec = mTabHost.newTabSpec(OrderTranListFragment.class.getSimpleName());
        contactSpec.setIndicator(m2);
        mTabHost.addTab(contactSpec, OrderTranListFragment.class, null);

        TabHost.TabSpec discoverSpec = mTabHost.newTabSpec(ServiceFragment.class.getSimpleName());
        discoverSpec.setIndicator(m3);
        mTabHost.addTab(discoverSpec, ServiceFragment.class, null);

        TabHost.TabSpec meSpec = mTabHost.newTabSpec(MeFragment.class.getSimpleName());
        meSpec.setIndicator(m4);
        mTabHost.addTab(meSpec, MeFragment.class, null);
    }

    /**
     * Resets every tab to grey first, so only the chosen tab stays blue. Values outside 0 to 4
     * leave all tabs grey.
     */
    public void showTxIcon(int no) {
        lastIndex = no;
        closeTxIcon();
        int colors = getResources().getColor(R.color.blue_0AA5F8);
        switch (no) {
            case 0:
                m0.setMyColors(colors);
                m0.setMyIconView(R.drawable.icon_fisrt_focus);;
                break;
            case 1:
                m1.setMyColors(colors);
                m1.setMyIconView(R.drawable.icon_goods_focus);
                break;
            case 2:
                m2.setMyColors(colors);
                m2.setMyIconView(R.drawable.icon_order_focus);
                break;
            case 3:
                m3.setMyColors(colors);
                m3.setMyIconView(R.drawable.icon_service_focus);
                break;
            case 4:
                m4.setMyColors(colors);
                m4.setMyIconView(R.drawable.icon_my_focus);
                break;
        }
    }

    public void closeTxIcon() {
        int colors = getResources().getColor(R.color.grey_bababa);

        m0.setMyIconView(R.drawable.icon_first_nor);
        m1.setMyIconView(R.drawable.icon_goods_nor);
        m2.setMyIconView(R.drawable.icon_order_nor);
        m3.setMyIconView(R.drawable.icon_service_nor);
        m4.setMyIconView(R.drawable.icon_my_nor);

        m0.setMyColors(colors);
        m1.setMyColors(colors);
        m2.setMyColors(colors);
        m3.setMyColors(colors);
        m4.setMyColors(colors);
    }

    @Override
    public void onTabChanged(String tabId) {
        if (FirstFragment.class.getSimpleName().equals(tabId)) {
            showTxIcon(0);
        } else if (GoodsFragment.class.getSimpleName().equals(tabId)) {
            // A logged-out user is sent to log in and the previous tab is selected again. That
            // re-selection calls this listener again, which highlights the previous tab.
            if(myuser==null){
                needLogin();
                mTabHost.setCurrentTab(lastIndex);
                return;
            }
            showTxIcon(1);
        } else if (OrderTranListFragment.class.getSimpleName().equals(tabId)) {
            if(myuser==null){
                needLogin();
                mTabHost.setCurrentTab(lastIndex);
                return;
            }
            showTxIcon(2);
        } else if (ServiceFragment.class.getSimpleName().equals(tabId)) {
            if(myuser==null){
                needLogin();
                mTabHost.setCurrentTab(lastIndex);
                return;
            }
            showTxIcon(3);
        } else if (MeFragment.class.getSimpleName().equals(tabId)) {
            showTxIcon(4);
        }

        // Badge counts are refreshed on every tab switch.
        refreshPendingTip();
    }

    private void refreshPendingTip(){
        // This debounce folds calls made within 500 ms into one request, so the start of the
        // activity, tab switches and broadcasts do not each cause a request.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0,500);
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            getPendingTip();
        }
    };

    private void showGpsDialog(){
        dialog1.showDialog("设置GPS","请在 设置 > 定位服务 中打开定位", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceUtils.openGPS(HomeActivity.this);
                dialog1.dismiss();
            }
        });
    }
    private void showNetDialog(){
        dialog1.showDialog("设置网络","请在 设置 > 移动网络 中开启网络", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceUtils.openWifi(HomeActivity.this);
                dialog1.dismiss();
            }
        });
    }

    // 接收刷新红点提示的广播
    private  BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          String  action = intent.getAction();
          // Only this action is acted on; it must match the action registered in onCreate.
          if ("com.brimerio.ghy.vhc.refreshtips".equals(action)){
              refreshPendingTip();
          }


        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.brimerio.ghy.vhc.refreshtips");
        // Registered for the whole life of the activity; it is paired with the unregister call in
        // onDestroy.
        registerReceiver(mReceiver,mFilter);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver cannot outlive the activity.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
