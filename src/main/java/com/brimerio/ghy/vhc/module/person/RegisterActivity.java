/*
 * Runs a registration screen that takes a plate number and a password, enables the submit button
 * only while both fields look filled, and validates them when the button is clicked. It then asks
 * the server whether the plate is already registered. The form is saved through the DAO on cancel,
 * on the back key and after a passing check, and initData restores it into the views. initData
 * relies on initUI having bound the views already, because getSaveData writes straight into them.
 */
package com.brimerio.ghy.vhc.module.person;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.MD5Util;
import com.brimerio.ghy.vhc.common.util.RegexUtil;
import com.brimerio.ghy.vhc.common.widget.ClearEditText2;
import com.brimerio.ghy.vhc.common.widget.PassWordEditText;
import com.brimerio.ghy.vhc.common.widget.listener.TextChangedListener;
import com.brimerio.ghy.vhc.db.dao.SavaFillMsgDao;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.module.setting.AgreementActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: RegisterActivity
 * @Description: 填写车辆信息
 */
public class RegisterActivity extends BaseActivity implements
        TextChangedListener {

    /**
     * Created in initData. Used by getSaveData on the UI thread and by saveData on a background
     * thread.
     */
    private SavaFillMsgDao sdbObject;

    private final int DIALOG_OK_SENDSMSCODE = 1;

    /**
     * Group key that saveSData writes the per-field values under and getSaveData reads them back
     * from.
     */
    public final static String CARNOREGIST = "regist_carno";

    private ClearEditText2 carno;

    private PassWordEditText pwedt_password;

    private TextView tv_title_bar_title;
    private ImageView tv_title_bar_cancel;

    private Button fbtn_regist;

    /**
     * Holds the plate text most recently checked by registing.
     */
    private String strCarNum = "";


    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
    }

    @Override
    public void initUI() {
        carno = (ClearEditText2) this
                .findViewById(R.id.carno);

        pwedt_password = (PassWordEditText) this.findViewById(R.id.pwedt_password);

        fbtn_regist = (Button) this.findViewById(R.id.register);

        tv_title_bar_title = (TextView) this.findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (ImageView) this.findViewById(R.id.iv_title_bar_cancel);

        tv_title_bar_title.setText(getString(R.string.register_title));
        tv_title_bar_cancel.setOnClickListener(this);
        fbtn_regist.setOnClickListener(this);

        pwedt_password.setTextChangedListener(this);
        carno.setTextChangedListener(this);

        // Starts disabled; setBtnStatus enables it once both fields meet its length rule.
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
        // 防止快速点击
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_title_bar_cancel:
                // Saves before finishing so the entered values can be restored the next time the
                // screen opens.
                saveData();
                iActManage.finishActivity(this);
                break;
            case R.id.register:

                registing();
                break;
            default:
                break;
        }


    }

    private void saveData() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                //获取车牌前两位，字母，数字

                String carNo1 = "";
                String carNo2 = "";
                String carNo3 = "";
                // Splits the plate into first char, second char and the rest, e.g. "粤B12345" gives
                // "粤", "B" and "12345"; shorter text leaves the later parts empty.
                if (carno.getText().length() >= 1)
                    carNo1 = carno.getText().substring(0, 1);
                if (carno.getText().length() >= 2)
                    carNo2 = carno.getText().substring(1, 2);
                if (carno.getText().length() >= 3)
                    carNo3 = carno.getText().substring(2, carno.getText().length());
                saveSData(sdbObject, pwedt_password.getText().toString(), carNo3, carNo1, carNo2);
            }
        }).start();
    }

    /**
     * Writes two groups: the split plate and the password as entered under CARNOREGIST for
     * refilling the form, and the joined plate plus the MD5 of the password under "regist_submit".
     */
    public static void saveSData(SavaFillMsgDao saveDao, String password, String carNo, String carNo1, String carNo2) {

        saveDao.save(CARNOREGIST, "edt_car", carNo); //车牌第三位起
        saveDao.save(CARNOREGIST, "pwedt_password", password); //密码
        saveDao.save(CARNOREGIST, "sb_place_btn1", carNo1); //车牌第一位
        saveDao.save(CARNOREGIST, "sb_place_btn2", carNo2); //车牌第二位
        saveDao.save("regist_submit", "carNo", carNo1 + carNo2 + carNo); //提交数据库，用户注册
        saveDao.save("regist_submit", "password", MD5Util.getMD5Str(password)); //提交数据库，用户注册
    }

    private void getSaveData() {
        HashMap<String, String> map = sdbObject.getWidgetValue(CARNOREGIST);
        // An empty map means nothing was saved, so the form is left as is; missing parts become ""
        // so the joined plate never contains "null".
        if (map.size() != 0) {

            pwedt_password.setText(map.get("pwedt_password"));
            String carNo1 = "";
            String carNo2 = "";
            if (map.get("sb_place_btn1") != null)
                carNo1 = map.get("sb_place_btn1");
            if (map.get("sb_place_btn2") != null)
                carNo2 = map.get("sb_place_btn2");
            String carNo3 = "";
            if (map.get("edt_car") != null)
                carNo3 = map.get("edt_car");
            carno.setText(carNo1 + carNo2 + carNo3);
            // Recomputes the button state for the restored values.
            setBtnStatus(false);
        }
    }

    private void setBtnStatus(boolean showWarning) {
        // Needs at least 7 plate chars and a non-empty password, which is looser than registing; 7
        // is also the shortest plate the format regex accepts.
        if (carno.getText().length() >= 7
                && pwedt_password.getText().length() > 0) {
            fbtn_regist.setEnabled(true);

        } else {

            fbtn_regist.setEnabled(false);
        }
    }

    private void setAgreementText() {
        TextView tvAgreement = (TextView) findViewById(R.id.tv_register_agreement_link);
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                startActivity(AgreementActivity.class);
            }
        });
    }

    /**
     * Checks run in order: empty plate, plate format, then password. The first failure shows a
     * dialog and returns without any request.
     */
    private void registing() {
        strCarNum = carno.getText();
        if ("".equals(strCarNum)) {
            showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss),
                    getString(R.string.register_dlg_tishi_empty_carno));
            return;
        }
        // One Chinese char, one letter, then 5 or 6 letters or digits, so 7 or 8 chars in all:
        // "粤B12345" passes, "粤123456" fails because the second char must be a letter.
        if (!RegexUtil.Validate("^[\\u4e00-\\u9fa5]{1}[a-zA-Z]{1}[a-zA-Z0-9]{5,6}$", strCarNum)) {
            showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss),
                    getString(R.string.register_dlg_tishi_wformat_carno));
            return;
        }

        // Taken together, the password must be 8 to 20 letters, digits or underscores: "abc_1234"
        // passes, "abc-1234" and "abc_123" fail.
        if (!RegexUtil.Validate(".{8,20}", pwedt_password.getText().toString()) || !RegexUtil.Validate("^[a-zA-Z0-9_]{8,20}$", pwedt_password.getText().toString())) {
            showTiShiDialog(
                    getString(R.string.register_dlg_tishi_title_miss),
                    getString(R.string.register_dlg_tishi_msg_psw_required));
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("carNo", strCarNum);
        // Only the plate is sent at this step; the result comes back through ConnectServer.
        ClientAPI.registerCheck(this, params, new ConnectServer());
    }

    /**
     * Shows the progress dialog and disables the button while the request runs, then enables it
     * again in onFinish.
     */
    private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {

        @Override
        public void onStart() {
            popDialog.show(RegisterActivity.this);
            fbtn_regist.setEnabled(false);
        }

        @Override
        public void onFinish() {
            fbtn_regist.setEnabled(true);
        }

        @Override
        public void onSuccess(String returnValue) {
            popDialog.hide();
            BaseResponse result = new BaseResponse(returnValue);

            // Moves on only when the flag is true, the code is 200 and the data is not "true".
            // Boolean.valueOf gives true only for "true" in any case, so null or other text counts
            // as the plate being free. Every other outcome shows the car-in-use dialog.
            if (result.getFlag()
                    && result.getCode() == 200) {
                if (!Boolean.valueOf(result.getData())) {
                    // Saves the form and the submit values before opening RegistCarMsgActivity.
                    saveData();
                    startActivity(RegistCarMsgActivity.class);
                    return;
                }
            }
            showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss),
                    getString(R.string.register_dlg_tishi_msg_car_isused));
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            // Shows the server message with the code appended, e.g. "timeout(408)".
            showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss), errorMsg + "(" + errorCode + ")");
            popDialog.hide();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Saves first and then passes the event on, so the default back handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键时保存已填写的内容
            saveData();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTextChanged(int viewId) {
        // Both fields run the same button check whenever either one changes.
        switch (viewId) {
            case R.id.carno:
                setBtnStatus(true);
                break;
            case R.id.pwedt_password:
                setBtnStatus(true);
                break;
            default:
                break;
        }

    }
}
