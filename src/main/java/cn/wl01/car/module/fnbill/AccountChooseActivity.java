/*
 * Lets the user pick one receiving account for the orders chosen on the previous screen, then asks
 * the server to check that choice before moving on to validation. initData reads the comma-joined
 * order ids from the intent extras and calls getAccountChooseList, which either fills infoList and
 * a new AccountChooseAdapter from the server reply or shows the error panel. Tapping a row's
 * checkbox stores that row's ebank_id and posts to handler, which redraws the list so only the
 * matching row stays checked. The next button then sends ord_ids and ebank_id through
 * checkChooseAcc. initData uses views bound in initUI, so those must be bound first.
 */
package cn.wl01.car.module.fnbill;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.wl01.car.common.http.request.AccountChooseRequest;
import cn.wl01.car.common.http.request.CheckChooseAccRequest;
import cn.wl01.car.common.util.DeviceUtils;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.entity.AccountChooseInfo;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.MyUser;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

public class AccountChooseActivity extends BaseActivity {
    // title bar
    private TextView  tv_title_bar_title;
    private TextView  tv_title_bar_cancel_lab;
    private Button    bt_title_bar_cancel;
    private Button    btn_account_choose_next;   // 下一步
    private ListView  lv_account_choose;         // 收款账户列表
    private LinearLayout ll_nodata;              // 无数据
    private TextView  tv_error;                  // 错误信息

    /**
     * Current user, read in initData; its user id is the only parameter of the account-list
     * request.
     */
    private MyUser  myUser;
    private AccountChooseAdapter accountChooseAdapter;
    /**
     * Replaced wholesale by each successful list reply and may become null if parsing yields null,
     * which the no-data check below allows for.
     */
    private List<AccountChooseInfo> infoList = new ArrayList<>();

    /**
     * Comma-separated order ids received under MODIFYACCOUNT_ORD_IDS, forwarded unchanged to the
     * check request and to the next screen.
     */
    private String ord_ids;      // 订单ID
    /**
     * Only one id is held, so the choice is single: it is empty until a row's checkbox is tapped,
     * and checkChooseAcc will not proceed while it is empty.
     */
    private String ebank_id;     // 待变更收款账户ID

    @Override
    public void createActivity(Bundle bundle) {
        setContentView(R.layout.account_choose);
    }

    @Override
    public void initUI() {
        // title_bar
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
        bt_title_bar_cancel = (Button) findViewById(R.id.bt_title_bar_cancel);
        tv_title_bar_cancel_lab.setOnClickListener(this);
        bt_title_bar_cancel.setOnClickListener(this);

        btn_account_choose_next = (Button) findViewById(R.id.btn_account_choose_next);
        btn_account_choose_next.setOnClickListener(this);

        lv_account_choose = (ListView) findViewById(R.id.lv_account_choose);

        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        ll_nodata.setOnClickListener(this);
        tv_error = (TextView) findViewById(R.id.tv_error);
    }

