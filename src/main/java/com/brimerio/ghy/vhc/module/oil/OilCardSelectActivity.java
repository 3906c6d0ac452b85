/*
 * Lets the user pick one oil card to receive payment for a set of transport orders, then moves on
 * to ModifyOilValidActivity. On start it reads an order id string and a card type from the intent
 * extras. It then loads the user's cards from the server and keeps only those whose oil card type
 * equals that type. The adapter and the activity share the selectCard map: ticking a row's check
 * box empties the map and puts that card in, so at most one card is held, and unticking empties
 * it. The next button sends the chosen card id and the order ids to a check request, and a server
 * message, if one comes back, must be confirmed before the next screen opens.
 */
package com.brimerio.ghy.vhc.module.oil;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.OrlCheckRequest;
import com.brimerio.ghy.vhc.common.http.request.OrlListRequest;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.MyUser;
import com.brimerio.ghy.vhc.module.oil.entity.OiCardInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 油卡管理-选择收款油卡
 *
 */
public class OilCardSelectActivity extends BaseActivity {
    private ListView listView;
    private Button btn_next;
    private RelativeLayout back;
    private LinearLayout ll_nodata;
    private TextView tv_error, tv_title_bar_title;
    private MyUser myUser;
    /**
     * oildType comes from the "type" extra and filters the loaded cards by oil card type. userId
     * is the logged-in user's id, sent with the list request.
     */
    private int userId, oildType;
    /**
     * Id of the chosen card. It is set in checkChoseCard and passed both to the check request and
     * to the next screen.
     */
    private long slave_id;

    private OrlSelectAdapter orlSelectAdapter;
    private List<OiCardInfo> dataList;
    /**
     * Order id string from the TRANSPORT_ORDER_IDS extra, passed on unchanged to the check request
     * and to the next screen.
     */
    private String ord_ids;
    /**
     * Chosen cards keyed by card id as a string. The row check box handler keeps it at zero or one
     * entry, and getView reads it to set each check box.
     */
    private Map<String, OiCardInfo> selectCard = new HashMap<>();

    @Override
    public void createActivity(Bundle arg0) {
        setContentView(R.layout.activity_orl_card_select);
    }

    @Override
    public void initUI() {
        // getExtras() is dereferenced directly, so the screen must be started with a Bundle that
        // holds both extras.
        ord_ids = getIntent().getExtras().getString("TRANSPORT_ORDER_IDS");
        oildType = getIntent().getExtras().getInt("type");
        tv_error = (TextView) findViewById(R.id.tv_error);
        listView = (ListView) findViewById(R.id.list);
        btn_next = (Button) findViewById(R.id.btn_next);
        back = (RelativeLayout) findViewById(R.id.back);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);

        btn_next.setOnClickListener(this);
        back.setOnClickListener(this);
        ll_nodata.setOnClickListener(this);

