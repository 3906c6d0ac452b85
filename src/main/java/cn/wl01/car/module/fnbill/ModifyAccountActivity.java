/*
 * Lists the user's orders so one or more can be picked for a receiving-account change, then asks
 * the server to check those picks before opening AccountChooseActivity. getModifyAccountList loads
 * infoList into a new ModifyAccountAdapter or shows the error panel. The selection lives in the
 * ord_ids map, where each order id is both key and value, and both the select-all box and each
 * row's checkbox edit it. checkChooseOrd joins the ids with commas through getStringFromMap and,
 * once the server approves, passes that string on under MODIFYACCOUNT_ORD_IDS.
 */
package cn.wl01.car.module.fnbill;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.base.GenericityMuAdapter;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.CheckChooseOrdRequest;
import cn.wl01.car.common.http.request.ModifyAccountRequest;
import cn.wl01.car.common.util.DeviceUtils;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.util.ViewHolder;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.ModifyAccountInfo;
import cn.wl01.car.entity.MyUser;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 *变更收款账户
 */

public class ModifyAccountActivity extends BaseActivity {
    // title bar
    private TextView  tv_title_bar_title;
    /**
     * Reuses the title bar's save slot; initUI makes it visible and relabels it so it opens the
     * change-history screen.
     */
    private TextView  tv_title_bar_save;         //变更记录
    private TextView  tv_title_bar_cancel_lab;
    private Button    bt_title_bar_cancel;
    private Button    btn_modify_account_next;   // 下一步
    private ListView  lv_modify_account;         // 运单列表
    private CheckBox  ck_all;                    // 全选
    private LinearLayout ll_nodata;              // 无数据
    private TextView  tv_error;                  // 错误信息

    private MyUser  myUser;
    private ModifyAccountAdapter modifyAccountAdapter;
    private List<ModifyAccountInfo> infoList = new ArrayList<>();
    /**
     * Each selected order id is stored as both key and value; a HashMap keeps no order, so the
     * joined id string need not follow list order.
     */
    private Map<String, String> ord_ids = new HashMap<>();

    @Override
    public void createActivity(Bundle bundle) {
        setContentView(R.layout.modify_account);
    }

