/*
 * Shows the goods types fetched from the server in a list whose adapter tracks the user's
 * selection, and returns that selection to the caller. getList runs from initData and replaces the
 * list contents in place, because the adapter holds the same list instance. Saving requires at
 * least one selected entry. The selection map is joined into two comma-separated strings, and the
 * screen finishes with result code 102.
 */
package com.brimerio.ghy.vhc.module.carordriver;

import android.content.Intent;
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
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.GoodsType;
import com.brimerio.ghy.vhc.module.adapter.GoodsTypeAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 货物种类
 */
public class GoodsTypeList extends BaseActivity {

    private ListView list;
    /**
     * This is the same list instance handed to the adapter in initUI. It must be changed in place
     * and followed by notifyDataSetChanged, not replaced.
     */
    private List<GoodsType> list_data;
    private ImageView tv_title_bar_cancel;
    private TextView tv_title_bar_title;
    private TextView tv_title_bar_save;

    private GoodsTypeAdapter adapter;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.goods_type_list);
    }


    @Override
    public void initUI() {

        tv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
        tv_title_bar_title.setText("货物种类");
        tv_title_bar_cancel.setOnClickListener(this);
        tv_title_bar_save.setOnClickListener(this);
        // Save is the only action that returns a selection. Cancel finishes without setting a
        // result.
        tv_title_bar_save.setVisibility(View.VISIBLE);

        list = (ListView) findViewById(R.id.list);
        list_data = new ArrayList<GoodsType>();
        adapter = new GoodsTypeAdapter(this, list_data);
        list.setAdapter(adapter);
    }

    @Override
    public void initData() {
        getList();
    }


    @Override
    public void onClick(View v) {

        // Repeat taps in quick succession are ignored.
        if (ClickUtils.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_title_bar_cancel:
                iActManage.finishActivity(this);
                break;
            case R.id.tv_title_bar_save:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                StringBuilder nameBuilder = new StringBuilder();
                StringBuilder codeBuilder = new StringBuilder();
                // With nothing selected, the screen shows a message and stays open.
                if (adapter.getCurrentMap().size() <= 0) {
                    showToastShort("请至少选择一个货物种类");
                    return;
                }
                // Each entry adds its key and its value, each followed by a comma. For example,
                // two entries A→1 and B→2 build "A,B," and "1,2,", and the trailing commas are
                // then trimmed.
                for (Map.Entry<String, String> set : adapter.getCurrentMap().entrySet()) {
                    nameBuilder.append(set.getKey() + ",");
                    codeBuilder.append(set.getValue() + ",");
                }
                if (nameBuilder.length() > 0) {
                    bundle.putString("code", nameBuilder.substring(0, nameBuilder.length() - 1).toString());
                    bundle.putString("name", codeBuilder.substring(0, codeBuilder.length() - 1).toString());
                }
                intent.putExtras(bundle);
                // FindOrderActivity reads these extras under request code 3 without checking this
                // result code.
                setResult(102, intent);
                finish();
                break;
        }
    }

    /**
     * 获取列表数据
     */
    private void getList() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("methodIdentifier", "vhcDemandService.getGoodTypeList");
        ClientAPI.requestAPIServer(this, params, new ClientAPIAbstract.MyHttpRequestCallback() {
            @Override
            public void onStart() {
                popDialog.show(GoodsTypeList.this);
            }

            @Override
            public void onSuccess(String response) {
                BaseResponse base_result = new BaseResponse(response);
                if (base_result.getFlag() && base_result.getCode() == 200) {
                    List<GoodsType> listItem = base_result.getObjList(GoodsType.class);
                    // An empty response list leaves the previously shown items untouched.
                    if (listItem.size() > 0) {
                        list_data.clear();
                        for (GoodsType g : listItem) {
                            list_data.add(g);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showToastShort(base_result.getDescription());
                }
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
}
