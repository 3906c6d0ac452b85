/*
 * Lists the vehicle's goods-finding requests, lets the user cancel one after confirming or open
 * its details, and links to a screen for adding one. initUI builds the list over the shared data
 * list and registers the adapter's cancel and detail callbacks. onResume calls getData, so the
 * records reload whenever the screen returns to the front. Both requests send a LinkedHashMap of
 * parameters with a methodIdentifier through ClientAPI and keep popDialog open from start to
 * finish. A successful cancel loads the list again, and setEnptyVisable swaps the list for an
 * empty view that also works as a retry button.
 */
package com.brimerio.ghy.vhc.module.carordriver;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.FindEntity;
import com.brimerio.ghy.vhc.module.adapter.FindListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址:FindListActivity.java</br>
 * 描述: 找货历史记录</br>
 **/
public class FindListActivity extends BaseActivity {

    private ListView list;
    /**
     * Shared with FindListAdapter and refilled in place by getData.
     */
    private List<FindEntity> data;
    private FindListAdapter adapter;
    /**
     * Shown when a fetch returns nothing or fails; tapping it reloads.
     */
    private RelativeLayout list_enpty;
    private ImageView tv_title_bar_cancel;

    private TextView tv_title_bar_save;
    private TextView tv_title_bar_title;


    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_find_list);
    }

    @Override
    public void initUI() {
        // Title部分初始化
        data = new ArrayList<>();
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
        tv_title_bar_save.setVisibility(View.VISIBLE);
        tv_title_bar_save.setText("新增");

        tv_title_bar_save.setOnClickListener(this);

        list = (ListView) findViewById(R.id.list);
        tv_title_bar_title.setText("找货历史记录");
        tv_title_bar_cancel.setOnClickListener(this);
        list_enpty = (RelativeLayout) findViewById(R.id.list_enpty);
        list_enpty.setOnClickListener(this);

        adapter = new FindListAdapter(this, data);
        list.setAdapter(adapter);
        // The adapter passes a record id to each callback. cancel asks for confirmation first, and
        // detail opens PushListAct with the id under "id".
        adapter.setClickItem(new FindListAdapter.ClickItem() {

            @Override
            public void cancel(final int id) {
                showConfirmDialog(0, "提示",
                        "确定取消找货需求吗？", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Closes the confirmation dialog, then sends the cancel for the
                                // captured id.
                                tish_dialog.dismiss();
                                cancelOrder(id);
                            }
                        }, null, "确定", "取消");
            }

            @Override
            public void detail(int id) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                startActivity(PushListAct.class, bundle);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in initData also refreshes the list after the user returns from
        // FindOrderActivity or PushListAct.
        getData();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.iv_title_bar_cancel:
                    // 关闭当前界面
                    iActManage.finishActivity(this);
                    break;
                case R.id.list_enpty:
                    getData();
                    break;
                case R.id.tv_title_bar_save:
                    startActivity(FindOrderActivity.class);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 取消找货需求
     */
    private void cancelOrder(final int id) {
        Map<String, Object> params = new LinkedHashMap<>();
        // The server picks the operation from methodIdentifier; id names the record to invalidate.
        params.put("id", id);
        params.put("methodIdentifier", "vhcDemandService.invalidVhcDemand");
        ClientAPI.requestAPIServer(this, params, new ClientAPIAbstract.MyHttpRequestCallback() {

            @Override
            public void onStart() {
                popDialog.show(FindListActivity.this);
            }

            @Override
            public void onSuccess(String res) {
                BaseResponse entity = new BaseResponse(res);
                // Both a true flag and code 200 count as success, and the list is then fetched
                // again so the cancelled record's change appears.
                if (entity.getFlag() && entity.getCode() == 200) {
                    showToastShort("取消成功");
                    getData();
                } else
                    showToastShort(entity.getDescription());

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                showToastShort(strMsg);
            }

            @Override
            public void onFinish() {
                popDialog.hide();
            }
        });
    }

    /**
     * 获取找货历史记录
     */
    private void getData() {
        Map<String, Object> params = new LinkedHashMap<>();
        // The query is keyed by the logged-in user's vehicle id.
        params.put("vhcId", myuser.getUserInfo().getVhcId());
        params.put("methodIdentifier", "vhcDemandService.getVhcDemands");
        ClientAPI.requestAPIServer(this, params, new ClientAPIAbstract.MyHttpRequestCallback() {

            @Override
            public void onStart() {
                popDialog.show(FindListActivity.this);
            }

            @Override
            public void onSuccess(String res) {
                BaseResponse entity = new BaseResponse(res);
                if (entity.getFlag() && entity.getCode() == 200) {
                    List<FindEntity> temp = entity
                            .getObjList(FindEntity.class);
                    // Only a non-empty result replaces data. An empty one shows the empty view and
                    // leaves the previous rows in data, hidden.
                    if (temp != null && temp.size() > 0) {
                        data.clear();
                        for (FindEntity bean : temp)
                            data.add(bean);
                        setEnptyVisable(false);
                        adapter.notifyDataSetChanged();


                    } else
                        setEnptyVisable(true);

                } else {
                    // A rejected reply only shows a toast and leaves the current view state as it
                    // is.
                    showToastShort(entity.getDescription());
                }

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // On failure the empty view is shown so that tapping it retries the load.
                setEnptyVisable(true);
                showToastShort(strMsg);
            }

            @Override
            public void onFinish() {
                popDialog.hide();

            }


        });

    }

    /**
     * 切换空数据视图与列表的显示
     */
    public void setEnptyVisable(boolean b) {
        // true shows the empty view and hides the list; false does the reverse.
        if (b) {
            findViewById(R.id.list_enpty).setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        } else {
            findViewById(R.id.list_enpty).setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);

        }
    }

}
