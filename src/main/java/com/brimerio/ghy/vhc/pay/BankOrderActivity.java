/*
 * Lists the vehicle's orders from the server and lets the user tick any of them. After
 * confirmation it sends the ticked order ids, together with the current bank card from
 * MyBankManager, to bind them to that card. allList is the shared state: RequestCallback replaces
 * it on load, OrderAdapter renders it and flips each order's check flag on tap, and modUnusualBank
 * reads those flags. One RequestCallback class serves both requests, and its type chooses between
 * rebuilding the list and closing the edit screens. A successful bind finishes this screen, the
 * edit screen and the check screens, then opens EditBankInfoActivity again.
 */
package com.brimerio.ghy.vhc.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.BankUnusualBindCardRequest;
import com.brimerio.ghy.vhc.common.http.request.BankUnusualOrderListRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.StringUtils;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.engine.MyBankManager;
import com.brimerio.ghy.vhc.entity.BankCardInfo;
import com.brimerio.ghy.vhc.entity.BankOrder;
import com.brimerio.ghy.vhc.entity.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class BankOrderActivity extends BaseActivity {
    private TextView tv_title_bar_title;
    private ImageView tv_title_bar_cancel;
    private TextView tv_title_bar_save;
    private ListView lv_order;
    private OrderAdapter mAdaper;
    /**
     * Orders shown and selected; the selection lives in each BankOrder's check flag, not in the
     * row views.
     */
    List<BankOrder> allList = new ArrayList<>();
    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.iv_title_bar_cancel:
                iActManage.finishActivity(this);
                break;
            case R.id.tv_title_bar_save:
                // The title-bar save button starts the bind flow.
                modUnusualBank();
                break;
        }
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bank_order);
    }

    @Override
    public void initUI() {
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
        lv_order = (ListView) findViewById(R.id.lv_order);
        tv_title_bar_title.setText(getString(R.string.order_bank_title));
        tv_title_bar_save.setText(getString(R.string.order_bank_mod));
        tv_title_bar_save.setVisibility(View.VISIBLE);
        tv_title_bar_save.setOnClickListener(this);
        tv_title_bar_cancel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The adapter is bound to the empty list first, so the list view has an adapter before the
        // response arrives.
        initListView();
        getUnusualOrderListReques();
    }

    private void modUnusualBank(){
        // Collects the id of every ticked order in list order. An empty selection still opens the
        // dialog, showing 0, and its confirm button then only shows a toast.
        final ArrayList<Integer> ids = new ArrayList<>();
        for(BankOrder b : allList){
            if(b.getCheck()){
                ids.add(b.getId());
            }
        }
        // The format arguments are, in order: the count, the card's bank name, holder, card
        // number, province and city joined with no separator, and branch site.
        final BankCardInfo card = MyBankManager.getInstance(this).getMyBank();
        showConfirmDialog(0, getString(R.string.order_bank_dialog_title)
                , String.format(getString(R.string.order_bank_dialog_beizhu)
                        , ids.size() + ""
                        , card.getBank().getName()
                        , card.getBankMan()
                        , card.getBankCardNo()
                        , card.getProvince().getName() + card.getCity().getName()
                        , card.getBranchSite())
                , new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        hideDialog();

                        if(ids.size() > 0){
                            // strip the surrounding brackets of the list's string form
                            modUnusualOrderListReques(ids.toString().substring(1, ids.toString().length()-1));
                        } else {
                            showToastLong("您还没有选择");
                        }
                    }
                });
    }

    private void initListView(){
        // A fresh adapter is created each time because allList is reassigned on load, and the old
        // adapter would keep showing the previous list object.
        mAdaper = new OrderAdapter(this, allList);

        lv_order.setAdapter(mAdaper);
    }

    private void getUnusualOrderListReques(){
        // Orders are fetched by the user's vehicle id, sent as a decimal string.
        BankUnusualOrderListRequest req = new BankUnusualOrderListRequest(myuser.getUserInfo().getVhcId() + "");
        ClientAPI.requestAPIServer(this, req.getMap(), new RequestCallback(CALLBACK_GET_MSG));

    }

    private void modUnusualOrderListReques(String orderIds){
        // Example: ids [12, 34] print as "[12, 34]", trimming the brackets gives "12, 34", and
        // removing spaces here sends "12,34".
        orderIds = orderIds.replaceAll(" ","");

        // The card is read again here rather than taken from the dialog, so the request uses
        // whichever card MyBankManager holds at confirm time.
        BankCardInfo card = MyBankManager.getInstance(this).getMyBank();
        BankUnusualBindCardRequest req = new BankUnusualBindCardRequest(myuser.getUserInfo().getVhcId() + ""
                , myuser.getcDriver().getDriverId()
                , card.getId() + ""
                , orderIds);
        ClientAPI.requestAPIServer(this, req.getMap(), new RequestCallback(CALLBACK_MOD));
    }

    /**
     * Request kinds passed to RequestCallback: CALLBACK_GET_MSG loads the list, and CALLBACK_MOD
     * handles the bind result.
     */
    private final int CALLBACK_GET_MSG = 0;

    private final int CALLBACK_MOD = 1;

    class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback{
        int type = CALLBACK_GET_MSG;

        public RequestCallback(int type){
            this.type = type;
        }
        @Override
        public void onStart() {
            popDialog.show(BankOrderActivity.this, 1);
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }

        @Override
        public void onSuccess(String content) {
            BaseResponse response = new BaseResponse(content);
            // Success needs both the response flag and a code of 200; anything else only shows the
            // server's description and leaves the list unchanged.
            if(response.getFlag() && response.getCode() == 200){

                if(type == CALLBACK_GET_MSG){
                    allList = response.getObjList(BankOrder.class);
                    initListView();
                } else{
                    showToastLong("修改成功！");

                    // Closes the edit screen, the three check screens and this one, then starts a
                    // new EditBankInfoActivity.
                    iActManage.finishActivity(EditBankInfoActivity.class);
                    iActManage.finishActivity(LoginCheckActivity.class);
                    iActManage.finishActivity(LoginCheckValActivity.class);
                    iActManage.finishActivity(LockCheckActivity.class);
                    iActManage.finishActivity(BankOrderActivity.class);
                    startActivity(EditBankInfoActivity.class);
                }

            } else {
                showToastShort(response.getDescription());
            }
        }

        @Override
        public void onFailure(int statusCode, String content) {
            // The status code is appended in brackets; for example, content "x" with status 500
            // shows as "x(500)".
            showToastLong(content + "(" + statusCode + ")");
        }

    }

    private class OrderAdapter extends GenericityMuAdapter<BankOrder>{

        /**
         * Dot drawables for ordinary orders, picked by position modulo 5; for example, position 7
         * uses index 2.
         */
        private int[] imgIds = {R.drawable.point_0aa5f8,R.drawable.point_5ad173,R.drawable.point_6996ea,R.drawable.point_fb7e06,R.drawable.point_ffba15};
        public OrderAdapter(Context mContext, List<BankOrder> dbCollection) {
            super(mContext, dbCollection);
        }

        @Override
        public View getListItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null){
                convertView = View.inflate(mContext,R.layout.item_bank_order, null);
            }
            ImageView iv_goods = ViewHolder.get(convertView, R.id.iv_goods);
            TextView tv_from = ViewHolder.get(convertView, R.id.tv_from);
            TextView tv_to = ViewHolder.get(convertView, R.id.tv_to);
            TextView tv_type = ViewHolder.get(convertView, R.id.tv_type);
            TextView tv_money = ViewHolder.get(convertView, R.id.tv_money);
            TextView tv_no = ViewHolder.get(convertView, R.id.tv_no);
            TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
            ImageView iv_red = ViewHolder.get(convertView, R.id.iv_red);

            CheckBox check_select = ViewHolder.get(convertView, R.id.check_select);
            View v_line = ViewHolder.get(convertView, R.id.line_bottom);
            View v_line_bottom = ViewHolder.get(convertView, R.id.line_bottom2);
            // The last row hides the inner divider and shows the bottom one instead.
            if(position == mData.size() -1){
                v_line.setVisibility(View.GONE);
                v_line_bottom.setVisibility(View.VISIBLE);
            } else {
                v_line.setVisibility(View.VISIBLE);
                v_line_bottom.setVisibility(View.GONE);
            }
            // Reads from allList, which is the same list this adapter was built with, since
            // initListView sets both together.
            final BankOrder order = allList.get(position);

            tv_from.setText(order.getFrom_city());
            tv_to.setText(order.getTo_city());
            tv_type.setText(order.getGoostype());

            tv_time.setText(order.getTrade_time());
            // Set before the listeners are attached. The checkbox uses a click listener, not a
            // checked-change listener, so restoring the state of a recycled view does not toggle
            // the order.
            check_select.setChecked(order.getCheck());
            tv_money.setText(StringUtils.formatPriceAnd(order.getPaid()));
            tv_no.setText("运单号：" + order.getNo());

            // Order modes 5 and 15 show the red marker and a red dot in place of the goods type
            // text.
            if(order.getOrd_mode() == 5 || order.getOrd_mode() == 15){
                tv_type.setVisibility(View.GONE);
                iv_red.setVisibility(View.VISIBLE);
                iv_goods.setBackgroundResource(R.drawable.point_e72a2a);
            } else {

                tv_type.setVisibility(View.VISIBLE);
                iv_red.setVisibility(View.GONE);
                tv_type.setText(order.getGoostype());
                iv_goods.setBackgroundResource(imgIds[position % imgIds.length]);
            }


            // The checkbox and the whole row both toggle the same flag, and notifyDataSetChanged
            // redraws the rows so each checkbox matches the model. Listeners are set on every bind
            // because a recycled view would otherwise act on the order it showed before.
            check_select.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    order.setCheck(!order.getCheck());
                    mAdaper.notifyDataSetChanged();
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    order.setCheck(!order.getCheck());
                    mAdaper.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}
