/*
 * Lists the trade records of one oil card, named by the "card_no" extra, and switches the screen
 * between the list and an error panel. Each onStart calls getList. When the device check returns
 * 0, getList shows the no-network panel at once; otherwise it sends the request with the user id
 * and card number. RequestCallback hides the progress dialog itself in onSuccess and onFailure,
 * routes a good response to handlerMsg, and shows the no-data or no-network panel on a bad one.
 * The error panel is clickable and calls getList again, so it also serves as a retry button.
 */
package com.brimerio.ghy.vhc.module.oil;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.OilCardDealRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.ProvinceAndCity;
import com.brimerio.ghy.vhc.module.oil.entity.OiCardDealInfo;

import java.util.List;

public class OilCardDealListActivity extends BaseActivity {

    private static final String TAG = "OilCardDealListActivity";

    private ImageView tv_title_bar_cancel;

    private TextView tv_title_bar_save;

    private ListView my_oilcard_listview_deal;
    private ImageView iv_title_bar_cancel;
    private TextView tv_title_bar_title;

    private TextView tv_title_bar_cancel_lab;
    private View view_notcity;

    private TextView tv_error;
    private ImageView iv_error;
    /**
     * Card number read from the "card_no" extra in initData. It stays null when the activity is
     * started without extras and is passed to OilCardDealRequest as it is.
     */
    private String cardNo;

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_title_bar_cancel:
                iActManage.finishActivity(OilCardDealListActivity.this);
                break;
            case R.id.tv_title_bar_save:
                startActivity(AddOilCardActivity.class);
                break;
            case R.id.view_notcity:
                // Tapping the error panel retries the fetch.
                getList();
                break;

            default:
                break;
        }
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_oil_deal);
    }

    @Override
    public void initUI() {
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_title.setText("交易账单");
        tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
        tv_title_bar_save.setVisibility(View.INVISIBLE);
        view_notcity = findViewById(R.id.view_notcity);
        view_notcity.setOnClickListener(this);

        iv_error = (ImageView) findViewById(R.id.iv_error);
        tv_error = (TextView) findViewById(R.id.tv_error);
        iv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        iv_title_bar_cancel.setOnClickListener(this);
        my_oilcard_listview_deal = (ListView) findViewById(R.id.my_oilcard_listview_deal);
        my_oilcard_listview_deal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            cardNo = bundle.getString("card_no");
        }
        // The panel starts hidden; getList or a response shows it again when needed.
        view_notcity.setVisibility(View.GONE);
    }

    class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
        private int status;

        private RequestCallback(int status) {
            super();
            this.status = status;
        }

        @Override
        public void onStart() {
            popDialog.show(IActivityManager.getCurrentAct());
        }

        @Override
        public void onSuccess(String result) {
            BaseResponse baseRes = new BaseResponse(result);
            // A rejected response shows the no-data panel and then the server description as a
            // toast.
            if (baseRes.getFlag() && baseRes.getCode() == 200) {
                handlerMsg(baseRes.getData(), status);
                popDialog.hide();
            } else {
                nodata();
                popDialog.hide();
                showToastShort(baseRes.getDescription());
            }
        }

        @Override
        public void onFailure(int errorNO, String errorMsg) {
            // nonet already shows the timeout toast, so a failure shows two toasts in a row: that
            // one and the message chosen below.
            nonet();
            popDialog.hide();
            if (errorNO == 0) {
                showToastShort("网络已断开，请连接网络");
            } else {
                showToastLong(errorMsg);
            }
        }

        @Override
        public void onFinish() {
        }

    }

    private void getList() {

        // Checked before sending, so no request is made and no dialog appears while offline; the
        // panel offers a retry tap.
        if (DeviceUtils.checkNetworkConnection(this) == 0) {
            nonet();
            return;
        }

        ClientAPI.requestAPIServer(this, new OilCardDealRequest(myuser.getUserInfo().getUserId(), cardNo).getMap(),
                new RequestCallback(LIST));
    }

    @Override
    protected void onStart() {
        super.onStart();
        getList();

    }

    /**
     * 无网络状态
     */
    private void nonet() {
        my_oilcard_listview_deal.setVisibility(View.GONE);
        view_notcity.setVisibility(View.VISIBLE);
        iv_error.setImageResource(R.drawable.neterror);
        tv_error.setText("网络不稳定，点击刷新");
        showToastLong(getString(R.string.net_timeout_error));
    }

    private void nodata() {
        my_oilcard_listview_deal.setVisibility(View.GONE);
        view_notcity.setVisibility(View.VISIBLE);
        iv_error.setImageResource(R.drawable.location);
        tv_error.setText("暂无油卡信息，点击刷新");
    }

    private final int LIST = 0;
    private final int DELETE = 1;
    private OilCardListAdapter adapter;
    private ProvinceAndCity deleteObj;

    public void handlerMsg(String data, int status) {
        switch (status) {
            case LIST:
                // A new adapter replaces the old one on each non-empty payload. An empty payload
                // keeps the previous adapter and its rows.
                if (!TextUtils.isEmpty(data)) {
                    List<OiCardDealInfo> list = GsonUtils.fromJsonList(data, OiCardDealInfo.class);
                    adapter = new OilCardListAdapter(this, list);
                    my_oilcard_listview_deal.setAdapter(adapter);
                }
                break;
        }
        // Runs for every status. With no adapter yet, or one holding no rows, the no-data panel is
        // shown; otherwise the list is shown and the panel hidden. For example, a payload of "[]"
        // gives an empty list and so the no-data message.
        if (adapter == null || adapter.getData() == null || adapter.getData().size() <= 0) {
            nodata();
        } else {
            my_oilcard_listview_deal.setVisibility(View.VISIBLE);
            view_notcity.setVisibility(View.GONE);
        }

    }

    class OilCardListAdapter extends GenericityMuAdapter<OiCardDealInfo> {

        public OilCardListAdapter(Context context, List<OiCardDealInfo> data) {
            super(context, data);
        }

        @Override
        public View getListItemView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the ListView has no recycled view to reuse. A recycled
            // row has all four fields overwritten below, so no stale text remains.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.activity_oil_deal_item, null);
            }
            TextView tv_time = (TextView) ViewHolder.get(convertView, R.id.oil_chongzhi_time);
            TextView tv_no = (TextView) ViewHolder.get(convertView, R.id.money_chongzhi_no);
            TextView tv_money = (TextView) ViewHolder.get(convertView, R.id.oil_chongzhi_money);
            TextView tv_huozhu = (TextView) ViewHolder.get(convertView, R.id.oil_chongzhi_huozhu);
            OiCardDealInfo item = mData.get(position);
            tv_time.setText(item.getTrade_time());
            tv_no.setText("单号:" + item.getNo());
            // The amount is shown with the yuan suffix appended, e.g. a charge of 100 shows as
            // "100元".
            tv_money.setText(item.getCharge() + "元");
            // Joins trader, status name and type. For example, trader "A", status "done" and type
            // 2 give "A - done[2]".
            tv_huozhu.setText(item.getTrader() + " - " + item.getStatus_name() + "[" + item.getType() + "]");

            return convertView;
        }

    }

}
