/*
 * Runs the main tabbed screen: a FragmentTabHost with one tab per MainTab value, plus start-up
 * checks and background refreshes. A pending-tip request is sent through a debounced Handler
 * message, which is triggered on start, on tab change and by the refreshtips broadcast; its result
 * badges the ROB_GOODS tab and updates MeFragment. On each resume, the clipboard is scanned for a
 * $-delimited share code; a decoded code triggers a share-detail request whose order is shown in
 * GetShareDialog, which then leads to login or to OrderActivity. initData handles the first-login
 * driver check, the vehicle status request, clearing notifications and a login prompt. Exiting
 * with the back key takes two presses within two seconds.
 */
package com.brimerio.ghy.vhc;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.GetShareDetailRequest;
import com.brimerio.ghy.vhc.common.http.request.GetVhcStatusRequest;
import com.brimerio.ghy.vhc.common.http.request.PendingTipRequest;
import com.brimerio.ghy.vhc.common.util.AckAlarm;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.ShareUtil;
import com.brimerio.ghy.vhc.common.util.StringUtils;
import com.brimerio.ghy.vhc.common.widget.TabIndicator;
import com.brimerio.ghy.vhc.common.widget.TipPopupWindow;
import com.brimerio.ghy.vhc.common.widget.dialog.CustomDialog1;
import com.brimerio.ghy.vhc.common.widget.dialog.GetShareDialog;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVActivitys;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVUsers;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.engine.VhcStatusManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.MainTab;
import com.brimerio.ghy.vhc.entity.PendingTip;
import com.brimerio.ghy.vhc.entity.ShareOrder;
import com.brimerio.ghy.vhc.entity.VhcStatus;
import com.brimerio.ghy.vhc.fragment.MeFragment;
import com.brimerio.ghy.vhc.module.carordriver.DriverResearchActivity;
import com.brimerio.ghy.vhc.module.im.Notifications;
import com.brimerio.ghy.vhc.module.order.OrderActivity;
import com.umeng.socialize.UMShareAPI;

/**
 * 功能:主页
 *
 */
