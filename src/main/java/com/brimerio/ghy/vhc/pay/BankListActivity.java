/*
 * Shows the user's bank cards in a list, loaded from the server for the signed-in user and loaded
 * again whenever the activity restarts. initData wires row taps and fires the first
 * getBankInfoRequest. The connectServer callback either hands the parsed cards to setBank, which
 * reorders and binds them, or switches to the error layout. bankItemInfoList is the list the
 * adapter shows, so row positions index into it. Tapping a card or the add button opens
 * BankModLogin, and tapping the error layout retries the load.
 */
package com.brimerio.ghy.vhc.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.BankCardInfoRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.entity.BankItemInfo;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.pay.adapter.BankListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @类功能说明:选择银行
 */
public class BankListActivity extends BaseActivity {
    private ListView bankListView;
    BankListAdapter bankListAdapter;
    /**
     * Holds the last parsed server list; setBank reorders a non-null list in place, and
     * bankItemInfoList then refers to that same list.
     */
    private List<BankItemInfo> bcard = new ArrayList<BankItemInfo>();
    private LinearLayout layout_error;
    private Button lv_bank_records_add_new;

    /**
     * Rows shown by the adapter; item clicks read from it by position, so it must be replaced
     * together with the adapter.
     */
    private List<BankItemInfo> bankItemInfoList = new ArrayList<BankItemInfo>();
    private ImageView iv_title_bar_cancel;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bank_list);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getBankInfoRequest();
    }

    @Override
    public void initUI() {
        TextView title = (TextView) findViewById(R.id.tv_title_bar_title);
        title.setText(getString(R.string.bank_list_title));
        bankListView = (ListView) findViewById(R.id.lv_bank_records);
        layout_error = (LinearLayout) findViewById(R.id.layout_error);
        lv_bank_records_add_new = (Button) findViewById(R.id.lv_bank_records_add_new);
        lv_bank_records_add_new.setOnClickListener(this);
        layout_error.setOnClickListener(this);
        iv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        iv_title_bar_cancel.setOnClickListener(this);
        // An optional "title" extra overrides the default title; a missing or empty value keeps
        // the default.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (!TextUtils.isEmpty(bundle.getString("title"))) {
                title.setText(bundle.getString("title"));
            }
        }
    }

    private void setBtnEnable(boolean enable) {
        lv_bank_records_add_new.setEnabled(enable);
    }

    @Override
    public void initData() {
        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When ClickUtils.isFastClick reports a fast click, the tap is dropped and no
                // screen is opened.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // position maps into bankItemInfoList, which setBank fills in the same order as
                // the adapter, including the flagged card moved to the front.
                BankItemInfo b = bankItemInfoList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("ebank_id", b.getEbank_id());
                startActivity(BankModLogin.class, bundle);
            }
        });

        getBankInfoRequest();
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.lv_bank_records_add_new:
                // Opens the same login screen with an empty bundle, so BankModLogin reads null for
                // ebank_id.
                Bundle b = new Bundle();
                startActivity(BankModLogin.class, b);
                break;
            case R.id.layout_error:
                // The error layout doubles as a retry control.
                getBankInfoRequest();
                break;
            case R.id.iv_title_bar_cancel:
                iActManage.finishActivity(this);
                break;
            default:
                break;
        }
    }

    private void getBankInfoRequest() {
        // The request is sent only when a user is present with a positive id; otherwise nothing
        // happens and the current view stays as it is.
        if (myuser != null && myuser.getUserInfo().getUserId() > 0) {
            BankCardInfoRequest req = new BankCardInfoRequest(myuser.getUserInfo().getUserId() + "");
            ClientAPI.requestAPIServer(this, req.getMap(), new connectServer());
        }
    }

    private class connectServer implements ClientAPIAbstract.MyHttpRequestCallback {
        @Override
        public void onStart() {
            popDialog.show(BankListActivity.this, 1);
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }

        @Override
        public void onSuccess(String content) {
            BaseResponse response = new BaseResponse(content);
            if (response.getFlag()) {
                // A flag-true response is parsed into BankItemInfo objects and bound; any other
                // response shows the error layout and the server's description.
                bcard = response.getObjList(BankItemInfo.class);
                setBank(bcard);
            } else {
                showNoNet();
                showToastShort(response.getDescription());
            }

        }

        @Override
        public void onFailure(int statusCode, String content) {
            // Transport or HTTP failures also show the error layout, which the user can tap to
            // retry.
            showNoNet();
            showToastLong(content);
        }
    }

    public void setBank(List<BankItemInfo> cards) {
        showContent();
        // On null or empty input an empty list is bound, so rows from a previous load are cleared.
        if (cards == null) {
            cards = new ArrayList<BankItemInfo>();
        }
        // Scans for the first card whose flag is 1; if none matches, index ends equal to
        // cards.size() and no move happens. Example: flags [0, 0, 1, 0] stop at index 2, and the
        // move below gives the order card2, card0, card1, card3; a second card flagged 1 stays
        // where it is.
        int index = 0;
        for (index = 0; index < cards.size(); index ++) {
            if (cards.get(index).getFlag() == 1) {
                break;
            }
        }

        // move the card flagged 1 to the top of the list
        if (index < cards.size()) {
            cards.add(0, cards.remove(index));
        }

        // A new adapter is built on each load instead of refreshing the old one, and the click
        // handler reads bankItemInfoList, so both must refer to the same list.
        bankItemInfoList = cards;
        bankListAdapter = new BankListAdapter(cards, this);
        bankListView.setAdapter(bankListAdapter);
    }

    /**
     * showContent and showNoNet toggle the list and the error layout so that only one of them is
     * visible.
     */
    public void showContent() {
        bankListView.setVisibility(View.VISIBLE);
        layout_error.setVisibility(View.GONE);
    }

    public void showNoNet() {
        bankListView.setVisibility(View.GONE);
        layout_error.setVisibility(View.VISIBLE);
    }


}
