/*
 * Screen for adding an authorized route: the user picks one start city and one or more destination
 * cities, then saves them against the record whose id arrives in the intent extras. Region data
 * loads on a worker thread and returns to the main thread through a weakly held Handler, which
 * gives the same list to both the start and end fragments. The two fragments share one container
 * and are swapped by hiding one and showing the other, with the user-visible hint tracking which
 * one is active. The start city comes in through the public setSelectStartAddr. Destinations are
 * read at save time from the selection flags on the cities in the loaded list, then posted to the
 * server, and a successful response closes the screen.
 */
package com.brimerio.ghy.vhc.carnet;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.AddNewAccreditLineRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.engine.BaseInfoManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.DriverRegion;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新增授权路线
 */
public class AddNewAccreditLineActivity2 extends BaseActivity {

    private FragmentManager fm;
    private FrameLayout fl_container;
    private TextView tv_start_address;
    private TextView tv_end_address;
    private TextView tv_title_bar_title;
    private TextView tv_title_bar_save;
    private ImageView bt_title_bar_cancel;
    private TextView tv_title_bar_cancel_lab;
    private StartAddressFragment startAddrFragment;
    private EndAddressFragment endAddrFragment;
    /**
     * Stays null until setSelectStartAddr runs; addNewLines refuses to save while it is null.
     */
    private DriverRegion.DriverCity startAddress;
    /**
     * Written by the worker thread in getCityData and read on the main thread in handleMessage and
     * addNewLines; it is null until the load finishes.
     */
    private List<DriverRegion> dataList;
    private MyHandler myHandler;
    /**
     * Taken from the "id" extra and stays 0 when there are no extras; it is sent as a string in
     * the save request.
     */
    private long id;

