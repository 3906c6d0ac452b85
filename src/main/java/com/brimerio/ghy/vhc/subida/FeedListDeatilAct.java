/*
 * Shows a single feedback event. initData requests the event named by the "event_id" extra from
 * the "apim" server. The reply fills the order number, event name, time and remark views, a goods
 * list, and a grid of pictures. Both inner adapters read fields of the activity: ListAdapter reads
 * goodsList, and GalleryAdapter reads dataList, which is built from the event's attachments.
 * Tapping a picture passes its PictureButton and the shared GalleryDialog to
 * ActivitysUtil.setPicture.
 */
package com.brimerio.ghy.vhc.subida;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.util.ActivitysUtil;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.widget.GalleryDialog;
import com.brimerio.ghy.vhc.common.widget.PictureButton;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.FeedListDetailInfo;
import com.brimerio.ghy.vhc.entity.PictureButtonItem;
import com.brimerio.ghy.vhc.view.ScrollerGrideView;
import com.brimerio.ghy.vhc.view.ScrollerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedListDeatilAct extends BaseActivity {
    //标题
    private ImageView tv_title_bar_cancel;//返回按钮
    private TextView tv_title_bar_title;//标题TextView
    private TextView remark;
    private ScrollerListView goodlist;
    private TextView oms_no;
    private TextView event_name;
    private TextView opt_time;
    private ScrollerGrideView pic_list;
    private String event_id;
    /**
     * This list is replaced as a whole when the reply arrives. ListAdapter reads the field on
     * every call, so the new list appears once notifyDataSetChanged runs.
     */
    private List<FeedListDetailInfo.Goods> goodsList = new ArrayList<>();
    private ListAdapter adapterList;
    private ArrayList<PictureButtonItem> dataList = new ArrayList<>();
    /**
     * Created when the activity is constructed, and it reads dataList through the enclosing
     * instance.
     */
    private GalleryAdapter adapter = new GalleryAdapter();
    private GalleryDialog dialog;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.act_feedlist_detail);
    }

    @Override
    public void initUI() {
        /*标题*/
        tv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel.setOnClickListener(this);
        remark = (TextView) findViewById(R.id.remark);
        tv_title_bar_title.setText("反馈详情");

        oms_no = (TextView) findViewById(R.id.oms_no);
        event_name = (TextView) findViewById(R.id.event_name);
        opt_time = (TextView) findViewById(R.id.opt_time);

        goodlist = (ScrollerListView) findViewById(R.id.goodlist);
        pic_list = (ScrollerGrideView) findViewById(R.id.pic_list);
        // One dialog is shared by every picture tap. Because it is created here, taps work only
        // after initUI has run.
        dialog = new GalleryDialog(this);

    }

    @Override
    public void initData() {
        adapterList = new ListAdapter();
        goodlist.setAdapter(adapterList);
        pic_list.setAdapter(adapter);
        event_id = getIntent().getStringExtra("event_id");
        HashMap<String, Object> body = new HashMap<>();
        body.put("event_id", event_id);
        body.put("user_id", myuser.getUserInfo().getUserId());
        body.put("methodIdentifier", "OpenOmsOrderService.getOmsEvent");
        ClientAPI.requestServerByType(this, body, new ClientAPIAbstract.MyHttpRequestCallback() {
            @Override
            public void onStart() {
                popDialog.show(FeedListDeatilAct.this);
            }

            @Override
            public void onSuccess(String responseString) {
                BaseResponse response = new BaseResponse(responseString);
                if (response.getFlag()) {
                    if (response.getCode() == 200) {
                        FeedListDetailInfo feedListDetailInfo = GsonUtils.fromJson(response.getData(), FeedListDetailInfo.class);
                        // The remark is set only when non-empty, so the layout's own text remains
                        // otherwise.
                        if (!TextUtils.isEmpty(feedListDetailInfo.getRemark())) {
                            remark.setText(feedListDetailInfo.getRemark());
                        }
                        goodsList = feedListDetailInfo.getGoods();
                        adapterList.notifyDataSetChanged();
                        oms_no.setText(feedListDetailInfo.getOms_no());
                        event_name.setText(feedListDetailInfo.getEvent_name());
                        opt_time.setText(feedListDetailInfo.getOpt_time());
                        // Each attachment becomes a type 2 item keyed by its guid. Its image URL
                        // is URL_IMG_DOWN followed by the guid, and its label is the
                        // order_elec_back_photo string plus the index plus "(待审核)". The first
                        // attachment's label therefore ends in "0(待审核)". Every item is set to
                        // STATE_FAIL with empty last and str ids.
                        for (int i = 0; i < feedListDetailInfo.getAtta().size(); i++) {
                            PictureButtonItem buttonItem = new PictureButtonItem(2, feedListDetailInfo.getAtta().get(i).getGuid(), ClientAPI.URL_IMG_DOWN + feedListDetailInfo.getAtta().get(i).getGuid(), getResources().getString(R.string.order_elec_back_photo) + i + "(待审核)");
                            buttonItem.setIntState(PictureButtonItem.STATE_FAIL);
                            buttonItem.setLast_id("");
                            buttonItem.setStr_id("");
                            // Items are appended to dataList, which is never cleared, so repeating
                            // the request would add duplicates.
                            dataList.add(buttonItem);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        showToastShort(response.getDescription());
                    }

                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Transport failures show the error text as a short toast.
                showToastShort(strMsg);
            }

            @Override
            public void onFinish() {
                popDialog.hide();
            }
        }, "apim");
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_title_bar_cancel) {//返回按钮
            iActManage.finishActivity(this);
        }
    }

    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count comes from whichever list goodsList refers to at the time of the call.
            return goodsList.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FeedListDetailInfo.Goods goods = goodsList.get(position);
            // Each call inflates a new row and ignores convertView. Only the name, code and event
            // amount texts are filled.
            View v = LayoutInflater.from(FeedListDeatilAct.this).inflate(R.layout.item_feed_list_detail, null);
            TextView goods_name = (TextView) v.findViewById(R.id.goods_name);
            TextView goods_code = (TextView) v.findViewById(R.id.goods_code);
            TextView amt = (TextView) v.findViewById(R.id.amt);
            TextView event_num = (TextView) v.findViewById(R.id.event_num);

            goods_name.setText(goods.getGoods_name());
            goods_code.setText(goods.getGoods_code());
            event_num.setText(goods.getGoods_event_amt());
            return v;
        }
    }

    /*显示图片adapter*/
    public class GalleryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PictureButtonItem item = dataList.get(position);
            // A new holder is made for every row, and the click listener captures it to reach this
            // row's PictureButton.
            ViewHolder finalHolder = new ViewHolder();
            View v = View.inflate(FeedListDeatilAct.this, R.layout.item_elec_back, null);
            finalHolder.imageView = (PictureButton) v.findViewById(R.id.pbut_elec_back);
            // The text and the hint are both set to the item's label, and only when that label is
            // non-empty.
            if (!TextUtils.isEmpty(item.getStr_tv_text())) {
                finalHolder.imageView.setText(item.getStr_tv_text());
                finalHolder.imageView.setTishi(item.getStr_tv_text());
            }
            finalHolder.imageView.setPicture(item.getStr_value());

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    // Passes this row's picture, the elec_back drawable, the
                    // order_elec_back_beizhu string and false to the shared helper together with
                    // the dialog.
                    ActivitysUtil.setPicture(dialog, finalHolder.imageView, R.drawable.elec_back, R.string.order_elec_back_beizhu, false);
                }
            });
            return v;
        }

        /**
         * Copies the item's label into both the text and the hint of the holder's PictureButton.
         */
        public void setIniPicture(ViewHolder finalHolder, PictureButtonItem item) {
            finalHolder.imageView.setText(item.getStr_tv_text());
            finalHolder.imageView.setTishi(item.getStr_tv_text());
        }

        /**
         * Delegates to the PictureButton's success display, and the item argument is not read.
         */
        public void setSucessPicture(ViewHolder finalHolder, PictureButtonItem item) {
            finalHolder.imageView.setSucessPicture();
        }

        /**
         * Delegates to the PictureButton's missing-picture display, and the item argument is not
         * read.
         */
        public void setMissPicture(ViewHolder finalHolder, PictureButtonItem item) {
            finalHolder.imageView.setMissPicture();
        }

        private class ViewHolder {
            private PictureButton imageView;        // 图片
        }
    }
}
