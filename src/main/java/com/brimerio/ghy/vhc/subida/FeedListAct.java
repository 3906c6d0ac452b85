/*
 * Shows the feedback events for one order in a list. initUI binds the title bar and the ListView.
 * initData then needs that ListView to attach an adapter over dataList, and it calls loadData.
 * loadData posts the order id from the "tdo_id" extra and the current user's id to the "apim"
 * server. Returned events are appended to dataList and the adapter is refreshed, while a loading
 * dialog stays up from onStart to onFinish. The back button closes the screen through the activity
 * manager.
 */
package com.brimerio.ghy.vhc.subida;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.FeedOrderListInfo;
import com.brimerio.ghy.vhc.entity.MyUser;
import com.brimerio.ghy.vhc.module.adapter.OrderFeedListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedListAct extends BaseActivity {
    //标题
    private ImageView bt_title_bar_cancel;//返回按钮
    private TextView tv_title_bar_cancel_lab;
    private TextView tv_title_bar_title;//标题TextView
    private TextView tv_title_bar_save;//保存按钮
    private ListView list;
    private OrderFeedListAdapter adapter;
    /**
     * The adapter keeps this same list, so results must be added in place rather than assigned to
     * a new list.
     */
    private List<FeedOrderListInfo> dataList=new ArrayList<>();
    private MyUser myUser;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.act_feed_back);
    }

    @Override
    public void initUI() {
        /*标题*/
        bt_title_bar_cancel = (ImageView) findViewById(R.id.bt_title_bar_cancel);
        tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);//标题栏文字
        tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
        tv_title_bar_cancel_lab.setVisibility(View.GONE);
        tv_title_bar_title.setText("反馈列表");
        list = (ListView) findViewById(R.id.list);

        /*监听*/
        tv_title_bar_save.setOnClickListener(this);
        bt_title_bar_cancel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        myUser = MyUserManager.getInstance(this).getUser();
        adapter = new OrderFeedListAdapter(this,dataList);
        list.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        HashMap<String, Object> body = new HashMap<>();
        body.put("tdo_id", getIntent().getStringExtra("tdo_id"));
        // Needs a logged-in user, because getUserInfo is called on the object returned by
        // MyUserManager.
        body.put("user_id", myUser.getUserInfo().getUserId());
        body.put("methodIdentifier", "OpenOmsOrderService.listTdOrderEvent");
        ClientAPI.requestServerByType(this, body, new ClientAPIAbstract.MyHttpRequestCallback() {
            @Override
            public void onStart() {
                popDialog.show(FeedListAct.this,1);
            }

            @Override
            public void onSuccess(String responseString) {
                BaseResponse response = new BaseResponse(responseString);
                if (response.getFlag()) {
                    if (response.getCode() == 200) {
                        List<FeedOrderListInfo> list = GsonUtils.fromJsonList(response.getData(),FeedOrderListInfo.class);
                        // A null or empty result leaves the list unchanged. Results are appended,
                        // so loading a second time would show each event twice.
                        if (list!=null&&list.size()>0){
                            dataList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A code other than 200 shows the server's description, and a false flag
                        // shows nothing.
                        showToastShort(response.getDescription());
                    }

                }
            }

            // Failures show no message, and onFinish still hides the dialog.
            @Override
            public void onFailure(int errorNo, String strMsg) {

            }

            @Override
            public void onFinish() {
                popDialog.hide();
            }
        },"apim");
    }

    @Override
    public void onClick(View v) {
        // Clicks arriving too soon after a previous one are ignored.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if(id == R.id.bt_title_bar_cancel){//返回按钮
            iActManage.finishActivity(this);
        }
    }
}
