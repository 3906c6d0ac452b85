package com.brimerio.ghy.vhc.module.carordriver;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.ProvinceAndCity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 找货的城市选择：SINGLE选一个装货城市，MULT选多个卸货城市；
 * 城市名和城市id分别以逗号连接，放在"city"和"code"中返回
 */
public class ChoseFind extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final int SINGLE = 1;
    public static final int MULT = 2;

    private int type;
    private ListView list;
    private List<ProvinceAndCity> cityList = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.goods_type_list);
    }

    @Override
    public void initUI() {
        // A missing extra falls back to SINGLE.
        type = getIntent().getIntExtra("type", SINGLE);
        ((TextView) findViewById(R.id.tv_title_bar_title)).setText(type == SINGLE ? "装货地址" : "卸货地址");
        findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
        TextView tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
        // Only MULT shows the confirm button. SINGLE returns as soon as a row is tapped.
        if (type == MULT) {
            tv_title_bar_save.setText("确定");
            tv_title_bar_save.setVisibility(View.VISIBLE);
            tv_title_bar_save.setOnClickListener(this);
        }
        list = (ListView) findViewById(R.id.list);
        // The choice mode matches the row layout, so the check marks follow the list's checked
        // state.
        list.setChoiceMode(type == SINGLE ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, type == SINGLE ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("methodIdentifier", "regionService.getProvinceAndCity");
        ClientAPI.requestAPIServer(this, params, new ClientAPIAbstract.MyHttpRequestCallback() {
            @Override
            public void onStart() {
                popDialog.show(ChoseFind.this);
            }

            @Override
            public void onSuccess(String response) {
                BaseResponse base_result = new BaseResponse(response);
                if (base_result.getFlag() && base_result.getCode() == 200) {
                    List<ProvinceAndCity> result = base_result.getObjList(ProvinceAndCity.class);
                    if (result != null) {
                        // Both lists are cleared and filled together, so index i in names and
                        // cityList always refers to the same city.
                        cityList.clear();
                        names.clear();
                        // 只列出城市（类型36）
                        for (ProvinceAndCity pc : result) {
                            if (pc.getType() == 36) {
                                cityList.add(pc);
                                names.add(pc.getName());
                            }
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 单选时点一下即返回
        if (type == SINGLE) {
            // The position indexes cityList directly, which relies on names and cityList staying
            // parallel.
            back(cityList.get(position).getName(), cityList.get(position).getId());
        }
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps are dropped, so a double tap on confirm cannot return the result twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_title_bar_cancel:
                iActManage.finishActivity(this);
                break;
            case R.id.tv_title_bar_save:
                StringBuilder city = new StringBuilder();
                StringBuilder code = new StringBuilder();
                SparseBooleanArray checked = list.getCheckedItemPositions();
                // The loop walks in list order, so the result follows list order, not the order of
                // taps.
                for (int i = 0; i < cityList.size(); i++) {
                    if (checked.get(i)) {
                        // The separator goes between entries only, e.g. two cities give "A,B" and
                        // "1,2".
                        if (city.length() > 0) {
                            city.append(",");
                            code.append(",");
                        }
                        city.append(cityList.get(i).getName());
                        code.append(cityList.get(i).getId());
                    }
                }
                // At least one city is required; an empty selection stays on the screen.
                if (city.length() == 0) {
                    showToastShort("请至少选择一个城市");
                    return;
                }
                back(city.toString(), code.toString());
                break;
            default:
                break;
        }
    }

    /**
     * Names and ids go back as comma-joined strings under "city" and "code" with RESULT_OK.
     */
    private void back(String city, String code) {
        Intent intent = new Intent();
        intent.putExtra("city", city);
        intent.putExtra("code", code);
        setResult(RESULT_OK, intent);
        iActManage.finishActivity(this);
    }
}
