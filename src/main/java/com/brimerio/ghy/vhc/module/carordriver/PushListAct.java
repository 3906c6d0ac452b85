package com.brimerio.ghy.vhc.module.carordriver;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.PushOrderEntity;
import com.brimerio.ghy.vhc.module.adapter.PushOrderAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 找货需求推送的运单及报价</br>
 * 由 FindListActivity 打开，extra "id" 为找货需求的 id。
 **/
public class PushListAct extends BaseActivity {

    private ListView list;
    private List<PushOrderEntity> data;
    private PushOrderAdapter adapter;
    private int id;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        // 与找货历史记录同一布局（标题栏、列表、空视图）
        setContentView(R.layout.activity_find_list);
    }

    @Override
    public void initUI() {
        // A missing "id" extra reads as 0, and the request is still sent with that value.
        id = getIntent().getIntExtra("id", 0);
        // The adapter is built over this list object, and getData refills it in place, so the
        // field is never reassigned.
        data = new ArrayList<>();
        ((TextView) findViewById(R.id.tv_title_bar_title)).setText("推送运单");
        findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
        findViewById(R.id.list_enpty).setOnClickListener(this);
        list = (ListView) findViewById(R.id.list);
        adapter = new PushOrderAdapter(this, data);
        list.setAdapter(adapter);
    }

    @Override
    public void initData() {
        getData();
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils reports as fast are dropped, so quick repeats neither close twice
        // nor start overlapping loads.
        if (!ClickUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.iv_title_bar_cancel:
                    // 关闭当前界面
                    iActManage.finishActivity(this);
                    break;
                case R.id.list_enpty:
                    getData();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取该找货需求推送的运单
     */
    private void getData() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("id", id);
        params.put("methodIdentifier", "vhcDemandService.getDemandPushOrders");
        ClientAPI.requestAPIServer(this, params, new ClientAPIAbstract.MyHttpRequestCallback() {

            @Override
            public void onStart() {
                popDialog.show(PushListAct.this);
            }

            @Override
            public void onSuccess(String res) {
                BaseResponse entity = new BaseResponse(res);
                // Only flag true with code 200 replaces the rows. Any other reply leaves the list
                // and the empty view as they were.
                if (entity.getFlag() && entity.getCode() == 200) {
                    List<PushOrderEntity> temp = entity.getObjList(PushOrderEntity.class);
                    data.clear();
                    // A null parse counts as no rows and brings up the empty view.
                    if (temp != null)
                        data.addAll(temp);
                    adapter.notifyDataSetChanged();
                    setEnptyVisable(data.isEmpty());
                } else {
                    showToastShort(entity.getDescription());
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // 请求失败显示空视图，点击可重新加载
                setEnptyVisable(true);
                showToastShort(strMsg);
            }

            @Override
            public void onFinish() {
                // The dialog shown in onStart is hidden here rather than in each outcome branch.
                popDialog.hide();
            }
        });
    }

    /**
     * 切换空数据视图与列表的显示
     */
    private void setEnptyVisable(boolean b) {
        findViewById(R.id.list_enpty).setVisibility(b ? View.VISIBLE : View.GONE);
        list.setVisibility(b ? View.GONE : View.VISIBLE);
    }

}