    /**
     * Holds the activity only weakly, so a message still queued does not keep a finished activity
     * in memory; messages arriving after the activity is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<AddNewAccreditLineActivity2> reference;

        private MyHandler(AddNewAccreditLineActivity2 activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference != null && reference.get() != null) {
                reference.get().handleMessage(msg);
            }
        }
    }

    /**
     * The only message code is 0, which getCityData posts once the regions are loaded. The first
     * region is marked selected before both fragments get the same list; a null or empty list
     * skips the mark but is still passed on.
     */
    private void handleMessage(Message msg) {
        if (msg.what == 0) {
            if (dataList != null && dataList.size() > 0) {
                dataList.get(0).setSelected(true);
            }
            startAddrFragment.setCityData(dataList);
            endAddrFragment.setCityData(dataList);
        }
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_new_accredit_line2);
    }

    @Override
    public void initUI() {
        // Must exist before getCityData's thread posts to it.
        myHandler = new MyHandler(this);
        fl_container = (FrameLayout) findViewById(R.id.fl_container);
        tv_start_address = (TextView) findViewById(R.id.tv_start_address);
        tv_end_address = (TextView) findViewById(R.id.tv_end_address);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_title.setText("添加授权路线");
        tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
        tv_title_bar_save.setVisibility(View.VISIBLE);
        tv_title_bar_save.setText("保存");
        tv_title_bar_save.setOnClickListener(this);
        bt_title_bar_cancel = (ImageView) findViewById(R.id.bt_title_bar_cancel);
        bt_title_bar_cancel.setOnClickListener(this);
        tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
        tv_title_bar_cancel_lab.setOnClickListener(this);

        startAddrFragment = new StartAddressFragment();
        endAddrFragment = new EndAddressFragment();
        fm = getSupportFragmentManager();
        // Both fragments are added once into the same container, with the end fragment hidden so
        // the start tab shows first.
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fl_container, startAddrFragment);
        transaction.add(R.id.fl_container, endAddrFragment);
        transaction.hide(endAddrFragment);
        transaction.show(startAddrFragment);
        transaction.commit();
        // The hints mirror which fragment is shown; changeFragment reads them to decide whether a
        // swap is needed.
        endAddrFragment.setUserVisibleHint(false);
        startAddrFragment.setUserVisibleHint(true);
        tv_start_address.setTextColor(Color.parseColor("#ffb923"));
        tv_start_address.setOnClickListener(this);
        tv_end_address.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // getLong returns 0 when the key is missing.
            id = bundle.getLong("id");
        }

        getCityData();
    }

    /**
     * 在子线程中获取地区数据，完成后通知handler
     */
    private void getCityData() {
        // The region lookup runs off the main thread; its result reaches the fragments only
        // through message 0 on the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                dataList = BaseInfoManager.getDriverRegion(AddNewAccreditLineActivity2.this);
                myHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        // Repeat taps that come too quickly are ignored for every button on this screen.
        if(ClickUtils.isFastClick()){
            return;
        }
        switch (view.getId()) {
            case R.id.bt_title_bar_cancel:
            case R.id.tv_title_bar_cancel_lab:
                iActManage.finishActivity(this);
                break;
            case R.id.tv_end_address:
                tv_end_address.setTextColor(Color.parseColor("#ffb923"));
                tv_start_address.setTextColor(Color.parseColor("#999999"));
                changeFragment(endAddrFragment);
                break;
            case R.id.tv_start_address:
                tv_start_address.setTextColor(Color.parseColor("#ffb923"));
                tv_end_address.setTextColor(Color.parseColor("#999999"));
                changeFragment(startAddrFragment);
                break;
            case R.id.tv_title_bar_save:
                addNewLines();
                break;
        }
    }

    private void addNewLines() {
        // A result of 0 means there is no connection, so the save is aborted with a toast before
        // anything is checked or sent.
        if (DeviceUtils.checkNetworkConnection(this) == 0) {
            showToastShort(getString(R.string.net_timeout_error));
            return;
        }
        if (startAddress == null) {
            showToastLong("请选择始发地");
            return;
        }
        //遍历dataList，获取选择的终点
        List<DriverRegion.DriverCity> selectedList = new ArrayList<>();
        // Collects every city flagged isSelectEnd across all regions. For example, two regions
        // with one and two flagged cities give three entries.
        for (DriverRegion region : dataList) {
            List<DriverRegion.DriverCity> citys = region.getCitys();
            for (DriverRegion.DriverCity city : citys) {
                if(city.isSelectEnd()){
                    selectedList.add(city);
                }
            }
        }
        if (selectedList.size() == 0) {
            showToastLong("请选择目的地");
            return;
        }

        // Builds text such as [{"endReg":12,"gb":true}], one object per destination, with gb taken
        // from isSelectBack. A city id that is not numeric throws, and the array keeps the entries
        // built before it.
        JSONArray endReg = new JSONArray();
        try {
            for (DriverRegion.DriverCity city : selectedList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("endReg", Long.parseLong(city.getId()));
                jsonObject.put("gb", city.isSelectBack());
                endReg.put(jsonObject);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Sends the user id, the record id as a string, the start city id and the destination JSON
        // text; RequestCallback handles the reply.
        ClientAPI.requestAPIServer(this, new AddNewAccreditLineRequest(myuser.getUserInfo().getUserId(), String.valueOf(id),
                        startAddress.getId(), endReg.toString()).getMap(),
                new RequestCallback());
    }

    /**
     * Commits a swap only when the target's hint is false, that is, when it is not already shown,
     * so tapping the active tab does nothing. Any fragment that is not a StartAddressFragment is
     * treated as the end fragment.
     */
    private void changeFragment(Fragment fragment) {
        if (fragment instanceof StartAddressFragment) {
            if (!fragment.getUserVisibleHint()) {
                fm.beginTransaction().hide(endAddrFragment).show(startAddrFragment).commit();
                endAddrFragment.setUserVisibleHint(false);
                fragment.setUserVisibleHint(true);
            }
        } else {
            if (!fragment.getUserVisibleHint()) {
                fm.beginTransaction().hide(startAddrFragment).show(endAddrFragment).commit();
                startAddrFragment.setUserVisibleHint(false);
                fragment.setUserVisibleHint(true);
            }
        }
    }

    /**
     * Records the chosen start city and shows its name on the start tab.
     */
    public void setSelectStartAddr(DriverRegion.DriverCity city) {
        startAddress = city;
        tv_start_address.setText(city.getName());
    }

    @Override
    protected void onDestroy() {
        // Drops a still-queued message 0 so the fragments are not fed data after the screen is
        // destroyed.
        myHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {

        @Override
        public void onStart() {
            // The loading dialog is attached to whatever activity IActivityManager reports as
            // current.
            popDialog.show(IActivityManager.getCurrentAct());
        }

        @Override
        public void onSuccess(String responseStr) {
            BaseResponse response = new BaseResponse(responseStr);
            // Both the flag and code 200 are required; anything else hides the dialog and shows
            // the server's description, leaving the screen open.
            if (response.getFlag() && (response.getCode() == 200)) {
                popDialog.hide();
                iActManage.finishActivity(AddNewAccreditLineActivity2.this);
            } else {
                popDialog.hide();
                showToastShort(response.getDescription());
            }
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onFailure(int statusCode, String error) {
            popDialog.hide();
            // Status 0 is treated as a lost connection; any other status shows the error text as
            // given.
            if (statusCode == 0) {
                showToastShort("网络已断开，请连接网络");
            } else {
                showToastLong(error);
            }
        }
    }
}
