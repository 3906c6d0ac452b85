/*
 * Shows one car-network entry's details and lets the user switch its authorization and choose
 * order-taking and payment-collection rights before submitting them. Each onStart clears the
 * selected rights and requests the details. The reply reaches handlerMsg through a RequestCallback
 * tagged LIST, and handlerMsg fills the text views, the checkboxes and the rights list. Checkbox
 * clicks keep the rights list in step with the boxes. The toggle (after a confirm dialog) and the
 * save button both send the toggle state plus the joined rights, and a successful submit closes
 * the screen. When there is no network or a request fails, a tap-to-refresh view appears that asks
 * for the details again.
 */
package cn.wl01.car.carnet;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.carnet.data.CarnetDetailInfo;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.AccreditCancelRequest;
import cn.wl01.car.common.http.request.CarnetDetailRequest;
import cn.wl01.car.common.util.DeviceUtils;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.util.StringUtil;
import cn.wl01.car.entity.BaseResponse;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 车网详情
 */
public class CarnetDetailActivity extends BaseActivity {

    private TextView tv_title_bar_title;
    private Button bt_title_bar_cancel;
    private TextView tv_title_bar_cancel_lab;
    /**
     * Error overlay shown by nonet and hidden by initData and by any successful response; tapping
     * it repeats the detail request.
     */
    private View view_notcity;
    /**
     * Rights codes from AGENT_RIGHTS that are currently selected, kept free of duplicates by
     * contains checks before each add. It is replaced by a new list on every onStart and whenever
     * the server returns a non-empty rights list.
     */
    private List<String> rights = new ArrayList<>();
    private TextView tv_error, department_name, accredit_users, contact, descrption,
            address, accreditLines;
    private ToggleButton accreditswitchbutton;
    /**
     * Read from the intent extra "id"; it stays 0 when the activity starts without extras. It is
     * sent as a string in both requests and passed on to AccreditLineActivity.
     */
    private long id;//车网id
    /**
     * LIST and CANCEL tag each RequestCallback so onSuccess can tell which request answered.
     */
    private final int LIST = 0;
    private final int CANCEL = 1;
    private CheckBox cb_order, cb_gather, cb_status_1, cb_status_2;
    private LinearLayout accreditLines_ll, layout_order, layout_receipt;
    private Button btn_permission_save;
    /**
     * Last details parsed by handlerMsg; it stays null until a LIST reply with non-empty data
     * arrives.
     */
    private CarnetDetailInfo mCarnetDetailInfo;

