/*
 * Collects a driver's vehicle details during registration: vehicle type, board type, and board
 * length, width and height picked from dictionary lists, plus maximum load weight and volume typed
 * as numbers. initData loads the lists from BaseInfoManager and then restores any earlier draft
 * from SavaFillMsgDao, so it relies on the widgets bound in initUI. The title-bar cancel, hardware
 * back, and the next button (once check passes) all go through saveData. saveData writes the shown
 * values under one draft group and the chosen ids under a "regist_submit" group. The next button
 * forwards the incoming extras, with the car fields added, to RegistCarCardActivity.
 */
package com.brimerio.ghy.vhc.module.person;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Wl01AppContext;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.widget.LayoutButton;
import com.brimerio.ghy.vhc.db.dao.SavaFillMsgDao;
import com.brimerio.ghy.vhc.engine.BaseInfoManager;
import com.brimerio.ghy.vhc.entity.Dict;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegistCarMsgActivity extends BaseActivity {
    private ImageView bn_back, iv_arrow;
    private Button btn_next;
    private LinearLayout ll_perfect_info, ll_more_info, tv_explain, iv_tip_delete;
    private LayoutButton lbtn_car_type, lbtn_car_board_type, lbtn_car_board_length, lbtn_car_board_width,
                lbtn_car_board_height;
    private EditText edt_carmsg_weight, edt_carmsg_volume;

    private SavaFillMsgDao sdbObject;// 本次填写的暂存
    /**
     * Group key for the draft of displayed text values; the selected ids go to the separate
     * "regist_submit" group, and getSaveData reads both back.
     */
    private final String CARNOREGIST = "regist_carmsg";
    /**
     * Starts as the incoming intent extras, or an empty Bundle, so whatever earlier screens passed
     * travels on to the next screen together with the car fields that saveData puts in.
     */
    private Bundle bundle;
    private DecimalFormat dformat;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_registr_carmsg);
    }

    @Override
    public void initUI() {
        bn_back = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        btn_next = (Button) findViewById(R.id.btn_next);

        TextView regist_title = (TextView) findViewById(R.id.tv_title_bar_title);
        regist_title.setText(getString(R.string.register_carmsg_title));

        iv_tip_delete = (LinearLayout) findViewById(R.id.iv_tip_delete);
        iv_tip_delete.setOnClickListener(this);
        tv_explain = (LinearLayout) findViewById(R.id.tv_explain);
        ll_perfect_info = (LinearLayout) findViewById(R.id.ll_perfect_info);
        ll_more_info = (LinearLayout) findViewById(R.id.ll_more_info);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        lbtn_car_type = (LayoutButton) findViewById(R.id.lbtn_car_type);
        lbtn_car_board_type = (LayoutButton) findViewById(R.id.lbtn_car_board_type);
        lbtn_car_board_length = (LayoutButton) findViewById(R.id.lbtn_car_board_length);
        lbtn_car_board_width = (LayoutButton) findViewById(R.id.lbtn_car_board_width);
        lbtn_car_board_height = (LayoutButton) findViewById(R.id.lbtn_car_board_height);
        edt_carmsg_weight = (EditText) findViewById(R.id.edt_carmsg_weight);
        edt_carmsg_volume = (EditText) findViewById(R.id.edt_carmsg_volume);

        ll_perfect_info.setOnClickListener(this);

        lbtn_car_type.setShowBottom();
        lbtn_car_board_type.setShowBottom();
        lbtn_car_board_length.setShowBottom();
        lbtn_car_board_width.setShowBottom();
        lbtn_car_board_height.setShowBottom();
        lbtn_car_type.setShowBottom();
        btn_next.setOnClickListener(this);
        bn_back.setOnClickListener(this);
        // Both numeric fields get their own instance of the same watcher, which clears a value
        // that starts with a dot.
        edt_carmsg_weight.addTextChangedListener(new EditTextListen(edt_carmsg_weight));
        edt_carmsg_volume.addTextChangedListener(new EditTextListen(edt_carmsg_volume));
        // Picking a board type re-evaluates whether the height picker applies; see setBoardHeight.
        lbtn_car_board_type.setSelectListener(new LayoutButton.SelectListener() {
            @Override
            public void onSelect() {
                setBoardHeight();
            }
        });
    }

    @Override
    public void initData() {
        bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        dformat = new DecimalFormat("#0.00");// 重量容量保留两位小数
        Map<String, List<Dict>> carType = BaseInfoManager.getCarType(this);
        List<Dict> list = new ArrayList<Dict>();
        // When getCarType returns null, list stays the empty ArrayList created above and all five
        // pickers receive that same empty list.
        if (null != carType) {
            list = carType.get("VHC_CATEGORY");
        }
        lbtn_car_type.setData(list);

        if (null != carType) {
            list = carType.get("VHC_BOARD");
        }
        lbtn_car_board_type.setData(list);

        if (null != carType) {
            list = carType.get("VHC_LENGTH");
        }
        lbtn_car_board_length.setData(list, "米");

        if (null != carType) {
            list = carType.get("VHC_WIDTH");
        }
        lbtn_car_board_width.setData(list, "米");

        if (null != carType) {
            list = carType.get("VHC_HEIGHT");
        }
        lbtn_car_board_height.setData(list, "米");

        // The DAO is created only after the pickers have their data, because getSaveData restores
        // values into them; dformat must already exist because restoring reformats weight and
        // volume.
        sdbObject = new SavaFillMsgDao(mApplication);
        getSaveData();
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the last one are dropped for every button handled here.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
        case R.id.iv_tip_delete:
            tv_explain.setVisibility(View.GONE);
            break;
        case R.id.iv_title_bar_cancel:
            // Keeps the draft before leaving so reopening the screen restores it.
            saveData();
            iActManage.finishActivity(IActivityManager.getCurrentAct());
            break;
        case R.id.ll_perfect_info:
            // Toggles the optional extra fields; the arrow at 180 degrees marks the expanded
            // state.
            if (ll_more_info.getVisibility() == View.VISIBLE) {
                iv_arrow.setRotation(0);
                ll_more_info.setVisibility(View.GONE);
            } else {
                iv_arrow.setRotation(180);
                ll_more_info.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.btn_next:
            StatService.onEvent(Wl01AppContext.getContext(), "EVENT_REGIST_VHCBASIC", "车辆基本信息维护");
            check();
            break;
        default:
            break;
        }
    }

    /**
     * Only board type and board length are required, checked by their displayed value; car type,
     * width, height and the two numbers may stay empty. The first missing field shows its toast
     * and stops; otherwise the draft is saved and the next screen opens with the bundle.
     */
    private void check() {
        if ("".equals(lbtn_car_board_type.getValue())) {
            showToastShort(getString(R.string.register_carmsg_empty_boardtype));
            return;
        }
        if ("".equals(lbtn_car_board_length.getValue())) {
            showToastShort(getString(R.string.register_carmsg_empty_carlength));
            return;
        }
        saveData();
        startActivity(RegistCarCardActivity.class, bundle);
    }

    private void saveData() {
        // The bundle is filled on the calling thread before the save thread starts, so the next
        // screen started by check() receives the car fields. Only the draft save runs on the
        // new thread, which is not awaited.
        bundle.putString("carType", lbtn_car_type.getValue());
        bundle.putString("carBoardType", lbtn_car_board_type.getValue());
        bundle.putString("carBoardLenth", lbtn_car_board_length.getValue());
        bundle.putString("carBoardWidth", lbtn_car_board_width.getValue());
        bundle.putString("carBoxHeight", lbtn_car_board_height.getValue());
        // 最大载重最大载货容量，两位小数或补零
        String weight = "0.00";
        // An empty field is stored as "0.00". Text like "1.2.3" makes parseDouble throw, and
        // that exception is not caught anywhere here.
        if (!TextUtils.isEmpty(edt_carmsg_weight.getText().toString())) {
            weight = dformat.format(Double.parseDouble(edt_carmsg_weight.getText()
                    .toString()));
        }
        String volume = "0.00";
        if (!TextUtils.isEmpty(edt_carmsg_volume.getText().toString())) {
            volume = dformat.format(Double.parseDouble(edt_carmsg_volume.getText()
                    .toString()));
        }
        // Final copies so the save thread can use the formatted strings.
        final String weightValue = weight;
        final String volumeValue = volume;
        // Example: typing 3 stores "3.00" and typing 2.5 stores "2.50", both in the bundle and in
        // the draft.
        bundle.putString("edt_carmsg_weight", weightValue);
        bundle.putString("edt_carmsg_volume", volumeValue);
        new Thread(new Runnable() {
            public void run() {
                sdbObject.save(CARNOREGIST, "lbtn_car_type", lbtn_car_type.getValue());
                sdbObject.save(CARNOREGIST, "lbtn_car_board_type", lbtn_car_board_type.getValue());
                sdbObject.save(CARNOREGIST, "lbtn_car_board_length", lbtn_car_board_length.getValue());
                sdbObject.save(CARNOREGIST, "lbtn_car_board_width", lbtn_car_board_width.getValue());
                sdbObject.save(CARNOREGIST, "lbtn_car_board_height", lbtn_car_board_height.getValue());

                // 最大载重最大载货容量，两位小数或补零
                sdbObject.save(CARNOREGIST, "edt_carmsg_weight", weightValue);
                sdbObject.save(CARNOREGIST, "edt_carmsg_volume", volumeValue);
                // The id group stores "0" instead of an empty id for car type, width and height.
                // Board type and length ids are stored as returned, which can be empty when the
                // save comes from a back press rather than check.
                sdbObject.save("regist_submit", "carType", TextUtils.isEmpty(lbtn_car_type
                        .getValueId()) ? "0" : lbtn_car_type.getValueId());
                sdbObject.save("regist_submit", "carBoardType",
                        lbtn_car_board_type.getValueId());
                sdbObject.save("regist_submit", "carBoardLenth",
                        lbtn_car_board_length.getValueId());
                sdbObject.save("regist_submit", "carBoardWidth",
                        TextUtils.isEmpty(lbtn_car_board_width.getValueId()) ? "0"
                                : lbtn_car_board_width.getValueId());
                sdbObject.save("regist_submit", "carBoxHeight",
                        TextUtils.isEmpty(lbtn_car_board_height.getValueId()) ? "0"
                                : lbtn_car_board_height.getValueId());
                sdbObject.save("regist_submit", "maxLoadWeight", weightValue);
                sdbObject.save("regist_submit", "maxLoadVolume", volumeValue);
            }
        }).start();
    }

    /**
     * Restores in order: first the displayed values from the draft group, then the ids from
     * "regist_submit", and last setBoardHeight, so a restored board type without 厢 hides and
     * clears the height. A stored weight of "3" comes back as "3.00", and an absent one shows
     * "0.00".
     */
    private void getSaveData() {
        HashMap<String, String> saveData = sdbObject.getWidgetValue(CARNOREGIST);
        if (saveData.size() != 0) {
            lbtn_car_type.setValue(saveData.get("lbtn_car_type"));
            lbtn_car_board_type.setValue(saveData.get("lbtn_car_board_type"));
            lbtn_car_board_length.setValue(saveData.get("lbtn_car_board_length"));
            lbtn_car_board_width.setValue(saveData.get("lbtn_car_board_width"));
            lbtn_car_board_height.setValue(saveData.get("lbtn_car_board_height"));
            String weightValue = "0.00";
            if (!TextUtils.isEmpty(saveData.get("edt_carmsg_weight"))) {
                weightValue = dformat.format(Double.parseDouble(saveData.get("edt_carmsg_weight")));
            }
            edt_carmsg_weight.setText(weightValue);
            String volumeValue = "0.00";
            if (!TextUtils.isEmpty(saveData.get("edt_carmsg_volume"))) {
                volumeValue = dformat.format(Double.parseDouble(saveData.get("edt_carmsg_volume")));
            }
            edt_carmsg_volume.setText(volumeValue);
        }
        HashMap<String, String> submitData = sdbObject.getWidgetValue("regist_submit");
        if (submitData != null && submitData.size() != 0) {
            lbtn_car_type.setValueId(submitData.get("carType"));
            lbtn_car_board_type.setValueId(submitData.get("carBoardType"));
            lbtn_car_board_length.setValueId(submitData.get("carBoardLenth"));
            lbtn_car_board_width.setValueId(submitData.get("carBoardWidth"));
            lbtn_car_board_height.setValueId(submitData.get("carBoxHeight"));
        }
        setBoardHeight();
    }

    /**
     * Height applies only when the board type's display text contains 厢. Any other value,
     * including empty, clears the height's value, sets its id to "0" and hides it, so a stale
     * height is not saved with the draft.
     */
    private void setBoardHeight() {
        if (lbtn_car_board_type.getValue().contains("厢")) {
            lbtn_car_board_height.setVisibility(View.VISIBLE);
        } else {
            lbtn_car_board_height.setValue("");
            lbtn_car_board_height.setValueId("0");
            lbtn_car_board_height.setVisibility(View.GONE);
        }
    }

    /**
     * Rejects a leading dot: when the text starts with ".", it shows a toast and clears the field.
     * The setText("") call fires onTextChanged again, but empty text does not start with a dot, so
     * it stops after one round.
     */
    private class EditTextListen implements TextWatcher {

        private EditText edt;

        EditTextListen(EditText edt) {
            this.edt = edt;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().startsWith(".")) {
                showToastLong(getString(R.string.order_mod_wrong_input));
                edt.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * Hardware back saves the draft before the default key handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回处理
            saveData();
        }
        return super.onKeyDown(keyCode, event);
    }
}