public class HomeActivity extends BaseActivity
        implements TabHost.OnTabChangeListener {
    /**
     * Set up in initTabHost against the homeTabContent container; initTab and getPendingTip both
     * depend on it.
     */
    private FragmentTabHost mTabHost;
    /**
     * Order count from the last successful pending-tip response; it stays 0 until one arrives.
     */
    private int mOrderTipCount;
    private TipPopupWindow tipPopupWindow;
    private VhcStatus vhcStatus;
    /**
     * Created in initUI and read in onStart, so it has to exist before the first onStart.
     */
    private KVActivitys kvAct;
    private CustomDialog1 dialog1;
    private GetShareDialog getShareDialog;
    private LocationClient mLocationClient;
    private int lastIndex = 0;

    public int getmOrderTipCount() {

        return mOrderTipCount;
    }

    @Override
    public void createActivity(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_home);
    }

    @Override
    public void initUI() {
        // initTabHost must come first, because initTab adds tabs to the host it sets up.
        initTabHost();
        initTab();
        kvAct = new KVActivitys(this);
        dialog1 = new CustomDialog1(this);
        getShareDialog = new GetShareDialog(this);
        tipPopupWindow = new TipPopupWindow(this);
        // Tapping a share order opens OrderActivity for a logged-in user; otherwise it asks for
        // login, passing the order id and a from_share marker only when the id is non-empty.
        getShareDialog.setOnClickDetailListener(new GetShareDialog.OnClickShareListener() {
            @Override
            public void onClickShare(ShareOrder order) {
                getShareDialog.dismiss();
                // The user is read again at tap time, so a login that happened after the activity
                // started is seen here.
                myuser = MyUserManager.getInstance(HomeActivity.this).getUser();
                if (myuser == null) {
                    if (!TextUtils.isEmpty(order.getId())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("orderid", order.getId());
                        bundle.putString("comefrom", "from_share");
                        needLogin(bundle);
                    } else {
                        needLogin();
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderid", order.getId());
                    bundle.putInt("orderfrom", 2);
                    bundle.putBoolean("is_opt_price", false);
                    startActivity(OrderActivity.class, bundle);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // getTOHOME returns two flags: index 0 requests a network check and index 1 a GPS check. A
        // flag is reset to 0 only when its dialog is actually shown, so a flag whose condition is
        // fine stays set for the next start; e.g. {1,0} with no connection shows the network
        // dialog and saves {0,0}.
        int[] toHomes = kvAct.getTOHOME();
        if (toHomes[0] == 1) {
            // A result of 0 from checkNetworkConnection is handled as having no connection.
            if (DeviceUtils.checkNetworkConnection(this) == 0) {
                showNetDialog();
                kvAct.saveTOHOME(0, toHomes[1]);
            }
        }
        if (toHomes[1] == 1) {
            if (!DeviceUtils.isOPenGps(this)) {
                showGpsDialog();
                kvAct.saveTOHOME(toHomes[0], 0);
            }
        }
        // Every start also schedules a pending-tip refresh, 500 ms later.
        refreshPendingTip();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking on every resume picks up share codes copied in other apps while this one was in
        // the background.
        listenerClipBoard();
    }

    @Override
    public void initData() {
        // Starts the ack broadcast before any user check, so it runs even when nobody is logged
        // in.
        AckAlarm.startAckBroadcast(this, 60, "com.brimerio.ghy.vhc.receiver.ACK", 2000, 0);
        // On a first login the user is asked to confirm the driver; both buttons end in
        // getVhcStatus, and "other driver" also opens DriverResearchActivity with status 1. If a
        // first-login user has no driver, no status request is made. A returning user goes
        // straight to getVhcStatus, and with no user neither branch runs.
        if (myuser != null && myuser.isFirstLogin()) { //首次登录
            // The flag is cleared before the dialog opens, so this user object will not show the
            // confirmation again.
            myuser.setFirstLogin(false);
            // 确认当前登录的是哪台司机
            if (myuser.getcDriver() != null) {
                dialog1.showDialog2("请确认司机", "当前登录司机：" + myuser.getcDriver().getDriverName() + "，手机号 " + myuser.getcDriver().getMobile(),
                        "其他司机", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();
                                //其他司机
                                Bundle bundle = new Bundle();
                                bundle.putInt("status", 1);
                                startActivity(DriverResearchActivity.class, bundle);
                                getVhcStatus();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();
                                getVhcStatus();
                            }
                        });
            }
        } else if (myuser != null && !myuser.isFirstLogin()) {
            getVhcStatus();
        }
        if (myuser != null) {
            getGps();
        }
        // clearNoticse returns when no one is logged in and checkLogin returns when someone is, so
        // exactly one of the two does any work.
        clearNoticse();
        checkLogin();
    }

    /**
     * For a logged-out user only: shows a confirm dialog whose button starts login and then hides
     * the dialog.
     */
    private void checkLogin() {
        if (myuser != null) return;
        tish_dialog.setButtonRight("确定");
        showConfirmDialog("未登录", "登录后即可抢单，是否现在登录？", new View.OnClickListener() {// 去登录
            @Override
            public void onClick(View v) {
                needLogin();
                hideDialog();
            }
        });
    }

    //清除所有的通知栏信息
    private void clearNoticse() {
        if (myuser == null) return;
        KVUsers kvUsers = new KVUsers(this);
        String s = kvUsers.getNoticeS();
        if (!s.equals("")) {
            String[] ss = s.split(",");
            if (ss != null) {
                for (String sss : ss) {
                    if (StringUtils.isNumber(sss)) {
                        Notifications.cancelNotifyId(this, Integer.parseInt(sss));
                    }
                }
            }
        }
        kvUsers.delNoticeS();
    }

    /**
     * Needs a user with user info. A response with a true flag stores the VhcStatus and then calls
     * VhcStatusManager.openActivity; a false flag shows the timeout string, and a network failure
     * is silent.
     */
    private void getVhcStatus() {
        if (myuser == null || myuser.getUserInfo() == null) return;
        ClientAPI.requestAPIServer(this, new GetVhcStatusRequest(myuser.getUserInfo().getVhcId()).getMap(),
                new ClientAPIAbstract.MyHttpRequestCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String tag) {
                        BaseResponse baseResponse = new BaseResponse(tag);
                        if (baseResponse.getFlag()) {
                            VhcStatus vhcStatus = baseResponse.getObj(VhcStatus.class);
                            // The status goes into VhcStatusManager first; openActivity is given
                            // only the activity, not the status.
                            VhcStatusManager.setVs(vhcStatus);
                            VhcStatusManager.openActivity(HomeActivity.this);
                        } else {
                            showToastShort(getString(R.string.net_timeout_error));
                        }
                    }

                    @Override
                    public void onFailure(int code, String tag) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Time of the last back press that showed the exit hint; 0 means there has been none yet.
     */
    private long exit_time = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press, or any press 2000 ms or more after the hint, shows the hint and
            // restarts the window; e.g. presses at 0 s and 1.5 s exit, while presses at 0 s and
            // 2.5 s only show the hint again. Returning here without calling super keeps the
            // default back handling from running for that press.
            if (exit_time <= 0 || System.currentTimeMillis() - exit_time >= 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exit_time = System.currentTimeMillis();// 更新时间
                return false;
            } else {
                // A second press inside the window finishes every activity through iActManage,
                // then falls through to super.
                iActManage.finishAll();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
    }

    private void initTabHost() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.homeTabContent);
        mTabHost.setOnTabChangedListener(this);
    }

    private void initTab() {
        // Each tab's tag is its fragment class's simple name, which getPendingTip relies on to
        // find MeFragment. Tabs are added in MainTab.values() order, so ROB_GOODS.getIdx must
        // equal that tab's position in this loop.
        for (MainTab maintab : MainTab.values()) {
            TabHost.TabSpec s = mTabHost.newTabSpec(maintab.getClz().getSimpleName());
            TabIndicator view = new TabIndicator(this);
            view.setMyText(maintab.getResIcon(), maintab.getResName());
            s.setIndicator(view);
            mTabHost.addTab(s, maintab.getClz(), null);
        }
        mTabHost.getTabWidget().setDividerDrawable(null);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Every tab switch requests fresh badge counts.
        refreshPendingTip();
    }

    /**
     * Only the refreshtips action triggers a refresh; the receiver is registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.brimerio.ghy.vhc.refreshtips".equals(action)) {
                refreshPendingTip();
            }
        }
    };

    /**
     * Debounces the request: any queued message 0 is removed before a new one is posted 500 ms
     * out. A burst of triggers, such as onStart followed quickly by a tab change, therefore gives
     * a single getPendingTip call, 500 ms after the last trigger.
     */
    private void refreshPendingTip() {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 500);
    }

    private void getPendingTip() {
        if (myuser == null || myuser.getUserInfo() == null) return;
        ClientAPI.requestAPIServer(this, new PendingTipRequest(myuser.getUserInfo().getUserId()).getMap(),
                new ClientAPIAbstract.MyHttpRequestCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String tag) {
                        BaseResponse response = new BaseResponse(tag);
                        // A true flag and code 200 are both required before the data is parsed.
                        if (response.getFlag() && response.getCode() == 200) {
                            PendingTip pendingTip = GsonUtils.fromJson(response.getData(), PendingTip.class);
                            if (pendingTip != null) {
                                // The badge shows the recommend count when it is positive (e.g. 3
                                // shows "3") and is hidden at 0 or below.
                                TabIndicator tab = (TabIndicator) mTabHost.getTabWidget().getChildTabViewAt(MainTab.ROB_GOODS.getIdx());

                                if (pendingTip.getRecommand() > 0) {
                                    tab.getTv_msgnum().setVisibility(View.VISIBLE);
                                    tab.getTv_msgnum().setText(String.valueOf(pendingTip.getRecommand()));
                                } else {
                                    tab.getTv_msgnum().setVisibility(View.GONE);
                                }

                                // Stored even when MeFragment does not exist yet, which keeps
                                // getmOrderTipCount current.
                                mOrderTipCount = pendingTip.getOrder();
                                // Found by the simple-name tag set in initTab; this is null until
                                // that tab's fragment has been created.
                                MeFragment meFragment = (MeFragment) getSupportFragmentManager().findFragmentByTag
                                        (MeFragment.class.getSimpleName());
                                if (meFragment != null) {
                                    meFragment.setOrderTip(mOrderTipCount > 0);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String tag) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Every message, whatever its what value, runs getPendingTip; refreshPendingTip is what posts
     * them, with what 0.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            getPendingTip();
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle persistentState) {

    }

    /**
     * 剪切板里面的码
     */
    private void listenerClipBoard() {

        final ClipboardManager mClipboard = (ClipboardManager) this.getSystemService(this.CLIPBOARD_SERVICE);

        // Each early return here leaves the clipboard untouched.
        if (mClipboard == null) {
            return;
        }
        if (!mClipboard.hasPrimaryClip()) {
            return;
        }
        ClipDescription clipDescription = mClipboard.getPrimaryClipDescription();
        if (!clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            return;
        }
        ClipData.Item item = mClipboard.getPrimaryClip().getItemAt(0);

        if (item.getText() != null) {
            String needCopyShareInfo = item.getText().toString();

//            (姓名+电话+上面的信息）$目的口$联系方式$编码$
            int index1 = needCopyShareInfo.lastIndexOf("$");//倒数第一个$的下标
            if (index1 != -1) {
                String needCopyShareInfo2 = needCopyShareInfo.substring(0, index1);
                int index2 = needCopyShareInfo2.lastIndexOf("$");//倒数第二个$的下标
                if (index2 != -1) {
                    String needShareInfoStr = needCopyShareInfo2.substring(index2 + 1);
                    // The decoded string has to split into exactly two comma parts: the first is
                    // passed as crc and the second as orderNo.
                    String info = ShareUtil.decodeOrder(needShareInfoStr);
                    if (info != null) {
                        String[] infos = info.split(",");
                        if (infos.length == 2)
                            getShareInfo(mClipboard, infos[0], infos[1]);
                    }

                }
            }
        }
    }

    /**
     * mClipboard is passed in so that a successful lookup can clear it.
     */
    private void getShareInfo(final ClipboardManager mClipboard, String crc, String orderNo) {
        ClientAPI.requestAPIServer(this, new GetShareDetailRequest(crc, orderNo).getMap(),
                new ClientAPIAbstract.MyHttpRequestCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String tag) {
                        BaseResponse response = new BaseResponse(tag);
                        if (response.getFlag()) {
                            if (!TextUtils.isEmpty(response.getData())) {
                                hideDialog();
                                // Clearing the clipboard after a hit stops the same code from
                                // reopening the dialog on every later onResume; after a failed
                                // lookup the code stays and is tried again on the next resume.
                                mClipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
                                ShareOrder shareOrder = GsonUtils.fromJson(response.getData(), ShareOrder.class);
                                getShareDialog.setShareMessage(shareOrder);
                                getShareDialog.show();
                            }

                        }

                    }

                    @Override
                    public void onFailure(int code, String tag) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }


    private void showGpsDialog() {
        dialog1.showDialog("设置GPS", "请在 设置 > 定位服务 中打开定位", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DeviceUtils.openGPS runs before the dialog is dismissed; showNetDialog follows
                // the same pattern with openWifi.
                DeviceUtils.openGPS(HomeActivity.this);
                dialog1.dismiss();
            }
        });
    }

    private void showNetDialog() {
        dialog1.showDialog("设置网络", "请在 设置 > 移动网络 中开启网络", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.openWifi(HomeActivity.this);
                dialog1.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so that share flows started from this activity get their
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brimerio.ghy.vhc.refreshtips");
        // Registration here pairs with unregisterReceiver at the start of onDestroy, which limits
        // refreshtips handling to the activity's lifetime.
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
        UMShareAPI.get(this).release();
    }
}
