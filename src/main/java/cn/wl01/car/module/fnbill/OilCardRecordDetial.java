/*
 * Shows a single oil card change record, loaded by the string id passed under
 * "OIL_RECORD_DETIAL_ID". initUI binds the text views and reads that id. initData then calls
 * getData, which parses the id to a long, sends the detail request and fills the views from an
 * anonymous callback, colouring the status when its value is negative. The loading dialog is shown
 * when the request starts and hidden when it finishes, whatever the outcome.
 */
package cn.wl01.car.module.fnbill;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.OilDatialRequest;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.OilDetialInfo;

import com.brimerio.ghy.vhc.R;

/**
 * Title: OilCardRecordDetial.java
 * Package cn.wl01.car.module.fnbill
 * @Description:油卡变更详情页面
 */

public class OilCardRecordDetial extends BaseActivity {

    private TextView tv_title_bar_title;
    private RelativeLayout back;
    private TextView from_city,to_city,ord_no,deal_time,amount,shipper_name,apply_name,
            apply_time,apply_content,tv_status_name,paid,unpaid;
    /**
     * Kept as the string from the intent and converted to a long only when the request is built.
     */
    private String id;
    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.list_item_oil_record_detial);
    }

    @Override
    public void initUI() {
        from_city= (TextView) findViewById(R.id.from_city);
        to_city= (TextView) findViewById(R.id.to_city);
        ord_no= (TextView) findViewById(R.id.ord_no);
        deal_time= (TextView) findViewById(R.id.deal_time);
        shipper_name= (TextView) findViewById(R.id.shipper_name);
        tv_status_name= (TextView) findViewById(R.id.tv_status_name);
        apply_name= (TextView) findViewById(R.id.apply_name);
        apply_time= (TextView) findViewById(R.id.apply_time);
        apply_content= (TextView) findViewById(R.id.apply_content);

        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        back= (RelativeLayout) findViewById(R.id.back);
        tv_title_bar_title.setText("油卡变更详情");

        back.setOnClickListener(this);
        // getExtras must be non-null and the key present. getData, called from initData, uses this
        // value, so initUI must run first.
        id = getIntent().getExtras().getString("OIL_RECORD_DETIAL_ID");
    }

    @Override
    public void initData() {
        getData();
    }
    private void getData() {
        // Long.parseLong throws NumberFormatException when the id is null or not a decimal number;
        // for example, "42" becomes 42L while "" throws.
        OilDatialRequest req = new OilDatialRequest(Long.parseLong(id));
        ClientAPI.requestAPIServer(this, req.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {
            @Override
            public void onStart() {
                popDialog.show(OilCardRecordDetial.this);
            }

            @Override
            public void onSuccess(String response) {
                BaseResponse baseResponse = new BaseResponse(response);
                // Responses with a false flag or a code other than 200 are dropped without any
                // message, leaving the views as laid out.
                if (baseResponse.getFlag() && baseResponse.getCode() == 200) {
                    // When data is empty or malformed the result is null and the setters below
                    // are skipped.
                    OilDetialInfo oilDetialInfo = GsonUtils.fromJson(baseResponse.getData(), OilDetialInfo.class);
                    if (oilDetialInfo == null) {
                        return;
                    }
                    OilCardRecordDetial.this.from_city.setText(oilDetialInfo.getFrom_city());
                    OilCardRecordDetial.this.to_city.setText(oilDetialInfo.getTo_city());
                    OilCardRecordDetial.this.ord_no.setText(oilDetialInfo.getOrd_no());
                    OilCardRecordDetial.this.deal_time.setText(oilDetialInfo.getDeal_time());
                    OilCardRecordDetial.this.shipper_name.setText(oilDetialInfo.getShipper_name());
                    OilCardRecordDetial.this.apply_name.setText(oilDetialInfo.getApply_name());
                    OilCardRecordDetial.this.apply_time.setText(oilDetialInfo.getApply_time());
                    OilCardRecordDetial.this.apply_content.setText(oilDetialInfo.getApply_content());
                    // The status text comes from the name field; the numeric status only decides
                    // the colour below.
                    OilCardRecordDetial.this.tv_status_name.setText(oilDetialInfo.getTdo_status_name());
                    // 状态值为负时以红色显示
                    if (oilDetialInfo.getTdo_status()<0) {
                        // The colour is changed only in the negative branch, so other values keep
                        // the layout's colour.
                        OilCardRecordDetial.this.tv_status_name.setTextColor(Color.parseColor("#ff3f3c"));
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure only shows a short toast; code and msg are not used.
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
        switch (v.getId()){
            // Only the back area is registered with this listener, so it is the one click handled
            // here.
            case R.id.back:
                iActManage.finishActivity(this);
                break;
            default:
                break;
        }
    }

}
