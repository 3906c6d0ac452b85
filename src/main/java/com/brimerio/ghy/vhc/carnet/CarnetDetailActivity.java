/*
 * Detail screen for one entry, identified by the "id" extra: it shows the name, user count,
 * contacts, description, address, up to three authorized routes, an authorization switch and
 * agent-permission toggles. Every onStart reloads the detail from the server, and handlerMsg fills
 * the views and rebuilds the rights list of permission codes. Tapping the order and payment
 * controls edits rights locally, keeping online and offline payment mutually exclusive under the
 * payment switch. Saving, or confirming a change of the authorization switch, sends the switch
 * state with the joined rights, and a successful reply to that request closes the screen. The
 * route row opens AccreditLineActivity with the same id.
 */
package com.brimerio.ghy.vhc.carnet;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.carnet.data.CarnetDetailInfo;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.AccreditCancelRequest;
import com.brimerio.ghy.vhc.common.http.request.CarnetDetailRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.StringUtil;
import com.brimerio.ghy.vhc.entity.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class CarnetDetailActivity extends BaseActivity {

    private TextView tv_title_bar_title;
    private ImageView iv_title_bar_cancel;

    private View view_notcity;
    private TextView tv_error;

    private TextView department_name;//车网代姓名
    private TextView accredit_users;
    private TextView contact;//联系人联系电话
    private TextView descrption;//描述
    private TextView address;//地址
    private TextView accreditLines;//授权路线
    private Switch accreditswitchbutton;//授权开关
    private LinearLayout accreditLines_ll;
    private LinearLayout ll_button;

    private CarnetDetailInfo mCarnetDetailInfo;

    private long id;

    private Switch cb_order;
    private Switch cb_gather;
    private CheckBox cb_status_1;
    private CheckBox cb_status_2;
    private Button btn_permission_save;
    /**
     * Holds codes from AGENT_RIGHTS, kept free of duplicates by contains checks. It is emptied in
     * onStart and rebuilt by handlerMsg from the server's rights.
     */
    private List<String> rights = new ArrayList<>();

    private RelativeLayout layout_order;
    private LinearLayout layout_receipt;

    /**
     * Request kinds passed to RequestCallback: LIST loads the detail and CANCEL saves. LIST equals
     * the 0 that handlerMsg checks for.
     */
    private final int LIST = 0;
    private final int CANCEL = 1;

    /**
     * 代理权限编码
     */
    private static class AGENT_RIGHTS {
        /**
         * String forms of the server right codes 1, 5 and 6 that handlerMsg maps from; these
         * strings are what gets joined and sent on save.
         */
        public static final String 接单 = "1";
        public static final String 收款线上 = "5";
        public static final String 收款线下 = "6";
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.carnet_item_detail);
    }

    @Override
    public void initUI() {
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        iv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        iv_title_bar_cancel.setOnClickListener(this);
        view_notcity = findViewById(R.id.view_notcity);
        view_notcity.setOnClickListener(this);
        tv_error = (TextView) findViewById(R.id.tv_error);
        department_name = (TextView) findViewById(R.id.department_name);
        accredit_users = (TextView) findViewById(R.id.accredit_users);
        contact = (TextView) findViewById(R.id.contact);
        descrption = (TextView) findViewById(R.id.descrption);
        address = (TextView) findViewById(R.id.address);
        accreditLines = (TextView) findViewById(R.id.accreditLines);
        accreditswitchbutton = (Switch) findViewById(R.id.accreditswitchbutton);
        accreditswitchbutton.setOnClickListener(this);
        accreditLines_ll = (LinearLayout) findViewById(R.id.accreditLines_ll);
        ll_button = (LinearLayout) findViewById(R.id.ll_button);
        accreditLines_ll.setOnClickListener(this);

        // The name from the extras shows right away and is replaced by the server's name once
        // handlerMsg runs; id stays 0 without extras.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getLong("id");
            String name = bundle.getString("name");
            department_name.setText(name);
            tv_title_bar_title.setText("车网代详情");
        }

        cb_order = (Switch) findViewById(R.id.cb_order);
        cb_order.setOnClickListener(this);
        cb_gather = (Switch) findViewById(R.id.cb_gather);
        cb_gather.setOnClickListener(this);
        cb_status_1 = (CheckBox) findViewById(R.id.cb_status_1);
        cb_status_1.setOnClickListener(this);
        cb_status_2 = (CheckBox) findViewById(R.id.cb_status_2);
        cb_status_2.setOnClickListener(this);

        btn_permission_save = (Button) findViewById(R.id.btn_permission_save);
        btn_permission_save.setOnClickListener(this);

        layout_order = (RelativeLayout) findViewById(R.id.layout_order);
        layout_receipt = (LinearLayout) findViewById(R.id.layout_receipt);
    }

    @Override
    public void initData() {
        // The error overlay starts hidden; nonet shows it.
        view_notcity.setVisibility(View.GONE);
    }

    private void getList(int flag) {
        if (DeviceUtils.checkNetworkConnection(this) == 0) {
            nonet();
            return;
        }
        // The callback is always built with LIST, so the reply goes to handlerMsg's load branch.
        ClientAPI.requestAPIServer(this, new CarnetDetailRequest(myuser.getUserInfo().getUserId(), String.valueOf(id)).getMap(),
                new RequestCallback(LIST));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because onStart also runs when returning from AccreditLineActivity, the detail and route
        // summary are refreshed each time, starting from an empty rights list.
        rights = new ArrayList<>();
        getList(0);
    }

    /**
     * The overlay it shows is clickable and calls getList again, which gives the user a retry.
     */
    private void nonet() {
        view_notcity.setVisibility(View.VISIBLE);
        tv_error.setText("网络不稳定，点击刷新");
        showToastLong(getString(R.string.net_timeout_error));
    }

    class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {

        private int status;

        private RequestCallback(int status) {
            this.status = status;
        }

        @Override
        public void onStart() {
            popDialog.show(CarnetDetailActivity.this);
        }

        @Override
        public void onSuccess(String responseStr) {
            BaseResponse response = new BaseResponse(responseStr);
            // On success, handlerMsg gets the data (it acts only for LIST), the overlay and dialog
            // are hidden, and a CANCEL request then closes the screen.
            if (response.getFlag() && (response.getCode() == 200)) {
                handlerMsg(response.getData(), status);
                view_notcity.setVisibility(View.GONE);
                if (popDialog != null) {
                    popDialog.hide();
                }
                if(status == CANCEL){
                    iActManage.finishActivity(CarnetDetailActivity.this);
                }
            } else {
                if (popDialog != null) {
                    popDialog.hide();
                }
                showToastShort(response.getDescription());
            }
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onFailure(int statusCode, String error) {
            // Failure also shows the retry overlay, whichever request failed.
            nonet();
            if (popDialog != null) {
                popDialog.hide();
            }

            if (statusCode == 0) {
                showToastShort("网络已断开，请连接网络");
            } else {
                showToastLong(error);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Checkboxes and switches skip the fast-click guard. A dropped click would still have
        // flipped the view's checked state without the matching change to rights.
        if(ClickUtils.isFastClick() && !(v instanceof CheckBox || v instanceof Switch)){
            return;
        }
        switch (v.getId()) {
            case R.id.iv_title_bar_cancel:
                iActManage.finishActivity(this);
                break;
            case R.id.view_notcity:
                getList(LIST);
                break;
            case R.id.accreditLines_ll:
                Bundle bundle = new Bundle();
                bundle.putLong("id", id);
                startActivity(AccreditLineActivity.class, bundle);
                break;
            case R.id.accreditswitchbutton:
                // The Switch has already flipped when onClick runs, so isChecked is the new state;
                // the dialog asks to grant when it is now on and to revoke when it is now off.
                final boolean isChecked = accreditswitchbutton.isChecked();

                String title = "取消授权";
                String message = "请确认是否取消授权？";
                if (isChecked) {
                    title = "授权";
                    message = "请确认是否授权？";
                }
                showConfirmDialog(0, title, message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first listener puts the switch back to its previous state without
                        // sending anything.
                        hideDialog();
                        accreditswitchbutton.setChecked(!isChecked);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideDialog();
                        // The second listener sends the new switch state together with the current
                        // rights.
                        cancelaccredit(isChecked);
                    }
                });
                break;
            case R.id.cb_order:
                // Adds or removes the order right "1" to match the switch.
                if (cb_order.isChecked()) {
                    if (!rights.contains(AGENT_RIGHTS.接单)) {
                        rights.add(AGENT_RIGHTS.接单);
                    }
                } else {
                    rights.remove(AGENT_RIGHTS.接单);
                }
                break;
            case R.id.cb_gather:
                // Calling setChecked from code does not trigger an OnClickListener, so every
                // rights change that follows a programmatic toggle is made by hand here. Turning
                // payment on defaults to offline "6"; turning it off removes both "5" and "6" and
                // clears both boxes.
                if (cb_gather.isChecked()) {
                    //默认选中线下收款
                    if (!rights.contains(AGENT_RIGHTS.收款线下)) {
                        rights.add(AGENT_RIGHTS.收款线下);
                    }
                    cb_status_2.setChecked(true);
                } else {
                    // 都没选中的话移出收款线上收款线下两种权限
                    rights.remove(AGENT_RIGHTS.收款线上);
                    rights.remove(AGENT_RIGHTS.收款线下);
                    cb_status_2.setChecked(false);
                    cb_status_1.setChecked(false);
                }
                break;
            case R.id.cb_status_1:
                // Online and offline are exclusive. For example, rights ["1","6"] become ["1","5"]
                // when online is ticked, with payment kept on and offline unticked. Unticking
                // online removes "5" and turns payment off.
                if (cb_status_1.isChecked()) {
                    if (!rights.contains(AGENT_RIGHTS.收款线上)) {
                        rights.add(AGENT_RIGHTS.收款线上);
                    }
                    rights.remove(AGENT_RIGHTS.收款线下);
                    cb_gather.setChecked(true);
                    cb_status_2.setChecked(false);
                } else {
                    rights.remove(AGENT_RIGHTS.收款线上);
                    cb_gather.setChecked(false);
                }
                break;
            case R.id.cb_status_2:
                // Mirror of the online case: ticking offline swaps "5" for "6", and unticking
                // removes "6" and turns payment off.
                if (cb_status_2.isChecked()) {
                    if (!rights.contains(AGENT_RIGHTS.收款线下)) {
                        rights.add(AGENT_RIGHTS.收款线下);
                    }
                    rights.remove(AGENT_RIGHTS.收款线上);
                    cb_gather.setChecked(true);
                    cb_status_1.setChecked(false);
                } else {
                    rights.remove(AGENT_RIGHTS.收款线下);
                    cb_gather.setChecked(false);
                }
                break;
            case R.id.btn_permission_save:
                // Saves the permissions under the switch's current state, with no confirmation
                // dialog.
                cancelaccredit(accreditswitchbutton.isChecked());
                break;
        }
    }

    /**
     * Sends the record id, the given authorization state and rights joined by
     * StringUtil.joinBySeparator. For example, ["1","5"] becomes one string, and the reply is
     * handled as CANCEL.
     */
    private void cancelaccredit(boolean accredit) {
        if (DeviceUtils.checkNetworkConnection(this) == 0) {
            nonet();
            return;
        }

        String rightString = StringUtil.joinBySeparator(rights);
        ClientAPI.requestAPIServer(this, new AccreditCancelRequest(myuser.getUserInfo().getUserId(),
                String.valueOf(id), accredit, rightString).getMap(), new RequestCallback(CANCEL));
    }

    public void handlerMsg(String msg, int status) {
        // Only a LIST reply (status 0) with non-empty data is parsed; CANCEL replies pass through
        // here without effect.
        if (status == 0 && !TextUtils.isEmpty(msg)) {//获取成功
            mCarnetDetailInfo = GsonUtils.fromJson(msg, CarnetDetailInfo.class);
            if (mCarnetDetailInfo != null) {
                department_name.setText(mCarnetDetailInfo.getName());
                accredit_users.setText(String.valueOf(mCarnetDetailInfo.getAccredit_users()));
                descrption.setText(mCarnetDetailInfo.getRemark());
                address.setText(mCarnetDetailInfo.getAddress());

                // Each contact is appended as name,phone.
                if (mCarnetDetailInfo.getContact() != null && mCarnetDetailInfo.getContact().size() > 0) {
                    StringBuffer b = new StringBuffer();
                    for (int i = 0; i < mCarnetDetailInfo.getContact().size(); i++) {
                        b.append(mCarnetDetailInfo.getContact().get(i).getName() + "," + mCarnetDetailInfo.getContact().get(i).getPhone());
                    }
                    contact.setText(b.toString());
                }

                // Shows at most three routes, then "...". Five routes give "A-B  C-D  E-F  ...".
                // The text is grey when routes exist and dark for the empty placeholder.
                if (mCarnetDetailInfo.getAccreditLines() != null && mCarnetDetailInfo.getAccreditLines().size() > 0) {
                    StringBuffer b = new StringBuffer();
                    int c = 0;
                    for (int i = 0; i < mCarnetDetailInfo.getAccreditLines().size(); i++) {
                        if (c >= 3) {
                            b.append("...");
                            break;
                        }
                        b.append(mCarnetDetailInfo.getAccreditLines().get(i).getStart() + "-" + mCarnetDetailInfo.getAccreditLines().get(i).getEnd() + "  ");
                        c++;
                    }
                    accreditLines.setText(b.toString());
                    accreditLines.setTextColor(Color.parseColor("#999999"));
                } else {
                    accreditLines.setText("暂未添加授权路线");
                    accreditLines.setTextColor(Color.parseColor("#010103"));
                }

                // Setting the switch from code does not fire its click listener, so no confirm
                // dialog appears on load.
                accreditswitchbutton.setChecked(mCarnetDetailInfo.isAccredit());

                // rights is rebuilt only when the server sends a non-empty right list; otherwise
                // it stays empty from onStart and the toggles keep their previous checked states.
                if (mCarnetDetailInfo.getRight() != null && mCarnetDetailInfo.getRight().size() > 0) {
                    rights = new ArrayList<>();
                    for (CarnetDetailInfo.Right right : mCarnetDetailInfo.getRight()) {
                        // Code 1 is order, 5 is online payment and 6 is offline payment; a flag of
                        // 1 means enabled, and other codes are ignored.
                        switch (right.getCode()) {
                            case 1://接单
                                if (right.getFlag() == 1) {
                                    if (!rights.contains(AGENT_RIGHTS.接单)) {
                                        rights.add(AGENT_RIGHTS.接单);
                                    }
                                    cb_order.setChecked(true);
                                } else {
                                    cb_order.setChecked(false);
                                }
                                break;
                            case 5://收款(线上)
                                if (right.getFlag() == 1) {
                                    if (!rights.contains(AGENT_RIGHTS.收款线上)) {
                                        rights.add(AGENT_RIGHTS.收款线上);
                                    }
                                    cb_status_1.setChecked(true);
                                } else {
                                    cb_status_1.setChecked(false);
                                }
                                break;
                            case 6://收款（线下）
                                if (right.getFlag() == 1) {
                                    if (!rights.contains(AGENT_RIGHTS.收款线下)) {
                                        rights.add(AGENT_RIGHTS.收款线下);
                                    }
                                    cb_status_2.setChecked(true);
                                } else {
                                    cb_status_2.setChecked(false);
                                }
                                break;
                            default:

                        }
                    }
                    // Turns payment on when either payment kind is enabled; it is never turned off
                    // here.
                    if (cb_status_1.isChecked() || cb_status_2.isChecked()) {
                        cb_gather.setChecked(true);
                    }
                }

                // These sections are only ever made visible here, never hidden.
                if (mCarnetDetailInfo.isOrderRight()) {
                    layout_order.setVisibility(View.VISIBLE);
                }

                if (mCarnetDetailInfo.isReceiptRight()) {
                    layout_receipt.setVisibility(View.VISIBLE);
                }

                if (mCarnetDetailInfo.isOrderRight() || mCarnetDetailInfo.isReceiptRight()) {
                    ll_button.setVisibility(View.VISIBLE);
                }

                // Clears the stored model's accredit flag when neither right is present. The
                // switch was already set from the original value above, so only the model changes.
                if(!mCarnetDetailInfo.isOrderRight() && !mCarnetDetailInfo.isReceiptRight() && mCarnetDetailInfo.isAccredit()){
                    mCarnetDetailInfo.setAccredit(false);
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Hides any loading dialog still showing before the activity is destroyed.
        if (popDialog != null) {
            popDialog.hide();
        }
        super.onDestroy();
    }
}