    @Override
    public void onClick(View view) {
        // Single click handler for every view registered in initUI.
        switch (view.getId()) {
            case R.id.bt_title_bar_cancel:
            case R.id.tv_title_bar_cancel_lab:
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
                // A ToggleButton has already flipped its state before onClick runs, so isChecked
                // holds the state the user is asking for; it is final so both dialog listeners can
                // read it.
                final boolean isChecked = accreditswitchbutton.isChecked();

                String title = "取消授权";
                String content = "请确认是否取消授权？";
                if (isChecked) {
                    title = "授权";
                    content = "请确认是否授权？";
                }

                // The first listener puts the toggle back to its state before the click and closes
                // the dialog; the second submits the requested state with the current rights.
                showConfirmDialog(0, title, content, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        accreditswitchbutton.setChecked(!isChecked);
                        hideDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelaccredit(isChecked);
                        hideDialog();
                    }
                });
                break;
            case R.id.btn_permission_save:
                // The save button submits the current toggle state and rights with no confirm
                // dialog.
                cancelaccredit(accreditswitchbutton.isChecked());
                break;
            case R.id.cb_order:
                // Calling setChecked in code does not run the other boxes' click listeners, so
                // each branch below must update rights itself for every box it changes.
                if (cb_order.isChecked()) {
                    if (!rights.contains(AGENT_RIGHTS.接单))
                        rights.add(AGENT_RIGHTS.接单);
                } else {
                    rights.remove(AGENT_RIGHTS.接单);
                }
                break;
            case R.id.cb_gather:
                // Ticking the collection box defaults to offline: it adds code 6 and ticks
                // cb_status_2. Unticking it removes both collection codes and unticks both
                // sub-boxes.
                if (cb_gather.isChecked()) {
                    if (!rights.contains(AGENT_RIGHTS.收款线下))
                        rights.add(AGENT_RIGHTS.收款线下);
                    cb_status_2.setChecked(true);
                } else {
                    rights.remove(AGENT_RIGHTS.收款线上);
                    rights.remove(AGENT_RIGHTS.收款线下);
                    cb_status_2.setChecked(false);
                    cb_status_1.setChecked(false);
                }
                break;
            case R.id.cb_status_1:
                // Online and offline collection exclude each other. Ticking one removes the
                // other's code, unticks the other box and ticks cb_gather; unticking either one
                // also unticks cb_gather.
                if (cb_status_1.isChecked()) {
                    if (!rights.contains(AGENT_RIGHTS.收款线上))
                        rights.add(AGENT_RIGHTS.收款线上);

                    rights.remove(AGENT_RIGHTS.收款线下);
                    cb_gather.setChecked(true);
                    cb_status_2.setChecked(false);
                } else {
                    rights.remove(AGENT_RIGHTS.收款线上);
                    cb_gather.setChecked(false);
                }
                break;
            case R.id.cb_status_2:
                if (cb_status_2.isChecked()) {
                    if (!rights.contains(AGENT_RIGHTS.收款线下))
                        rights.add(AGENT_RIGHTS.收款线下);
                    rights.remove(AGENT_RIGHTS.收款线上);
                    cb_gather.setChecked(true);
                    cb_status_1.setChecked(false);
                } else {
                    rights.remove(AGENT_RIGHTS.收款线下);
                    cb_gather.setChecked(false);
                }
                break;
            default:
                break;
        }
    }

    // 代理权限编码
    private static class AGENT_RIGHTS {
        public static final String 接单 = "1";
        public static final String 收款线上 = "5";
        public static final String 收款线下 = "6";
    }

    private void cancelaccredit(boolean isChcked) {
        // A result of 0 from checkNetworkConnection is treated as no connection: the overlay is
        // shown and nothing is sent.
        if (DeviceUtils.checkNetworkConnection(this) == 0) {
            nonet();
            return;
        }
        // With nothing selected, an empty rights list is joined and sent.
        String refuse = StringUtil.joinBySeparator(rights);
        // The request carries the logged-in user id, this entry's id, the toggle state and the
        // joined rights codes.
        AccreditCancelRequest accreditCancelRequest = new AccreditCancelRequest(myuser.getUserInfo().getUserId(), String.valueOf(id), isChcked, refuse);
        ClientAPI.requestAPIServer(this, accreditCancelRequest.getMap(), new RequestCallback(CANCEL));
    }

    @Override
    public void createActivity(Bundle bundle) {
        setContentView(R.layout.carnet_item_detail);
    }

    @Override
    public void initUI() {
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        bt_title_bar_cancel = (Button) findViewById(R.id.bt_title_bar_cancel);
        bt_title_bar_cancel.setOnClickListener(this);
        tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
        tv_title_bar_cancel_lab.setOnClickListener(this);

        view_notcity = findViewById(R.id.view_notcity);
        view_notcity.setOnClickListener(this);
        tv_error = (TextView) findViewById(R.id.tv_error);

        department_name = (TextView) findViewById(R.id.department_name);
        accredit_users = (TextView) findViewById(R.id.accredit_users);
        contact = (TextView) findViewById(R.id.contact);
        descrption = (TextView) findViewById(R.id.descrption);
        address = (TextView) findViewById(R.id.address);
        accreditLines = (TextView) findViewById(R.id.accreditLines);
        accreditswitchbutton = (ToggleButton) findViewById(R.id.accreditswitchbutton);
        accreditswitchbutton.setOnClickListener(this);

        accreditLines_ll = (LinearLayout) findViewById(R.id.accreditLines_ll);
        accreditLines_ll.setOnClickListener(this);

        // Without extras, id stays 0 and the name and title are not set.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getLong("id");
            String name = extras.getString("name");
            department_name.setText(name);

            tv_title_bar_title.setText("车网代详情");
        }

        cb_order = (CheckBox) findViewById(R.id.cb_order);
        cb_order.setOnClickListener(this);
        cb_gather = (CheckBox) findViewById(R.id.cb_gather);
        cb_gather.setOnClickListener(this);
        cb_status_1 = (CheckBox) findViewById(R.id.cb_status_1);
        cb_status_1.setOnClickListener(this);
        cb_status_2 = (CheckBox) findViewById(R.id.cb_status_2);
        cb_status_2.setOnClickListener(this);
        btn_permission_save = (Button) findViewById(R.id.btn_permission_save);
        btn_permission_save.setOnClickListener(this);

        layout_order = (LinearLayout) findViewById(R.id.layout_order);
        layout_receipt = (LinearLayout) findViewById(R.id.layout_receipt);
    }

    @Override
    public void initData() {
        // The overlay starts hidden and only appears after a network check or request fails.
        view_notcity.setVisibility(View.GONE);
    }

    private void getList(int line) {
        if (DeviceUtils.checkNetworkConnection(this) == 0) {
            nonet();
            return;
        }
        CarnetDetailRequest carnetDetailRequest = new CarnetDetailRequest(myuser.getUserInfo().getUserId(), String.valueOf(id));
        ClientAPI.requestAPIServer(this, carnetDetailRequest.getMap(), new RequestCallback(LIST));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the screen becomes visible again, including after returning from
        // AccreditLineActivity. Unsaved checkbox choices are therefore dropped from rights, and
        // the details are fetched again.
        rights = new ArrayList<>();
        getList(LIST);
    }

    private void nonet() {
        // Shows the overlay with a tap-to-refresh message and a long toast; the failure callback
        // also calls this.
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
            // A progress dialog is shown when each request starts; every success and failure path
            // below hides it.
            popDialog.show(CarnetDetailActivity.this);
        }

        @Override
        public void onSuccess(String paramObject) {
            BaseResponse response = new BaseResponse(paramObject);
            // Success needs both the flag and code 200. Any other reply toasts the server's
            // description, and the screen stays open.
            if (response.getFlag() && response.getCode() == 200) {
                view_notcity.setVisibility(View.GONE);
                handlerMsg(response.getData(), status);
                if (popDialog != null)
                    popDialog.hide();
                // For CANCEL, handlerMsg does nothing because its switch handles only LIST, so a
                // successful submit just closes the activity.
                if (status == CANCEL) {
                    iActManage.finishActivity(CarnetDetailActivity.this);
                }
            } else {
                if (popDialog != null)
                    popDialog.hide();
                showToastShort(response.getDescription());
            }
        }

        @Override
        public void onFailure(int code, String errorMsg) {
            nonet();
            if (popDialog != null)
                popDialog.hide();
            // Code 0 gets a fixed "network disconnected" message; any other code shows the message
            // the callback received.
            if (code == 0)
                showToastShort("网络已断开，请连接网络");
            else
                showToastLong(errorMsg);
        }

        @Override
        public void onFinish() {
        }
    }

    public void handlerMsg(String data, int status) {
        switch (status) {
            case LIST:
                // Empty data leaves all views and rights as they were.
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                Log.d("gmj", "handlerMsg===" + data);
                mCarnetDetailInfo = GsonUtils.fromJson(data, CarnetDetailInfo.class);
                if (mCarnetDetailInfo != null) {
                    department_name.setText(mCarnetDetailInfo.getName());
                    accredit_users.setText(String.valueOf(mCarnetDetailInfo.getAccredit_users()));
                    descrption.setText(mCarnetDetailInfo.getRemark());
                    address.setText(mCarnetDetailInfo.getAddress());
                    // Contacts are joined as "name,phone" followed by two spaces each. For
                    // example, A/111 and B/222 become "A,111  B,222  ". With no contacts the field
                    // keeps its earlier text.
                    if (mCarnetDetailInfo.getContact() != null && mCarnetDetailInfo.getContact().size() > 0) {
                        StringBuffer contactbuffer = new StringBuffer();
                        for (int i = 0; i < mCarnetDetailInfo.getContact().size(); i++) {
                            contactbuffer.append(mCarnetDetailInfo.getContact().get(i).getName() + ",");
                            contactbuffer.append(mCarnetDetailInfo.getContact().get(i).getPhone() + "  ");
                        }
                        contact.setText(contactbuffer.toString());
                    }
                    if (mCarnetDetailInfo.getAccreditLines() != null && mCarnetDetailInfo.getAccreditLines().size() > 0) {
                        StringBuffer accreditLinesbufferr = new StringBuffer();
                        int count = 0;
                        // At most three lines are shown. With five lines the text is three
                        // "start-end  " entries followed by "..."; with exactly three the loop
                        // ends before the count check, so no "..." is added.
                        for (int i = 0; i < mCarnetDetailInfo.getAccreditLines().size(); i++) {
                            if (count >= 3) {
                                accreditLinesbufferr.append("...");
                                break;
                            }
                            accreditLinesbufferr.append(mCarnetDetailInfo.getAccreditLines().get(i).getStart() + "-");
                            accreditLinesbufferr.append(mCarnetDetailInfo.getAccreditLines().get(i).getEnd() + "  ");
                            count++;
                        }
                        accreditLines.setText(accreditLinesbufferr.toString());
                        accreditLines.setTextColor(Color.parseColor("#999999"));
                    } else {
                        accreditLines.setText("暂未添加授权路线");
                        accreditLines.setTextColor(Color.parseColor("#010103"));
                    }
                    // setChecked does not run the onClick confirm flow, so loading the server
                    // state opens no dialog.
                    accreditswitchbutton.setChecked(mCarnetDetailInfo.isAccredit());

                    // Rights are rebuilt only when the server sends a non-empty list; otherwise
                    // rights stays as onStart left it and the checkboxes keep their current
                    // states. Codes other than 1, 5 and 6 are ignored.
                    if (mCarnetDetailInfo.getRight() != null && mCarnetDetailInfo.getRight().size() > 0) {
                        rights = new ArrayList<>();
                        for (CarnetDetailInfo.Right right : mCarnetDetailInfo.getRight()) {
                            switch (right.getCode()) {
                                case 1:
                                    if (right.getFlag() == 1) {
                                        if (!rights.contains(AGENT_RIGHTS.接单))
                                            rights.add(AGENT_RIGHTS.接单);
                                        cb_order.setChecked(true);
                                    } else {
                                        cb_order.setChecked(false);
                                    }
                                    break;
                                case 5:
                                    if (right.getFlag() == 1) {
                                        if (!rights.contains(AGENT_RIGHTS.收款线上))
                                            rights.add(AGENT_RIGHTS.收款线上);
                                        cb_status_1.setChecked(true);
                                    } else {
                                        cb_status_1.setChecked(false);
                                    }
                                    break;
                                case 6:
                                    if (right.getFlag() == 1) {
                                        if (!rights.contains(AGENT_RIGHTS.收款线下))
                                            rights.add(AGENT_RIGHTS.收款线下);
                                        cb_status_2.setChecked(true);
                                    } else {
                                        cb_status_2.setChecked(false);
                                    }
                                    break;
                            }
                        }
                        // cb_gather is ticked when either collection mode is on, but it is never
                        // unticked here.
                        if (cb_status_1.isChecked() || cb_status_2.isChecked())
                            cb_gather.setChecked(true);
                    }

                    // These sections and the save button are only ever made visible here, never
                    // hidden again.
                    if (mCarnetDetailInfo.isOrderRight()) {
                        layout_order.setVisibility(View.VISIBLE);
                    }
                    if (mCarnetDetailInfo.isReceiptRight()) {
                        layout_receipt.setVisibility(View.VISIBLE);
                    }
                    if (mCarnetDetailInfo.isOrderRight() || mCarnetDetailInfo.isReceiptRight())
                        btn_permission_save.setVisibility(View.VISIBLE);
                    // 既无接单也无收款权限时，不视为已授权
                    if (!mCarnetDetailInfo.isOrderRight() && !mCarnetDetailInfo.isReceiptRight() && mCarnetDetailInfo.isAccredit()) {
                        mCarnetDetailInfo.setAccredit(false);
                    }
                }
                break;
        }
    }

}
