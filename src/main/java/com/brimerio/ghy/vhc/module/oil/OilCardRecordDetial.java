/*
 * Shows the details of one oil-card change record. The record id comes from the intent extras,
 * initData fetches the record once, and the success callback fills the text views. Change
 * descriptions that contain both markers are split across four lines, and a negative status is
 * drawn in red.
 */
package com.brimerio.ghy.vhc.module.oil;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.OilDatialRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.OilDetialInfo;

public class OilCardRecordDetial extends BaseActivity {
    private TextView from_city, to_city, ord_no, deal_time, shipper_name, tv_status_name;
    private RelativeLayout back;
    private TextView apply_name;
    private TextView apply_time;
    private TextView tv_apply_content;
    private TextView tv_title_bar_title;
    /**
     * The record id as text; getData parses it as a long, so a non-numeric value throws
     * NumberFormatException.
     */
    private String id;
    private TextView unpaid;
    private TextView amount;
    private TextView paid;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.list_item_oil_record_detial);
    }

    @Override
    public void initUI() {
        from_city = (TextView) findViewById(R.id.from_city);
        to_city = (TextView) findViewById(R.id.to_city);
        ord_no = (TextView) findViewById(R.id.ord_no);
        deal_time = (TextView) findViewById(R.id.deal_time);
        shipper_name = (TextView) findViewById(R.id.shipper_name);
        tv_status_name = (TextView) findViewById(R.id.tv_status_name);
        apply_name = (TextView) findViewById(R.id.apply_name);
        apply_time = (TextView) findViewById(R.id.apply_time);
        tv_apply_content = (TextView) findViewById(R.id.apply_content);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        back = (RelativeLayout) findViewById(R.id.back);
        tv_title_bar_title.setText("油卡变更详情");
        back.setOnClickListener(this);
        // getExtras must be non-null and hold this key for the id to be set.
        id = getIntent().getExtras().getString("OIL_RECORD_DETIAL_ID");
    }

    @Override
    public void initData() {
        getData();
    }

    private void getData() {
        // The request carries the record id; the callback shows the progress dialog on start and
        // hides it on finish.
        ClientAPI.requestAPIServer(this, new OilDatialRequest(Long.parseLong(id)).getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {
            @Override
            public void onStart() {
                popDialog.show(OilCardRecordDetial.this);
            }

            @Override
            public void onSuccess(String s) {
                BaseResponse baseResponse = new BaseResponse(s);
                // If the flag is false, the code is not 200 or the data does not parse, nothing is
                // shown and the views keep their layout defaults.
                if (baseResponse.getFlag() && baseResponse.getCode() == 200) {
                    OilDetialInfo  oilDetialInfo = GsonUtils.fromJson(baseResponse.getData(), OilDetialInfo.class);
                    if (oilDetialInfo == null) {
                        return;
                    }
                    from_city.setText(oilDetialInfo.getFrom_city());
                    to_city.setText(oilDetialInfo.getTo_city());
                    ord_no.setText(oilDetialInfo.getOrd_no());
                    deal_time.setText(oilDetialInfo.getDeal_time());
                    shipper_name.setText(oilDetialInfo.getShipper_name());
                    apply_name.setText(oilDetialInfo.getApply_name());
                    apply_time.setText(oilDetialInfo.getApply_time());
                    String applyContent = oilDetialInfo.getApply_content();
                    StringBuffer buffer = new StringBuffer();
                    // The content is split only when both markers appear; content without them is
                    // appended unchanged.
                    if(applyContent!=null&& applyContent.contains("收款油卡由") && applyContent.contains("变更为")){
                        //油卡变更信息去掉空格后分行显示
                        applyContent = applyContent.replaceAll(" ","");
                        // The split expects the text to start with the 5-character prefix, then
                        // one separator at index 5, which is skipped. For example, "收款油卡由:A变更为B"
                        // gives abc = 7 and becomes the lines 收款油卡由, A, 变更为 and B.
                        buffer.append(applyContent.substring(0, 5));
                        buffer.append("\r\n");
                        int abc = applyContent.indexOf("变更为");
                        buffer.append(applyContent.substring(6,abc));
                        buffer.append("\r\n");
                        // The three marker characters get their own line, and everything after
                        // them forms the last line.
                        buffer.append(applyContent.substring(abc, abc + 3));
                        buffer.append("\r\n");
                        buffer.append(applyContent.substring(abc + 3, applyContent.length()));
                    }else{//不符合油卡变更信息则正常显示
                        buffer.append(applyContent);
                    }
                    tv_apply_content.setText(buffer.toString());
                    tv_status_name.setText(oilDetialInfo.getTdo_status_name());
                    // Only negative status values turn the status text red; other values keep the
                    // layout's color.
                    if(oilDetialInfo.getTdo_status()<0){
                        tv_status_name.setTextColor(Color.parseColor("#ff3f3c"));
                    }
                }
            }

            @Override
            public void onFailure(int i, String s) {
                // Every request failure shows the same fixed toast, and the views keep their
                // layout defaults.
                showToastShort("当前网络较差，请稍后重试");
            }

            @Override
            public void onFinish() {
                popDialog.hide();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored, so a double tap on back cannot finish the page twice.
        if (ClickUtils.isFastClick()) return;
        if (v.getId() == R.id.back) {
            iActManage.finishActivity(this);
        }
    }
}