        tv_title_bar_title.setText("收款油卡选择");
    }

    @Override
    public void initData() {
        // Created before getData so the request callbacks have a list to clear and fill.
        dataList = new ArrayList<>();

        myUser = MyUserManager.getInstance(this).getUser();
        userId = myUser.getUserInfo().getUserId();

        getData();
    }

    private void checkChoseCard(Map<String, OiCardInfo> m) {

        // Walks every key and keeps the id of the last value. Since selectCard holds at most one
        // entry, slave_id ends up as the chosen card's id.
        Iterator<String> iterator = m.keySet().iterator();
        while (iterator.hasNext()) {
            slave_id = m.get(iterator.next()).getId();
        }

        // This check comes after the loop, so with nothing chosen slave_id keeps any earlier
        // value, but no request is sent.
        if (selectCard == null || selectCard.entrySet().size() == 0) {
            this.showToastShort("请选择收款油卡");
            return;
        }

        ClientAPI.requestAPIServer(this, new OrlCheckRequest(slave_id, ord_ids).getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {

            @Override
            public void onStart() {
                popDialog.show(OilCardSelectActivity.this);
            }

            @Override
            public void onSuccess(String result) {
                popDialog.hide();
                BaseResponse response = new BaseResponse(result);
                // A false flag or a code other than 200 ends here silently, after the dialog has
                // been hidden, and the next screen does not open.
                if (response.getFlag() == false || response.getCode() != 200) {
                    return;
                }
                // Non-null data is shown as a message in a confirm dialog, and the next screen
                // opens only when the user confirms it. With no data the next screen opens at
                // once.
                if (response.getData() != null) {
                    showConfirmDialog(0, "提示", response.getData().toString(), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            hideDialog();
                            turn2Valid();
                        }
                    });
                } else {
                    turn2Valid();
                }

            }

            @Override
            public void onFailure(int code, String msg) {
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
     * Hands the order ids and the chosen card id to ModifyOilValidActivity under the keys
     * MOBILE_OIL_ORDER_IDS and MOBILE_OIL_SLAVE_IDS. These differ from the incoming
     * TRANSPORT_ORDER_IDS key.
     */
    private void turn2Valid() {
        Bundle bundle = new Bundle();
        bundle.putString("MOBILE_OIL_ORDER_IDS", ord_ids);
        bundle.putLong("MOBILE_OIL_SLAVE_IDS", slave_id);
        startActivity(ModifyOilValidActivity.class, bundle);
    }

    /**
     * 加载当前类型的油卡列表
     *
     */
    private void getData() {
        // With no connection the empty panel shows the network message and no request is sent.
        // Tapping the panel calls getData again.
        if (DeviceUtils.checkNetworkConnection(this) == 0) {
            nonet();
            return;
        }
        // Cards are requested with a fixed "3" argument and then narrowed on the client by
        // oildType.
        ClientAPI.requestAPIServer(this, new OrlListRequest(userId, "3").getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {

            @Override
            public void onStart() {
                popDialog.show(OilCardSelectActivity.this);
            }

            @Override
            public void onSuccess(String result) {
                popDialog.hide();
                BaseResponse response = new BaseResponse(result);
                if (response.getFlag() && response.getCode() == 200) {
                    dataList.clear();
                    List<OiCardInfo> orl = GsonUtils.fromJsonList(response.getData(), OiCardInfo.class);
                    if (orl != null && orl.size() > 0) {
                        // dataList was cleared above, so a later load replaces the cards of an
                        // earlier success instead of listing them twice.
                        for (OiCardInfo e : orl) {
                            // Example: with oildType 5, a response holding cards of types 0, 5 and
                            // 5 leaves two rows.
                            if (e.getOilCardType() == oildType) {
                                dataList.add(e);
                            }
                        }
                    }
                    if (dataList != null && dataList.size() > 0) {
                        // A new adapter is built on each successful non-empty load. It holds
                        // dataList itself, so its rows follow later changes to that list.
                        orlSelectAdapter = new OrlSelectAdapter(OilCardSelectActivity.this, dataList);
                        listView.setAdapter(orlSelectAdapter);
                        listView.setVisibility(View.VISIBLE);
                        ll_nodata.setVisibility(View.GONE);
                        orlSelectAdapter.notifyDataSetChanged();
                    }
                }
                // This runs whatever the response flag was. An empty list after a failed response
                // and an empty filter result both show the no-data panel.
                if (dataList == null || dataList.size() == 0) {
                    nodata();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                popDialog.hide();
                // nonet already shows the timeout toast. A second toast follows: a fixed message
                // for code 0, or the server text otherwise.
                nonet();
                if (code == 0) {
                    showToastShort("网络已断开，请连接网络");
                    return;
                }
                showToastLong(msg);
            }

            @Override
            public void onFinish() {
                popDialog.hide();
            }
        });
    }

    /**
     * Swaps the list for the tappable empty panel; tapping it reloads through onClick.
     */
    private void nonet() {
        ll_nodata.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        tv_error.setText("网络不稳定，点击刷新");
        showToastLong(getString(R.string.net_timeout_error));
    }

    private void nodata() {
        ll_nodata.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        tv_error.setText("暂无油卡信息，点击刷新");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                iActManage.finishActivity(OilCardSelectActivity.this);
                break;
            case R.id.ll_nodata:
                getData();
                break;
            case R.id.btn_next:
                // Passes the shared selectCard map; checkChoseCard rejects an empty one with a
                // toast.
                checkChoseCard(selectCard);
                break;
        }
    }

    /**
     * Rows come from the list passed in, which is the activity's dataList. getItemId returns the
     * row position.
     */
    public class OrlSelectAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<OiCardInfo> list;
        private Context context;

        public OrlSelectAdapter(Context context, List<OiCardInfo> list) {
            this.context = context;
            this.list = list;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled, so every view below is set again for each position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_orl_card, null);
            }
            ImageView img = ViewHolder.get(convertView, R.id.img);
            TextView tv_second_item = ViewHolder.get(convertView, R.id.tv_second_item);
            TextView no = ViewHolder.get(convertView, R.id.no);
            TextView shipper_name = ViewHolder.get(convertView, R.id.shipper_name);
            CheckBox ck_order = (CheckBox) convertView.findViewById(R.id.ck_order);
            final OiCardInfo oilCardInfo = list.get(position);

            no.setText(oilCardInfo.getNo());
            // Type 0 splits on company code: OIL_COMPANY_ZSH shows the province and shipper name,
            // and any other code clears both lines. Type 5 shows the card code and master number
            // instead.
            if (oilCardInfo.getOilCardType() == 0) {
                if (oilCardInfo.getCode().equals("OIL_COMPANY_ZSH")) {
                    img.setImageResource(R.drawable.oil_company_zsh);
                    tv_second_item.setText("所属地区：" + oilCardInfo.getProvince_name());
                    shipper_name.setText(oilCardInfo.getShipper_name());
                } else {
                    img.setImageResource(R.drawable.oil_company_zsy);
                    tv_second_item.setText("");
                    shipper_name.setText("");
                }
            } else if (oilCardInfo.getOilCardType() == 5) {
                img.setImageResource(R.drawable.oil_elec);
                tv_second_item.setText("油卡编码：" + oilCardInfo.getCardCode());
                shipper_name.setText(oilCardInfo.getMaster_no());
            }

            // The check state is taken from selectCard, not from the recycled view, so a reused
            // row shows the right tick.
            if (selectCard.containsKey(oilCardInfo.getId() + "")) {
                ck_order.setChecked(true);
            } else {
                ck_order.setChecked(false);
            }
            ck_order.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // isChecked already reflects the new state when the listener runs. The map is
                    // emptied first so only the newly ticked card remains, and
                    // notifyDataSetChanged redraws the other rows so they untick.
                    if (((CheckBox) v).isChecked()) {
                        selectCard.clear();
                        selectCard.put(oilCardInfo.getId() + "", oilCardInfo);
                        notifyDataSetChanged();
                    } else {
                        selectCard.clear();
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
    }
}
