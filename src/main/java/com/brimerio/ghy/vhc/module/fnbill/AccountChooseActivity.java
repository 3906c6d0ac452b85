/*
 * Lets the user pick a receiving account to move the given orders to. It reads order ids and
 * previously used account ids from the intent extras, loads the user's accounts from the server,
 * drops the excluded ones and lists the rest with one checkbox per row. Ticking a row stores its
 * ebank_id and redraws the list through the handler, so only that row stays checked. The next
 * button sends the order ids and chosen account for a server check; on success it opens
 * ModifyAccountValidActivity with both values, sometimes after a confirm dialog showing the
 * server's message.
 */
package com.brimerio.ghy.vhc.module.fnbill;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.AccountChooseRequest;
import com.brimerio.ghy.vhc.common.http.request.CheckChooseAccRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.AccountChooseInfo;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.MyUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccountChooseActivity extends BaseActivity {
    private TextView tv_title_bar_title, tv_title_bar_cancel_lab;
    private ImageView bt_title_bar_cancel;
    private LinearLayout ll_nodata;
    private TextView tv_error;
    private Button btn_account_choose_next;
    private ListView lv_account_choose;
    private AccountChooseAdapter accountChooseAdapter;
    /**
     * Replaced by each successful load, and may become null when parsing returns null, which the
     * later checks allow for.
     */
    private List<AccountChooseInfo> infoList = new ArrayList<AccountChooseInfo>();
    /**
     * Account picked in the list; it stays empty until a row is ticked, and checkChooseAcc refuses
     * to continue while it is empty.
     */
    private String ebank_id;
    /**
     * Passed unchanged to the check request and on to the next screen.
     */
    private String ord_ids;
    /**
     * Comma-separated ids of accounts to hide from the list; it is split in the load callback.
     */
    private String lastEbankIds;
    private MyUser myUser;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.account_choose);
    }

    @Override
    public void initUI() {
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
        bt_title_bar_cancel = (ImageView) findViewById(R.id.bt_title_bar_cancel);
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
        // Hide the error panel at the start so it only appears after a failed or empty load.
        ll_nodata.setVisibility(View.GONE);
        Bundle bundle = this.getIntent().getExtras();
        ord_ids = bundle.getString("MODIFYACCOUNT_ORD_IDS");
        lastEbankIds = bundle.getString("MODIFYACCOUNT_EBANK_ID");
        myUser = MyUserManager.getInstance(this).getUser();
        tv_title_bar_title.setText("收款账户选择");
        getAccountChooseList();
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that follow the previous one too quickly, so a double tap cannot send two
        // requests or finish the screen twice.
        if (ClickUtils.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.bt_title_bar_cancel:
            case R.id.tv_title_bar_cancel_lab:
                iActManage.finishActivity(this);
                break;
            case R.id.btn_account_choose_next:
                checkChooseAcc();
                break;
            // The error panel also works as a retry button and reloads the list.
            case R.id.ll_nodata:
                getAccountChooseList();
                break;
        }
    }

    private void nonet() {
        ll_nodata.setVisibility(View.VISIBLE);
        lv_account_choose.setVisibility(View.GONE);
        tv_error.setText("网络不稳定，点击刷新");
        showToastLong(getString(R.string.net_timeout_error));
    }

    private void nodata() {
        ll_nodata.setVisibility(View.VISIBLE);
        lv_account_choose.setVisibility(View.GONE);
        tv_error.setText("暂无收款账户信息，点击刷新");
    }

    private void getAccountChooseList() {
        // A result of 0 is treated as offline, so the panel is shown and no request is sent.
        if (DeviceUtils.checkNetworkConnection(this) == 0) {
            nonet();
            return;
        }
        int user_id = myUser.getUserInfo().getUserId();
        AccountChooseRequest accountChooseRequest = new AccountChooseRequest(user_id);
        ClientAPI.requestAPIServer(this, accountChooseRequest.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {
            @Override
            public void onStart() {
                popDialog.show(AccountChooseActivity.this);
            }

            @Override
            public void onSuccess(String data) {
                popDialog.hide();
                BaseResponse baseResponse = new BaseResponse(data);
                if (baseResponse.getFlag() && baseResponse.getCode() == 200) {
                    infoList = GsonUtils.fromJsonList(baseResponse.getData(), AccountChooseInfo.class);
                    //过滤掉不需要的收款对象
                    if (!TextUtils.isEmpty(lastEbankIds)) {
                        // Each excluded id removes every account with that ebank_id. For example,
                        // "7,9" drops the accounts 7 and 9 and keeps the rest in order.
                        // Iterator.remove is used because removing through the list during the
                        // loop would throw ConcurrentModificationException.
                        String[] ebankIdArray = lastEbankIds.split(",");
                        if (infoList != null) {
                            for (String id : ebankIdArray) {
                                Iterator<AccountChooseInfo> iterator = infoList.iterator();
                                while (iterator.hasNext()) {
                                    AccountChooseInfo info = iterator.next();
                                    if (id.equals(info.getEbank_id())) {
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                    }
                    // A new adapter is built only for a non-empty list, so the list view and the
                    // panel switch back after a retry.
                    if (infoList != null && infoList.size() > 0) {
                        accountChooseAdapter = new AccountChooseAdapter(AccountChooseActivity.this, infoList);
                        lv_account_choose.setAdapter(accountChooseAdapter);
                        lv_account_choose.setVisibility(View.VISIBLE);
                        ll_nodata.setVisibility(View.GONE);
                    }
                }
                // This check runs whether or not the response was accepted. An empty or null
                // result shows the no-data panel, while a rejected response leaves any list from
                // an earlier load on screen.
                if (infoList == null || infoList.size() == 0) {
                    nodata();
                }
            }

            @Override
            public void onFailure(int stateCode, String message) {
                popDialog.hide();
                nonet();
                // State code 0 is reported as a lost connection; any other code shows the message
                // passed in.
                if (stateCode == 0) {
                    showToastShort("网络已断开，请连接网络");
                    return;
                } else
                    showToastLong(message);
            }

            @Override
            public void onFinish() {
                popDialog.hide();
            }
        });
    }

    private void checkChooseAcc() {
        // The server check needs a chosen account, so nothing is sent until a row has been ticked.
        if (TextUtils.isEmpty(ebank_id)) {
            showToastShort("请选择待变更收款账户");
            return;
        }
        CheckChooseAccRequest checkChooseAccRequest = new CheckChooseAccRequest(ord_ids, ebank_id);
        ClientAPI.requestAPIServer(this, checkChooseAccRequest.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {
            @Override
            public void onStart() {
                popDialog.show(AccountChooseActivity.this);
            }

            @Override
            public void onSuccess(String data) {
                popDialog.hide();
                BaseResponse baseResponse = new BaseResponse(data);
                if (baseResponse.getFlag() && baseResponse.getCode() == 200) {
                    // The bundle is final because the dialog's click listener reads it later.
                    final Bundle bundle = new Bundle();
                    bundle.putString("MODIFYACCOUNT_ORD_IDS", ord_ids);
                    bundle.putString("MODIFYACCOUNT_EBANK_ID", ebank_id);
                    // A non-empty data string is a notice the user must confirm before moving on;
                    // with no notice, the next screen opens straight away.
                    if (!TextUtils.isEmpty(baseResponse.getData())) {
                        showConfirmDialog("温馨提示", baseResponse.getData(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickUtils.isFastClick())
                                    return;
                                hideDialog();
                                startActivity(ModifyAccountValidActivity.class, bundle);
                            }
                        });
                    } else
                        startActivity(ModifyAccountValidActivity.class, bundle);
                } else {
                    showToastShort(baseResponse.getDescription());
                }
            }

            @Override
            public void onFailure(int stateCode, String message) {
                popDialog.hide();
                showToastLong(message);
            }

            @Override
            public void onFinish() {
                popDialog.hide();
            }
        });
    }

    class AccountChooseAdapter extends GenericityMuAdapter<AccountChooseInfo> {
        public AccountChooseAdapter(Context context, List<AccountChooseInfo> data) {
            super(context, data);
        }

        @Override
        public View getListItemView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the texts and the checkbox state are set again on every call.
            if (convertView == null)
                convertView = View.inflate(mContext, R.layout.account_choose_tpl, null);
            TextView card_no = (TextView) convertView.findViewById(R.id.card_no);
            TextView card_user = (TextView) convertView.findViewById(R.id.card_user);
            TextView card_bank = (TextView) convertView.findViewById(R.id.card_bank);
            final AccountChooseInfo obj = mData.get(position);
            card_no.setText(obj.getCard_no());
            card_user.setText(obj.getCard_user());
            card_bank.setText(obj.getBank());
            CheckBox button = (CheckBox) convertView.findViewById(R.id.rd_order);
            // The checkbox state comes from ebank_id, not from the view. Recycled rows therefore
            // show the right state, and ticking one row clears the others on the next redraw.
            if (!TextUtils.isEmpty(ebank_id) && ebank_id.equals(obj.getEbank_id())) {
                button.setChecked(true);
            } else {
                button.setChecked(false);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap selects this row, even on a box that is already ticked, because
                    // the redraw sets every box again from ebank_id.
                    ebank_id = obj.getEbank_id();
                    handler.sendEmptyMessage(0);
                }
            });
            return convertView;
        }
    }

    /**
     * Redraws the list after a row is ticked; the message contents are not read.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (accountChooseAdapter != null)
                accountChooseAdapter.notifyDataSetChanged();
        }
    };
}
