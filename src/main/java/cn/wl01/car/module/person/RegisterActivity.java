/*
 * A registration screen that takes a plate number and a password. It keeps the register button
 * disabled until both fields look filled, checks the input locally, and then asks the server
 * whether that plate is already registered. The form is saved through SavaFillMsgDao on a
 * background thread when the user cancels, presses back, or passes the server check, and initData
 * puts saved values back into the fields. getSaveData writes into the views that initUI looks up,
 * so those views must be bound first. The server reply arrives in ConnectServer, which opens
 * RegistCarMsgActivity only when the plate is reported as free.
 */
package cn.wl01.car.module.person;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.util.MD5Util;
import cn.wl01.car.common.util.RegexUtil;
import cn.wl01.car.common.widget.ClearEditText2;
import cn.wl01.car.common.widget.PassWordEditText;
import cn.wl01.car.common.widget.listener.TextChangedListener;
import cn.wl01.car.db.dao.SavaFillMsgDao;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.module.setting.AgreementActivity;

import com.brimerio.ghy.vhc.R;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements
        TextChangedListener {

    /**
     * Group key under which the form's per-field values are saved and read back in getSaveData.
     */
    public static final String CARNOREGIST = "regist_carno";
    private final int DIALOG_OK_SENDSMSCODE = 0x01;
    private Button fbtn_regist;
    private ClearEditText2 carno;
    private PassWordEditText pwedt_password;
    private SavaFillMsgDao sdbObject;
    private String strCarNum = "";

    private TextView tv_title_bar_title;
    private TextView tv_title_bar_cancel;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
    }

    @Override
    public void initUI() {

        carno = (ClearEditText2) findViewById(R.id.carno);
        pwedt_password = (PassWordEditText) findViewById(R.id.pwedt_password);

        fbtn_regist = (Button) findViewById(R.id.register);

        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (TextView) findViewById(R.id.tv_title_bar_cancel);
        tv_title_bar_title.setText(getString(R.string.register_title));
        tv_title_bar_cancel.setOnClickListener(this);

        fbtn_regist.setOnClickListener(this);

        pwedt_password.setTextChangedListener(this);
        carno.setTextChangedListener(this);

        // The button starts disabled; setBtnStatus turns it on once text changes or restored data
        // meet its length rule.
        fbtn_regist.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        sdbObject = new SavaFillMsgDao(mApplication);

        getSaveData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register:
                registing();
                break;

            case R.id.tv_title_bar_cancel:
                saveData();
                iActManage.finishActivity(this);
                break;
        }
    }

    private void saveData() {
        // The database writes run on a new thread so they stay off the UI thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Split the plate number into province char, letter and the rest
                String tmp1 = "";
                String tmp2 = "";
                String tmp3 = "";

                // The plate text is split by position: "京A12345" gives tmp1 "京", tmp2 "A" and tmp3
                // "12345". Shorter text leaves the later parts as empty strings.
                if (carno.getText().length() >= 1) {
                    tmp1 = carno.getText().substring(0, 1);
                }
                if (carno.getText().length() >= 2) {
                    tmp2 = carno.getText().substring(1, 2);
                }

                if (carno.getText().length() >= 3) {
                    tmp3 = carno
                            .getText()
                            .substring(2, carno.getText().length());
                }
                saveSData(sdbObject, pwedt_password.getText().toString(), tmp3, tmp1, tmp2);
            }
        }).start();
    }

    /**
     * The parts are saved under CARNOREGIST so the form can be refilled later. The joined plate
     * and the MD5 hash of the password are also saved under the separate "regist_submit" group.
     */
    public static void saveSData(SavaFillMsgDao sdbObject,
                                 String pwedt_password,
                                 String edt_car,
                                 String sheng,
                                 String letter
    ) {
        sdbObject.save(CARNOREGIST, "edt_car", edt_car);
        sdbObject.save(CARNOREGIST, "pwedt_password", pwedt_password);
        sdbObject.save(CARNOREGIST, "sb_place_btn1", sheng);
        sdbObject.save(CARNOREGIST, "sb_place_btn2", letter);

        // Joining sheng, letter and edt_car in this order rebuilds the plate exactly as it was
        // typed.
        sdbObject.save("regist_submit", "carNo", sheng + letter + edt_car);
        sdbObject.save("regist_submit", "password", MD5Util.getMD5Str(pwedt_password));
    }

    /**
     * 获取缓存数据
     */
    private void getSaveData() {
        HashMap<String, String> map = sdbObject
                .getWidgetValue(CARNOREGIST);
        // An empty map means nothing was saved, so the fields stay blank and the button stays
        // disabled.
        if (map.size() != 0) {
            pwedt_password.setText(map.get("pwedt_password"));
            String tmp1 = "";
            String tmp2 = "";
            String tmp3 = "";

            // Missing keys become empty strings, so the joined plate never contains the text
            // "null".
            if (map.get("sb_place_btn1") != null) {
                tmp1 = map.get("sb_place_btn1");
            }

            if (map.get("sb_place_btn2") != null) {
                tmp2 = map.get("sb_place_btn2");
            }
            if (map.get("edt_car") != null) {
                tmp3 = map.get("edt_car");
            }
            carno.setText(tmp1 + tmp2 + tmp3);

            // The restored text may already meet the button's rule, so the button state is worked
            // out again here.
            setBtnStatus(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The form is saved before the base class handles back, and that handling may close the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveData();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTextChanged(int viewId) {
        switch (viewId) {
            case R.id.carno:
                setBtnStatus(true);
                break;
            case R.id.pwedt_password:
                setBtnStatus(true);
                break;
        }
    }

    private void setBtnStatus(boolean isSetEdit) {
        // The 7-character minimum matches the plate pattern used in registing (1 + 1 + 5
        // characters). Here the password only has to be non-empty; its full rule is checked on
        // submit.
        if (carno.getText().length() >= 7 && pwedt_password.getText().length() > 0) {
            fbtn_regist.setEnabled(true);
        } else {
            fbtn_regist.setEnabled(false);
        }
    }

    private void setAgreementText() {
        TextView tv_register_agreement_link = (TextView) findViewById(R.id.tv_register_agreement_link);
        tv_register_agreement_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(AgreementActivity.class);
            }
        });
    }

    /**
     * 校验数据
     */
    private void registing() {

        strCarNum = carno.getText();

        if ("".equals(strCarNum)) {
            showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss),
                    getString(R.string.register_dlg_tishi_empty_carno));
            return;
        }

        // The plate must be exactly 7 characters: one CJK ideograph in U+4E00–U+9FA5, one Latin
        // letter, then five letters or digits. For example, "京A12345" passes and "京112345" fails.
        if (!RegexUtil.Validate("^[\\u4e00-\\u9fa5]{1}[a-zA-Z]{1}[a-zA-Z0-9]{5}$",
                strCarNum)) {
            showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss),
                    getString(R.string.register_dlg_tishi_wformat_carno));
            return;
        }

        // The password must be 8 to 20 characters, using only letters, digits and underscore.
        // "abc_1234" passes; "abc 1234" fails because of the space.
        if (!RegexUtil.Validate(".{8,20}",
                pwedt_password.getText().toString())
                || !RegexUtil.Validate("^[a-zA-Z0-9_]{8,20}$",
                pwedt_password.getText().toString())) {
            showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss),
                    getString(R.string.register_dlg_tishi_msg_psw_required));
            return;
        }

        Map<String, Object> parMap = new HashMap<>();
        parMap.put("carNo", strCarNum);

        // Only the plate is sent for this check. The password is saved locally by saveData only
        // after a successful reply.
        ClientAPI.registerCheck(this, parMap,
                new ConnectServer());

    }

    /**
     * Callbacks for the plate check. onStart shows the progress dialog and disables the button,
     * and the result handlers hide the dialog and show either the next screen or a message.
     */
    private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
        @Override
        public void onStart() {
            popDialog.show(RegisterActivity.this);
            fbtn_regist.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // The button is turned back on whatever the outcome, so the user can try again.
            fbtn_regist.setEnabled(true);
        }

        @Override
        public void onSuccess(String result) {
            popDialog.hide();
            BaseResponse reobj = new BaseResponse(result);
            if (reobj.getFlag() == true && reobj.getCode() == 200) {
                // Boolean.valueOf gives true only for "true" (ignoring case), so any other data
                // string counts as the plate being free.
                boolean isYes = Boolean.valueOf(reobj.getData());
                if (!isYes) {
                    saveData();
                    startActivity(RegistCarMsgActivity.class);
                    return;
                }
            }

            // This is reached when flag or code fails, or when data reports the plate as already
            // taken.
            showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss), getString(R.string.register_dlg_tishi_msg_car_isused));

        }

        @Override
        public void onFailure(int code, String content) {

            // The server text is shown with its status code in parentheses, for example
            // "msg(404)".
            showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss), content + "(" + code + ")");

            popDialog.hide();
        }
    }
}