    @Override
    public void initUI() {
        // title_bar
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
        bt_title_bar_cancel = (Button) findViewById(R.id.bt_title_bar_cancel);
        tv_title_bar_cancel_lab.setOnClickListener(this);
        bt_title_bar_cancel.setOnClickListener(this);

        btn_modify_account_next = (Button) findViewById(R.id.btn_modify_account_next);
        btn_modify_account_next.setOnClickListener(this);

        lv_modify_account = (ListView) findViewById(R.id.lv_modify_account);

        ck_all = (CheckBox) findViewById(R.id.ck_all);
        ck_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the state after the click has already toggled it.
                boolean ckChecked = ((CheckBox)v).isChecked();
                if (ckChecked == true) {
                    // Select-all rebuilds the map from the current list, dropping any ids not in
                    // it; unchecking empties the map.
                    ord_ids.clear();
                    if (infoList != null && infoList.size() > 0) {
                        for (ModifyAccountInfo info : infoList) {
                            ord_ids.put(info.getOrd_id(), info.getOrd_id());
                        }
                    }
                } else if (ckChecked == false) {
                    ord_ids.clear();
                }
                // Redraws so every row's box matches the map; before the first load there is no
                // adapter yet, and only the map changes.
                if (modifyAccountAdapter != null) {
                    modifyAccountAdapter.notifyDataSetChanged();
                }
            }
        });

        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        ll_nodata.setOnClickListener(this);
        tv_error = (TextView) findViewById(R.id.tv_error);

        tv_title_bar_save = (TextView)findViewById(R.id.tv_title_bar_save);
        tv_title_bar_save.setVisibility(View.VISIBLE);
        tv_title_bar_save.setText("变更记录");

        // Handled in onClick, which opens MyAccountChangeActivity.
        tv_title_bar_save.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Hidden up front; the list load shows the panel again on failure or when there is no
        // data.
        ll_nodata.setVisibility(View.GONE);
        // current user info init.
        myUser = MyUserManager.getInstance(this).getUser();
        tv_title_bar_title.setText("费用运单选择");
        getModifyAccountList();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_nodata:
                // 获取变更收款账户运单列表
                getModifyAccountList();
                break;
            // 校验变更收款账户的运单
            case R.id.btn_modify_account_next:
                checkChooseOrd();
                break;
            // 取消变更
            case R.id.bt_title_bar_cancel:
            case R.id.tv_title_bar_cancel_lab:
                iActManage.finishActivity(this);
                break;
            // 变更记录
            case R.id.tv_title_bar_save:
                startActivity(MyAccountChangeActivity.class);
                break;
        }
    }

    /**************
     * adapter init
     **********************/
    // 构造适配器
    class ModifyAccountAdapter extends GenericityMuAdapter<ModifyAccountInfo> {
        public ModifyAccountAdapter(Context context, List<ModifyAccountInfo> data) {
            super(context, data);
        }
        @Override
        public View getListItemView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the checkbox state and listener are reset below for every
            // position.
            if(convertView == null)
            {
                convertView = View.inflate(mContext, R.layout.modify_account_tpl, null);
            }
            TextView shipper_name = ViewHolder.get(convertView, R.id.shipper_name);
            TextView ord_no = ViewHolder.get(convertView, R.id.ord_no);
            TextView amount = ViewHolder.get(convertView, R.id.amount);
            TextView unpaid = ViewHolder.get(convertView, R.id.unpaid);
            TextView paid = ViewHolder.get(convertView, R.id.paid);
            TextView from_city = ViewHolder.get(convertView, R.id.from_city);
            TextView to_city = ViewHolder.get(convertView, R.id.to_city);
            TextView deal_time = ViewHolder.get(convertView, R.id.deal_time);
            TextView ebank_info = ViewHolder.get(convertView, R.id.ebank_info);
            final ModifyAccountInfo obj = mData.get(position);

            shipper_name.setText(obj.getShipper_name());
            ord_no.setText(obj.getOrd_no());
            amount.setText(obj.getAmount());
            unpaid.setText(obj.getUnpaid());
            paid.setText(obj.getPaid());
            from_city.setText(obj.getFrom_city());
            to_city.setText(obj.getTo_city());
            deal_time.setText(obj.getDeal_time());
            ebank_info.setText(obj.getEbank_info());
            CheckBox ck_order = (CheckBox) convertView.findViewById(R.id.ck_order);
            // Row state is read from the map on each bind, so a recycled view shows the box for
            // its own order, not the previous one.
            if (ord_ids.containsKey(obj.getOrd_id())) {
                ck_order.setChecked(true);
            } else {
                ck_order.setChecked(false);
            }
            // A new listener replaces the recycled one, so obj always refers to this position's
            // item.
            ck_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean ckChecked = ((CheckBox)v).isChecked();
                    // Checking adds the id once. Unchecking removes it by looking up the stored
                    // value, which works because the key and the value are the same id.
                    if (ckChecked == true && !ord_ids.containsKey(obj.getOrd_id())) {
                        ord_ids.put(obj.getOrd_id(), obj.getOrd_id());
                    }
                    if (ckChecked == false && ord_ids.containsKey(obj.getOrd_id())) {
                        ord_ids.remove(ord_ids.get(obj.getOrd_id()));
                    }

                }
            });
            return convertView;
        }
    }
    /**************
     * function define
     **********************/
    // 无网络连接信息初始化
    private void nonet() {
        // Used both when the connection check fails and when a list request fails: hides the list,
        // shows a retry prompt and a long timeout toast.
        ll_nodata.setVisibility(View.VISIBLE);
        lv_modify_account.setVisibility(View.GONE);
        tv_error.setText("网络不稳定，点击刷新");
        showToastLong(getString(R.string.net_timeout_error));

    }
    // 无数据初始化
    private void nodata() {
        // Same retry panel as nonet, but with a no-data message and no toast.
        ll_nodata.setVisibility(View.VISIBLE);
        lv_modify_account.setVisibility(View.GONE);
        tv_error.setText("暂无运费账单信息，点击刷新");
    }
    /**
     * 校验变更收款账户的运单
     */
    private void checkChooseOrd() {
        // No request is sent while nothing is selected.
        if (ord_ids == null || ord_ids.entrySet().size() == 0) {
            showToastShort("请选择变更收款账户运单");
            return;
        }
        CheckChooseOrdRequest req = new CheckChooseOrdRequest(getStringFromMap(ord_ids));

        ClientAPI.requestAPIServer(this, req.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {
            @Override
            public void onStart() {
                popDialog.show(ModifyAccountActivity.this);
            }

            @Override
            public void onSuccess(String response) {
                popDialog.hide();
                BaseResponse res = new BaseResponse(response);
                // The id string is rebuilt from the map at reply time, so any selection change
                // made while the request was in flight is what reaches the next screen.
                if (res.getFlag() && res.getCode() == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putString("MODIFYACCOUNT_ORD_IDS", getStringFromMap(ord_ids));
                    startActivity(AccountChooseActivity.class, bundle);

                } else {
                    showToastShort(res.getDescription());
                }
            }

            @Override
            public void onFailure(int errorNo, String msg) {
                popDialog.hide();
                showToastLong(msg);
            }

            @Override
            public void onFinish() {
                popDialog.hide();
            }

        });
    }

    /**
     * Joins the map's values with commas. For values 12 and 34 the loop builds "12,34," and the
     * last comma is cut, giving "12,34", in the map's iteration order. An empty or null map gives
     * an empty string.
     */
    private String getStringFromMap(Map<String, String> map) {
        String string = "";

        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet())
            {
                string += entry.getValue() + ",";

            }
            // The guard matters: on an empty string lastIndexOf returns -1, and substring(0, -1)
            // would throw.
            if (!TextUtils.isEmpty(string)) {
                int index = string.lastIndexOf(",");
                string = string.substring(0,index);
            }
        }
        return string;
    }
    /**
     *获取变更收款账户运单列表
     */
    private void getModifyAccountList() {
        // A result of 0 is taken as no connection, and no request is sent.
        int network = DeviceUtils.checkNetworkConnection(this);
        if (network == 0) {
            nonet();
            return;
        }
        int userId = myUser.getUserInfo().getUserId();
        ModifyAccountRequest req = new ModifyAccountRequest(userId);
        ClientAPI.requestAPIServer(this, req.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {
            @Override
            public void onStart() {
                popDialog.show(ModifyAccountActivity.this);
            }

            @Override
            public void onSuccess(String response) {
                popDialog.hide();
                BaseResponse res = new BaseResponse(response);
                // Only a reply with flag true and code 200 replaces infoList; any other reply
                // keeps the previous list.
                if (res.getFlag() && res.getCode() == 200) {
                    infoList = GsonUtils.fromJsonList(res.getData(), ModifyAccountInfo.class);
                    if (infoList != null && infoList.size() > 0) {
                        // Reloading leaves ord_ids untouched, so rows whose ids were selected
                        // before show checked again in the new adapter.
                        modifyAccountAdapter = new ModifyAccountAdapter(ModifyAccountActivity.this,infoList);
                        lv_modify_account.setAdapter(modifyAccountAdapter);
                        lv_modify_account.setVisibility(View.VISIBLE);
                        ll_nodata.setVisibility(View.GONE);
                    }
                }
                // 无数据时显示无数据提示
                if (infoList == null || infoList.size() == 0) {
                    nodata();
                }
            }

            @Override
            public void onFailure(int errorNo, String msg) {
                popDialog.hide();
                nonet();
                // Error number 0 gets a fixed disconnected message; any other number shows the
                // message passed in.
                if (errorNo == 0) {
                    showToastShort("网络已断开，请连接网络");

                } else {
                    showToastLong(msg);
                }
            }

            @Override
            public void onFinish() {
                popDialog.hide();
            }

        });
    }
}