    @Override
    public void initData() {
        // Hidden up front; getAccountChooseList shows the panel again if the load fails or returns
        // nothing.
        ll_nodata.setVisibility(View.GONE);
        // getExtras() is dereferenced directly, so this screen must be started with a bundle, as
        // ModifyAccountActivity does.
        ord_ids = getIntent().getExtras().getString("MODIFYACCOUNT_ORD_IDS");
        // current user info init.
        myUser = MyUserManager.getInstance(this).getUser();
        tv_title_bar_title.setText("收款账户选择");
        getAccountChooseList();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // The error panel doubles as a retry button for the list load.
        case R.id.ll_nodata:
            // 获取收款账户列表
            getAccountChooseList();
            break;
            // 校验收款账户是否能够修改
        case R.id.btn_account_choose_next:
            checkChooseAcc();
            break;
            // 取消变更
        case R.id.bt_title_bar_cancel:
        case R.id.tv_title_bar_cancel_lab:
            iActManage.finishActivity(this);
            break;
        }
    }

    /**************
     * adapter init
     **********************/
    // 构造适配器
    class AccountChooseAdapter extends GenericityMuAdapter<AccountChooseInfo> {
        public AccountChooseAdapter(Context context, List<AccountChooseInfo> data) {
            super(context, data);
        }
        @Override
        public View getListItemView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so a reused view arrives with the previous item's checkbox state
            // and listener; both are reset below for every position.
            if(convertView == null)
            {
                convertView = View.inflate(mContext, R.layout.account_choose_tpl, null);
            }
            TextView card_no = (TextView)convertView.findViewById(R.id.card_no);
            TextView card_user = (TextView)convertView.findViewById(R.id.card_user);
            TextView card_bank = (TextView)convertView.findViewById(R.id.card_bank);
            final AccountChooseInfo obj = mData.get(position);
            card_no.setText(obj.getCard_no());
            card_user.setText(obj.getCard_user());
            card_bank.setText(obj.getBank());
            CheckBox rd_order = (CheckBox) convertView.findViewById(R.id.rd_order);
            // Checked state is derived from ebank_id rather than stored per row, so at most one
            // row shows checked; with nothing chosen yet every box is cleared.
            if (!TextUtils.isEmpty(ebank_id) && ebank_id.equals(obj.getEbank_id())) {
                rd_order.setChecked(true);
            } else {
                rd_order.setChecked(false);
            }
            // A tap only records this row's account id; the redraw then unchecks every other row.
            // Tapping the already chosen box toggles it off visually, but ebank_id keeps the same
            // id, so the redraw checks it again.
            rd_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ebank_id = obj.getEbank_id();
                    // The refresh goes through handler; the message code 0 is never examined
                    // there.
                    handler.sendEmptyMessage(0);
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
        // turns the panel into a retry prompt and shows a long timeout toast.
        ll_nodata.setVisibility(View.VISIBLE);
        lv_account_choose.setVisibility(View.GONE);
        tv_error.setText("网络不稳定，点击刷新");
        showToastLong(getString(R.string.net_timeout_error));

    }
    // 无数据初始化
    private void nodata() {
        // Same panel as nonet but with a no-accounts message and no toast; tapping it retries the
        // load.
        ll_nodata.setVisibility(View.VISIBLE);
        lv_account_choose.setVisibility(View.GONE);
        tv_error.setText("暂无收款账户信息，点击刷新");
    }
    /**
     *获取收款账户列表
     */
    private void getAccountChooseList() {
        // A result of 0 is taken as no connection, and no request is sent.
        int network = DeviceUtils.checkNetworkConnection(this);
        if (network == 0) {
            nonet();
            return;
        }
        int user_id = myUser.getUserInfo().getUserId();
        AccountChooseRequest req = new AccountChooseRequest(user_id);
        ClientAPI.requestAPIServer(this, req.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {
            @Override
            public void onStart() {
                // The progress dialog is hidden in onSuccess, onFailure and onFinish alike, so
                // hide may run more than once per request.
                popDialog.show(AccountChooseActivity.this);
            }

            @Override
            public void onSuccess(String response) {
                popDialog.hide();
                BaseResponse res = new BaseResponse(response);
                // Only a reply with flag true and code 200 replaces infoList; any other reply
                // leaves the previous list, so the check below shows no-data only if that list was
                // also null or empty.
                if (res.getFlag() && res.getCode() == 200) {
                    infoList = GsonUtils.fromJsonList(res.getData(), AccountChooseInfo.class);
                    if (infoList != null && infoList.size() > 0) {
                        // A new adapter is built on each successful load instead of updating the
                        // old one; handler refreshes whichever was set last.
                        accountChooseAdapter = new AccountChooseAdapter(AccountChooseActivity.this,infoList);
                        lv_account_choose.setAdapter(accountChooseAdapter);
                        lv_account_choose.setVisibility(View.VISIBLE);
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
    /**
     * 校验收款账户是否能够修改
     */
    private void checkChooseAcc() {
        // No request is sent until an account has been chosen.
        if (TextUtils.isEmpty(ebank_id)) {
            showToastShort("请选择待变更收款账户");
            return;
        }

        CheckChooseAccRequest req = new CheckChooseAccRequest(ord_ids, ebank_id);
        ClientAPI.requestAPIServer(this, req.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {
            @Override
            public void onStart() {
                popDialog.show(AccountChooseActivity.this);
            }

            @Override
            public void onSuccess(String response) {
                popDialog.hide();
                BaseResponse res = new BaseResponse(response);
                if (res.getFlag() && res.getCode() == 200) {
                    // Final because the confirm-dialog listener below reads it later.
                    final Bundle bundle = new Bundle();
                    bundle.putString("MODIFYACCOUNT_ORD_IDS", ord_ids);
                    bundle.putString("MODIFYACCOUNT_EBANK_ID", ebank_id);
                    String data = res.getData();
                    // Non-empty data text is shown as a notice the user must confirm before
                    // continuing; with no text the next screen opens at once.
                    if (!TextUtils.isEmpty(data)) {
                        showConfirmDialog("温馨提示", res.getData(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideDialog();
                                startActivity(ModifyAccountValidActivity.class, bundle);

                            }
                        });
                    } else {
                        startActivity(ModifyAccountValidActivity.class, bundle);
                    }
                } else {
                    // Any reply other than flag true with code 200 stays on this screen and shows
                    // the reply's description.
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
     * Bound to the looper of the thread that constructs the activity, so the refresh runs there;
     * it does nothing until the first successful load has created an adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (accountChooseAdapter != null) {
                accountChooseAdapter.notifyDataSetChanged();
            }
        };
    };
}
