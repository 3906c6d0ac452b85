/*
 * Lets the user pick one receiving oil card for the transport orders handed in by the previous
 * screen, then asks the server to check that choice before moving on to ModifyOilValidActivity.
 * initUI reads the order ids from the intent and wires the clicks, and initData reads the user id
 * and calls getData, which loads the card list into OrlSelectAdapter or shows the tappable empty
 * panel. The adapter and the activity share selectCard, which the check boxes keep at zero or one
 * entry. Pressing next hands that map to checkChoseCard, which sets slave_id; turn2Valid then
 * passes slave_id on with the order ids.
 */
package cn.wl01.car.module.fnbill;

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

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.OrlCheckRequest;
import cn.wl01.car.common.http.request.OrlListRequest;
import cn.wl01.car.common.util.DeviceUtils;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.util.ViewHolder;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.MyUser;
import cn.wl01.car.entity.OrlCardInfo;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OilCardSelectActivity extends BaseActivity {
    // 变量声明
    private TextView tv_title_bar_title,  tv_error;

    private LinearLayout ll_nodata;

    private RelativeLayout back;

    private Button btn_next;

    /**
     * Order ids string from the TRANSPORT_ORDER_IDS extra, sent unchanged both to the check
     * request and to the next screen.
     */
    private String ord_ids;

    private ListView list;

    // 适配器
    private OrlSelectAdapter orlSelectAdapter;

    // 封装用户对象
    private MyUser myUser;

    // 用户信息
    private int userId;

    // 封装数据集
    private List<OrlCardInfo> dataList;

    // 封装用户选择的卡
    private Map<String, OrlCardInfo> selectCard = new HashMap<String, OrlCardInfo>();

    /**
     * Id of the chosen card, set in checkChoseCard and read later by turn2Valid, so it only holds
     * a real value once a check has been started.
     */
    private long slave_id;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_orl_card_select);
    }

    @Override
    public void initUI() {
        // 拿到前面传过来的数据
        ord_ids = this.getIntent().getExtras().getString("TRANSPORT_ORDER_IDS");
        // 初始化控件
        tv_error = (TextView) findViewById(R.id.tv_error);
        list = (ListView) findViewById(R.id.list);
        btn_next = (Button) findViewById(R.id.btn_next);
        back = (RelativeLayout) findViewById(R.id.back);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);

        // 为点击事件绑定监听器
        btn_next.setOnClickListener(this);
        back.setOnClickListener(this);
        ll_nodata.setOnClickListener(this);
        tv_title_bar_title.setText("收款油卡选择");
    }

    @Override
    public void initData() {
        // 初始化数据
        dataList = new ArrayList<OrlCardInfo>();
        // 得到用户的ID
        myUser = MyUserManager.getInstance(this).getUser();
        // The user id must be set here before getData, since the list request is built from it.
        userId = myUser.getUserInfo().getUserId();
        // 网络访问
        getData();
    }

    /**
     * 点击确定按钮拿到传过来的数据，在把数据传给下一个页面
     * 
     * @param selectCard
     */
    private void checkChoseCard(Map<String, OrlCardInfo> selectCard) {
        // With at most one entry, the loop leaves slave_id as that card's id; the id string has to
        // be numeric or parseLong throws.
        for (String uKey : selectCard.keySet()) {
            slave_id = Long.parseLong(selectCard.get(uKey).getId());
        }

        // An empty map means no box is checked, so only a toast is shown and no request is sent.
        if (selectCard != null && selectCard.entrySet().size() != 0) {
            // 开始网络访问
            OrlCheckRequest orlCheckRequest = new OrlCheckRequest(slave_id, ord_ids);
            ClientAPI.requestAPIServer(OilCardSelectActivity.this, orlCheckRequest.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {

                @Override
                public void onStart() {
                    popDialog.show(OilCardSelectActivity.this);
                }

                @Override
                public void onSuccess(String result) {
                    popDialog.hide();
                    BaseResponse baseResponse = new BaseResponse(result);
                    if (baseResponse.getFlag()) {

                        // Only code 200 is handled; a false flag or any other code leaves the
                        // screen as it is with the dialog hidden.
                        switch (baseResponse.getCode()) {
                        // 200 下一步操作
                            case 200:
                                // When the server sends data, its text is shown in a confirm
                                // dialog and moving on waits for the user's click; with no data
                                // the next screen opens at once.
                                if (baseResponse.getData()!=null){
                                    showConfirmDialog(0, "提示", baseResponse.getData().toString(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            turn2Valid();
                                            hideDialog();
                                        }
                                    });
                                }else{
                                    // 跳到下个页面去,
                                    turn2Valid();
                                }
								break;
                        }
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    popDialog.hide();
                    showToastLong(strMsg);
                }

                @Override
                public void onFinish() {
                    // Hides the dialog again, so it ends closed whichever callback ran before.
                    popDialog.hide();
                }
            });
        } else {
            // 提示
            showToastShort("请选择收款油卡");

        }
    }

    /**
     * 跳转到校验页面
     */
    private void turn2Valid() {
        // 在把数据传给下个页面
        Bundle bundle = new Bundle();
        // These two keys are what the next screen reads to know the orders and the chosen card.
        bundle.putString("MOBILE_OIL_ORDER_IDS", ord_ids);
        bundle.putLong("MOBILE_OIL_SLAVE_IDS", slave_id);
        // 去下个页面
        startActivity(ModifyOilValidActivity.class, bundle);

    }

    /**
     * 得到网络中的数据
     */
    private void getData() {
        // A result of 0 from the network check is taken as offline, so no request is made and the
        // retry panel is shown.
        if (DeviceUtils.checkNetworkConnection(this) == 0) {
            nonet();
        } else {
            // 启动网络加载请求
            OrlListRequest orlListRequest = new OrlListRequest(userId, "3");
            ClientAPI.requestAPIServer(this, orlListRequest.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {

                @Override
                public void onStart() {
                    popDialog.show(OilCardSelectActivity.this);
                }

                @Override
                public void onSuccess(String result) {
                    popDialog.hide();
                    BaseResponse baseResponse = new BaseResponse(result);
                    if (baseResponse.getFlag()) {
                        switch (baseResponse.getCode()) {
                            case 200:
                                // 拿到的json字符串转化为list对象
                                dataList = GsonUtils.fromJsonList(baseResponse.getData(), OrlCardInfo.class);
                                if (dataList != null && dataList.size() > 0) {
                                    orlSelectAdapter = new OrlSelectAdapter(OilCardSelectActivity.this, dataList);
                                    list.setAdapter(orlSelectAdapter);
                                    list.setVisibility(View.VISIBLE);
                                    ll_nodata.setVisibility(View.GONE);
                                    orlSelectAdapter.notifyDataSetChanged();
                                }
                        }
                    }
                    // Checked after every response: a false flag or another code leaves dataList
                    // as it was, so the initial empty list also lands here and shows the empty
                    // panel.
                    if (dataList == null || dataList.size() == 0) {
                        nodata();
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    popDialog.hide();
                    // Failure shows the retry panel so a tap reloads; errorNo 0 gets a
                    // disconnected message instead of the server text.
                    nonet();
                    if (errorNo == 0) {
                        showToastShort("网络已断开，请连接网络");
                    } else {
                        showToastLong(strMsg);
                    }
                }

                @Override
                public void onFinish() {
                    popDialog.hide();
                }
            });
        }

    }

    /**
     * Swaps the list for the tappable panel with a retry message and also shows a timeout toast.
     */
    private void nonet() {
        ll_nodata.setVisibility(View.VISIBLE);
        list.setVisibility(View.GONE);
        tv_error.setText("网络不稳定，点击刷新");
        this.showToastLong(this.getString(R.string.net_timeout_error));
    }

    /**
     * Same panel as nonet but with a no-card message and no toast.
     */
    private void nodata() {
        ll_nodata.setVisibility(View.VISIBLE);
        list.setVisibility(View.GONE);
        tv_error.setText("暂无油卡信息，点击刷新");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The empty panel doubles as the retry button for both the offline and the no-data
            // states.
            case R.id.ll_nodata:
                getData();
                break;
            case R.id.btn_next:
                checkChoseCard(selectCard);
                break;
            case R.id.back:
                iActManage.finishActivity(this);
                break;
        }

    }

    /**
     * Inner class so getView can read and change the activity's selectCard directly.
     */
    public class OrlSelectAdapter extends BaseAdapter {

        private Context context;
        private List<OrlCardInfo> list;
        private LayoutInflater inflater;

        public OrlSelectAdapter(Context context, List<OrlCardInfo> list) {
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
            // The row position serves as the item id; no stable id is taken from the card.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {

                // Rows are reused, so ViewHolder.get below finds children on a recycled view as
                // well as a new one.
                convertView = this.inflater.inflate(R.layout.list_item_orl_card, null);

            }

            ImageView img = (ImageView) ViewHolder.get(convertView, R.id.img);
            TextView no = (TextView) ViewHolder.get(convertView, R.id.no);
            TextView province_name = (TextView) ViewHolder.get(convertView, R.id.province_name);
            TextView shipper_name = (TextView) ViewHolder.get(convertView, R.id.shipper_name);
            final CheckBox ck_order = (CheckBox) convertView.findViewById(R.id.ck_order);

            no.setText(list.get(position).getNo());
            province_name.setText(list.get(position).getProvince_name());
            shipper_name.setText(list.get(position).getShipper_name());
            // Any code other than OIL_COMPANY_ZSH gets the second logo; getCode must not return
            // null here.
            if (list.get(position).getCode().equals("OIL_COMPANY_ZSH")) {
                img.setImageResource(R.drawable.oil_company_zsh);
            } else {
                img.setImageResource(R.drawable.oil_company_zsy);
            }

            // Check state comes from selectCard, not from the recycled view, so a reused row shows
            // the box of the card it now holds.
            if (selectCard.containsKey(list.get(position).getId())) {
                ck_order.setChecked(true);
            } else {
                ck_order.setChecked(false);
            }
            // 点击事件
            ck_order.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean isCheck = ((CheckBox) v).isChecked();
                    if (isCheck) {
                        // Clearing first makes the boxes act like radio buttons: checking card B
                        // after card A leaves only B in the map, and notifyDataSetChanged redraws
                        // A unchecked.
                        selectCard.clear();
                        selectCard.put(list.get(position).getId(), list.get(position));
                        notifyDataSetChanged();
                    } else {
                        // Unchecking the one checked card empties the map, so pressing next then
                        // gives the choose-a-card toast.
                        selectCard.clear();
                        notifyDataSetChanged();
                    }
                }
            });

            return convertView;
        }

    }

}
