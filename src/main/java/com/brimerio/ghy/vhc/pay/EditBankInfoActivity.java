/*
 * Drives the screen where the user adds a new bank card or maintains an existing one. initData
 * loads the bank list, wires the selectors, and asks the server for the user's current card and
 * for unusual orders. If an ebank_id extra is present, it also loads that card's detail and
 * switches to maintenance mode. Card data reaches the form in three ways: typed by hand, from a
 * camera photo read by Baidu OCR and confirmed on BankCardConfirm, or from a paged branch search
 * shown in a ListFreshMsgDialog. The Next button validates the form, runs a server bind check, and
 * opens BankPhoneValActivity with type 1; the Manage button runs a server delete check and opens
 * it with type 2. The flags is_first, is_select and mbranch are shared with the text watchers, so
 * that text set by the code is not mistaken for a user edit.
 */
package com.brimerio.ghy.vhc.pay;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.WebActivity;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.BankCardInfoRequest;
import com.brimerio.ghy.vhc.common.http.request.BankDetailRequest;
import com.brimerio.ghy.vhc.common.http.request.BankResearchBranchRequest;
import com.brimerio.ghy.vhc.common.http.request.BankUnusualOrderRequest;
import com.brimerio.ghy.vhc.common.http.request.CheckBindBankCheckRequest;
import com.brimerio.ghy.vhc.common.http.request.DeleteBankCardCkeckRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.StringUtil;
import com.brimerio.ghy.vhc.common.widget.LayoutButton;
import com.brimerio.ghy.vhc.common.widget.SearchPopView;
import com.brimerio.ghy.vhc.common.widget.dialog.BankDialog;
import com.brimerio.ghy.vhc.common.widget.dialog.CustomDialog1;
import com.brimerio.ghy.vhc.common.widget.dialog.ListFreshMsgDialog;
import com.brimerio.ghy.vhc.common.widget.dialog.MoneyDialog;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVActivitys;
import com.brimerio.ghy.vhc.engine.BaseInfoManager;
import com.brimerio.ghy.vhc.engine.MyBankManager;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.Bank;
import com.brimerio.ghy.vhc.entity.BankCardInfo;
import com.brimerio.ghy.vhc.entity.BankItemInfo;
import com.brimerio.ghy.vhc.entity.BankListLegal;
import com.brimerio.ghy.vhc.entity.BankOrderUnusual;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.Dict;
import com.brimerio.ghy.vhc.entity.MyUser;
import com.brimerio.ghy.vhc.utils.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each server response comes back through its own callback object, so every callback writes into
 * the shared fields below rather than returning values.
 */
public class EditBankInfoActivity extends BaseActivity {

    /**
     * Request code for the camera capture; a RESULT_OK under this code starts OCR on the saved
     * photo.
     */
    private static final Integer REQUEST_CODE_BANKCARD = 1;
    /**
     * Used as the request code when launching BankCardConfirm; onActivityResult reads the
     * confirmed card only when that screen returns RESULT_CANCELED under this code.
     */
    private static final Integer RESULT_CODE_BANCK = 2;
    private TextView tv_title_bar_title;
    private KVActivitys kvActivitys;
    private LayoutButton bdlg_blank_name;
    private EditText edt_blank_no;
    private EditText edt_blank_man;
    private Button btn_next;
    private Button btn_find_branch;
    private ImageView iv_arrow;
    private EditText edt_blank_branch;
    private TextView tv_tishi_message;
    private LinearLayout iv_tip_delete;
    private SearchPopView scpv_city;
    private BankDialog bankDialog;
    private View layout_province;
    private View layout_city;

    private TextView tv_title_bar_save;
    private LinearLayout view_tip;
    private View mView;
    private List<Bank> list_banks;
    private Button btn_bankdialog_delete;
    /**
     * Set by checkWrite: true when the form differs from the card in bcard, or when there is no
     * such card.
     */
    boolean is_mod;
    /**
     * The card the server returned for this user, used as the baseline by checkWrite; null when
     * none was returned.
     */
    private BankCardInfo bcard;
    private RelativeLayout rl_branch_bank;
    private LinearLayout ll_select_info;
    private MyUser myUser;
    private ImageView camera;
    /**
     * Last branch text placed in the field by the code (server card, card detail or list pick).
     */
    private String blank_branch;
    MoneyDialog moneyDL;

    /**
     * Becomes true only when the OCR access-token callback succeeds; checkTokenStatus blocks the
     * camera until then.
     */
    private Boolean hasGotToken = false;
    /**
     * Match the literal type values 0 and 1 that getBankInfoRequest and getBankUnusualRequest pass
     * to connectServer.
     */
    private final int CALLBACK_GET_MSG = 0;
    private final int CALLBACK_GET_UNUSUALMSG = 1;
    /**
     * Detail of the card opened by ebank_id; supplies the id sent by goNext and deleteGoNext, and
     * deleteBankCard does nothing while it is null.
     */
    private BankItemInfo bankDetailInfo = null;
    /**
     * True while server data is being written into the form, so that checkWrite returns early and
     * the man-field watcher leaves tish_dialog alone.
     */
    private boolean is_first = true;
    private CheckBox checkBox = null;
    /**
     * True only when the screen was opened with an ebank_id; goNext forwards it as is_modify.
     */
    private boolean isModify = false;
    private CustomDialog1 dialog;
    /**
     * Marker for an empty server field: as the card holder name it is shown as an empty field, and
     * as the bank name it makes setSelBlank pick the first bank.
     */
    String out_str = "未维护";
    /**
     * 开户银行支行选择
     */
    ListFreshMsgDialog branchDialog;
    /**
     * All branch pages loaded so far for the current search; cleared when page 0 returns and
     * appended to for later pages.
     */
    List<Dict> branchs = new ArrayList<Dict>();
    /**
     * 当前选择的支行
     */
    Dict mbranch = new Dict();
    /**
     * One-shot flag set just before the code sets the branch text, so the watcher keeps mbranch's
     * id; the watcher resets it after every change.
     */
    boolean is_select = false;
    private static final String TAG = "EditBankInfoActivity";

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bank);
        // Inflated without a parent; it serves only to reach the delete button inside the dialog
        // layout.
        mView = LayoutInflater.from(this).inflate(R.layout.dialog_bank, null);
    }

    @Override
    public void initUI() {
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        // Add-mode title; initData replaces it when an ebank_id is supplied.
        tv_title_bar_title.setText("添加银行卡");
        bdlg_blank_name = (LayoutButton) findViewById(R.id.lbtn_bank_name);
        bdlg_blank_name.setBankValue("请选择开户行");
        scpv_city = (SearchPopView) findViewById(R.id.scpv_city);
        scpv_city.setCenter(true);
        scpv_city.hideDeleteButton();
        layout_province = findViewById(R.id.layout_province);
        layout_city = findViewById(R.id.layout_city);
        edt_blank_no = (EditText) findViewById(R.id.edt_blank_no);
        edt_blank_man = (EditText) findViewById(R.id.edt_blank_man);
        edt_blank_man.setOnClickListener(this);
        ll_select_info = (LinearLayout) findViewById(R.id.ll_select_info);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        rl_branch_bank = (RelativeLayout) findViewById(R.id.rl_branch_bank);
        edt_blank_branch = (EditText) findViewById(R.id.edt_blank_branch);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_find_branch = (Button) findViewById(R.id.btn_find_branch);
        findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
        btn_next.setOnClickListener(this);
        findViewById(R.id.ll_help).setOnClickListener(this);
        findViewById(R.id.btn_find_branch).setOnClickListener(this);
        // Each watcher keeps the field it watches, so onTextChanged can tell the branch and
        // card-holder fields apart.
        edt_blank_no.addTextChangedListener(new textChangeListen(edt_blank_no));
        edt_blank_man.addTextChangedListener(new textChangeListen(edt_blank_man));
        edt_blank_branch.addTextChangedListener(new textChangeListen(edt_blank_branch));
        view_tip = (LinearLayout) findViewById(R.id.view_tip);
        tv_tishi_message = (TextView) findViewById(R.id.tv_tishi_message);
        iv_tip_delete = (LinearLayout) findViewById(R.id.iv_tip_delete);
        iv_tip_delete.setOnClickListener(this);

        // The checked state is read later by goNext and deleteGoNext as flag 1 or 0.
        checkBox = (CheckBox) findViewById(R.id.cb);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
        tv_title_bar_save.setVisibility(View.VISIBLE);
        tv_title_bar_save.setText("管理");
        tv_title_bar_save.setOnClickListener(this);

        // The delete button lives in the detached mView, not in the activity layout.
        btn_bankdialog_delete = (Button) mView.findViewById(R.id.btn_bankdialog_delete);
        btn_bankdialog_delete.setOnClickListener(this);
        camera = (ImageView) findViewById(R.id.camera);
        camera.setOnClickListener(this);
        ll_select_info.setOnClickListener(this);
    }


    @Override
    public void initData() {
        // myUser supplies the user id for checkBindCard.
        myUser = MyUserManager.getInstance(this).getUser();
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Must be loaded before iniBlank, because setSelBlank and the bank-choice listener both
        // read list_banks.
        list_banks = BaseInfoManager.getBankList(this);
        // With false and null, this only wires the bank and city listeners; bcard stays null.
        iniBlank(false, null);
        kvActivitys = new KVActivitys(this);
        bankDialog = new BankDialog(this);
        // A result of 0 is treated as offline: the loading dialog is hidden and the method returns
        // before any request, the CustomDialog1 or the OCR token set-up.
        if (DeviceUtils.checkNetworkConnection(this) == 0) {
            popDialog.hide();
            showToastLong(getString(R.string.net_timeout_error));
            return;
        }
        // Both responses come back through connectServer; the card response, type 0, fills the
        // form through iniBlank(true, ...).
        getBankInfoRequest();
        getBankUnusualRequest();
        // An ebank_id puts the screen into maintenance mode; btn_next stays disabled until
        // setBankDetail fills the form.
        String bankID = getIntent().getStringExtra("ebank_id");
        if (bankID != null) {
            ClientAPI.requestAPIServer(this,
                    new BankDetailRequest(bankID).getMap(),
                    new connectBandDetailServer());
            tv_title_bar_title.setText("银行卡维护");
            btn_next.setText("修改银行卡");
            btn_next.setEnabled(false);
            isModify = true;
        }
        dialog = new CustomDialog1(this);
        // The token arrives asynchronously; the camera button checks hasGotToken before using OCR.
        initAccessTokenWithAkSk();
    }

    /**
     * Copies the detail into the form, checks the box when the flag is 1, and re-enables btn_next.
     * It also stores a BankCardInfo built from the same fields through MyBankManager; onDestroy
     * removes it. A null argument returns at once, so the button stays disabled after a failed
     * detail request.
     */
    public void setBankDetail(BankItemInfo bankInfo) {
        if (bankInfo == null) {
            return;
        }
        bdlg_blank_name.setBankValue(bankInfo.getBank());
        bdlg_blank_name.setValueId(bankInfo.getBank_id() + "");
        edt_blank_man.setText(bankInfo.getCard_user());
        edt_blank_no.setText(bankInfo.getCard_no());
        scpv_city.setProvinceCity(bankInfo.getProvince(), bankInfo.getCity());
        edt_blank_branch.setText(bankInfo.getCard_site());
        blank_branch = bankInfo.getCard_site();
        checkBox.setChecked(bankInfo.getFlag() == 1);
        btn_next.setEnabled(true);
        // 当前维护的银行卡, 异常订单改收款账户时(BankOrderActivity)读取
        BankCardInfo card = new BankCardInfo();
        card.setId(bankInfo.getEbank_id());
        BankCardInfo.Banks bank = new BankCardInfo.Banks();
        bank.setId(bankInfo.getBank_id() + "");
        bank.setName(bankInfo.getBank());
        card.setBank(bank);
        card.setBankMan(bankInfo.getCard_user());
        card.setBankCardNo(bankInfo.getCard_no());
        BankCardInfo.Provinces province = new BankCardInfo.Provinces();
        province.setName(bankInfo.getProvince());
        card.setProvince(province);
        BankCardInfo.Citys city = new BankCardInfo.Citys();
        city.setName(bankInfo.getCity());
        card.setCity(city);
        card.setBranchSite(bankInfo.getCard_site());
        MyBankManager.getInstance(this).saveMyBank(card);
    }

    /**
     * Takes a snapshot of the form as a BankItemInfo, with an empty ebank id when adding and the
     * checkbox as flag 1 or 0. It then hands the snapshot to checkBindCard, which opens
     * BankPhoneValActivity only after the server accepts it; type 1 marks the bind or modify flow.
     */
    private void goNext() {
        Bundle data = new Bundle();
        String bankName = bdlg_blank_name.getBankVlaue();
        BankItemInfo bii = new BankItemInfo(bankDetailInfo != null ? bankDetailInfo.getEbank_id() : "",
                edt_blank_no.getText().toString(),
                StringUtil.replaceBlank(edt_blank_man.getText().toString()),
                bankName,
                -1,
                checkBox.isChecked() ? 1 : 0,
                scpv_city.getProvince(),
                scpv_city.getCity(),
                edt_blank_branch.getText().toString());
        data.putBoolean("is_modify", isModify);
        data.putSerializable("bankinput", bii);
        data.putInt("type", 1);
        checkBindCard(bii, data);
    }

    /**
     * Builds the same snapshot as goNext, but with type 2 and the card id, and opens
     * BankPhoneValActivity directly, without a bind check; deleteBankCard calls it after its own
     * server check.
     */
    private void deleteGoNext() {
        Bundle data = new Bundle();
        String bankName = bdlg_blank_name.getBankVlaue();
        BankItemInfo bii = new BankItemInfo(bankDetailInfo != null ? bankDetailInfo.getEbank_id() : "",
                edt_blank_no.getText().toString(),
                StringUtil.replaceBlank(edt_blank_man.getText().toString()),
                bankName,
                -1,
                !checkBox.isChecked() ? 0 : 1,
                scpv_city.getProvince(),
                scpv_city.getCity(),
                edt_blank_branch.getText().toString());
        data.putSerializable("bankinput", bii);
        data.putInt("type", 2);
        if (bankDetailInfo != null) data.putString("id", bankDetailInfo.getEbank_id());
        startActivity(BankPhoneValActivity.class, data);
    }

    /**
     * Removes the card copy that setBankDetail stored, so it does not outlive this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        kvActivitys.getComeFromOrder();
        // 移除我的银行卡数据
        MyBankManager.getInstance(this).removeMyBank();
    }

    /**
     * 获取银行卡信息
     */
    private void getBankInfoRequest() {
        is_first = true;
        this.popDialog.show(this, 1);
        if (myuser != null)
            if (myuser.getUserInfo().getUserId() > 0) {
                ClientAPI.requestAPIServer(this, new BankCardInfoRequest(myuser.getUserInfo().getUserId() + "").getMap(), new connectServer(0));
            }
    }

    /**
     * Sent only for a positive vhc id; connectServer(1) handles the reply.
     */
    private void getBankUnusualRequest() {
        if (myuser != null) {
            if (myuser.getUserInfo().getVhcId() > 0) {
                ClientAPI.requestAPIServer(this, new BankUnusualOrderRequest(myuser.getUserInfo().getVhcId() + "").getMap(), new connectServer(1));
            }
        }
    }

    /**
     * 获取当前开户银行的支行
     */
    private void getBranchs(int page) {

        if (TextUtils.isEmpty(bdlg_blank_name.getBankVlaue())
                || "请选择开户行".equals(bdlg_blank_name.getBankVlaue())) {
            popDialog.hide();
            showToastLong("请选择开户银行");
            return;
        }
        String city = scpv_city.getCity();
        String province = scpv_city.getProvince();
        if (TextUtils.isEmpty(city)
                || TextUtils.isEmpty(province)
                || city.equals("选择市")
                || province.equals("选择省")) {
            popDialog.hide();
            showToastLong("请选择开户行所在省市");
            return;
        }
        ClientAPI.requestAPIServer(this,
                new BankResearchBranchRequest(
                        bdlg_blank_name.getBankVlaue(),
                        scpv_city.getCity(),
                        edt_blank_branch.getText().toString(),
                        page
                ).getMap(),
                new researchConnectServer(page));
    }

    /**
     * 初始化选择银行卡的信息
     */
    private void iniBlank(boolean is_set_blank, final BankCardInfo bcard) {
        setSelBlank(is_set_blank, bcard);
        setProvince(bcard);
        this.bcard = bcard;
        if (is_set_blank) {//是从服务器上来看的,不是手动点击按钮的
            // No card on the server: only is_first is cleared, and the form stays empty for
            // adding.
            if (bcard == null) {
                is_first = false;
                return;
            }
            if (bcard.getBranch() != null) {
                mbranch.setId(bcard.getBranch().getId());
                mbranch.setName(bcard.getBranchSite());
            }
            // Set before setText, so the branch watcher keeps the id just copied into mbranch.
            is_select = true;
            edt_blank_branch.setText(bcard.getBranchSite());
            blank_branch = bcard.getBranchSite();
            edt_blank_no.setText(bcard.getBankCardNo());
            edt_blank_man.setText(out_str.equals(bcard.getBankMan()) ? "" : bcard.getBankMan());
            // A non-empty pending-draw amount builds a MoneyDialog that uses the card's name and
            // number.
            if (!TextUtils.isEmpty(bcard.getPendingDraw())) {
                moneyDL = new MoneyDialog(this, getString(R.string.dialog_money_title), bcard.getBankMan(), bcard.getBankCardNo(), bcard.getPendingDraw());
                //点击重新查询按钮
                moneyDL.setOnResearchFarelistener(new MoneyDialog.OnResearchFarelistener() {
                    @Override
                    public void ResearchFarelistener() {
                        if (TextUtils.isEmpty(moneyDL.getValue())) {
                            showToastLong(getString(R.string.dialog_money_enter_hint));
                        } else {
                            // The fare is 0.5% of the entered amount, for example 1000 gives 5.0.
                            // Input that is not a number shows the entry hint instead.
                            try {
                                double money = Double.parseDouble(moneyDL.getValue());
                                moneyDL.setFare(0.005 * money);
                            } catch (NumberFormatException e) {
                                showToastLong(getString(R.string.dialog_money_enter_hint));
                            }
                        }
                    }
                });
                //点击确定按钮
                moneyDL.setBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming dismisses the dialog and reloads the card from the server.
                        moneyDL.dismiss();
                        getBankInfoRequest();
                    }
                });
            }
            checkWrite();
            // Cleared last, because each setText above fires a watcher that calls checkWrite.
            is_first = false;
        } else {
            bdlg_blank_name.setJudgeSelectListener(new LayoutButton.JudgeSelectListener() {

                @Override
                public boolean onJudgeSelect(Dict d) {
                    // The id -1 belongs to the 其它 entry that getDateBlank appends.
                    if (list_banks != null && list_banks.size() > 0 && d.getId() == -1) {//服务器开通的银行不可以选择其他银行
                        showToastLong("其它银行不可选择");
                        return false;
                    }
                    return true;
                }
            });
            bdlg_blank_name.setSelectListener(new LayoutButton.SelectListener() {

                @Override
                public void onSelect() {
                    // Branches depend on the bank and city, so any change clears the branch text.
                    // Because is_select is false at that point, the watcher also sets mbranch's id
                    // to -1.
                    edt_blank_branch.setText("");
                    checkWrite();
                }
            });
            scpv_city.setOnClearListener(new SearchPopView.ClearListener() {

                @Override
                public void onClear() {
                    edt_blank_branch.setText("");
                    checkWrite();
                }
            });
            scpv_city.setOnSelectCityListener(new SearchPopView.SelectCityListener() {

                @Override
                public void onSelectCity(String arg0) {
                    edt_blank_branch.setText("");
                    checkWrite();
                }
            });
        }
    }

    /**
     * Preselects the city by id; a null card, a null city or an empty city id leaves the selector
     * unchanged.
     */
    private void setProvince(BankCardInfo bcard) {
        if (bcard == null) {
            return;
        }
        if (bcard.getCity() == null) {
            return;
        }
        if (!TextUtils.isEmpty(bcard.getCity().getId())) {
            scpv_city.setSelectCityId(bcard.getCity().getId());
        }
    }

    /**
     * Loads the options, then picks the list bank whose name equals the card's bank name; the last
     * match wins. If that name is empty or the marker, the first bank is used instead. If nothing
     * gave a value, the selector shows 其它 with id -1 and the server's bank name as text. For
     * example, a card bank X that is not in the list ends up as 其它/-1 showing X.
     */
    private void setSelBlank(boolean is_set_blank, BankCardInfo bcard) {
        bdlg_blank_name.setData(getDateBlank());
        if (bcard == null) {
            return;
        }
        if (list_banks != null) {
            for (Bank bank : list_banks) {
                if (bcard.getBank() != null) {
                    if (bcard.getBank().getName().equals(bank.getName())) {
                        bdlg_blank_name.setValue(bank.getName());
                        bdlg_blank_name.setValueId(bank.getId() + "");
                    }
                }
            }
        }
        if (list_banks != null && list_banks.size() > 0 && bcard.getBank() != null) {
            if (out_str.equals(bcard.getBank().getName()) || TextUtils.isEmpty(bcard.getBank().getName())) {
                bdlg_blank_name.setValue(list_banks.get(0).getName());
                bdlg_blank_name.setValueId(list_banks.get(0).getId() + "");
            }
        }
        //当是其它方式开通银行卡的时候，设置开户银行自定义文本
        if (TextUtils.isEmpty(bdlg_blank_name.getValue())) {
            bdlg_blank_name.setValue("其它");
            bdlg_blank_name.setValueId("-1");
            if (bcard.getBank() != null) {
                bdlg_blank_name.setBankValue(bcard.getBank().getName());
            }
        }
    }

    /**
     * 生成银行选择列表
     *
     * @return
     */
    private List<Dict> getDateBlank() {
        List<Dict> list = new ArrayList<>();
        List<Bank> banks = BaseInfoManager.getBankList(this);
        if (banks != null) {
            for (Bank c : banks) {
                Dict d = new Dict();
                d.setName(c.getName());
                d.setId(c.getId());
                list.add(d);
            }
        }
        Dict dict = new Dict();
        dict.setName("其它");
        dict.setId(-1);
        list.add(dict);
        return list;
    }

    /**
     * Compares the form with bcard in this order: bank, card number, holder, city id, branch. It
     * sets is_mod to true and returns at the first difference. The branch counts as unchanged only
     * when mbranch has a positive id and the card either has no branch or has the same id. For
     * example, picked id 12 against card branch 12 gives false; typing in the branch field sets
     * the id to -1, which gives true.
     */
    private void checkWrite() {
        if (is_first) {
            return;
        }
        if (bcard == null) {
            is_mod = true;
        } else {
            if (!TextUtils.isEmpty(bdlg_blank_name.getBankVlaue())
                    && bcard.getBank() != null) {
                if (!bcard.getBank().getName().equals(bdlg_blank_name.getValue())) {
                    is_mod = true;
                    return;
                }
            }
            if (!bcard.getBankCardNo().equals(edt_blank_no.getText().toString())) {
                is_mod = true;
                return;
            }
            if (!bcard.getBankMan().equals(edt_blank_man.getText().toString())) {
                is_mod = true;
                return;
            }
            if (!TextUtils.isEmpty(scpv_city.getSelectId())) {
                if (bcard.getCity() == null) {
                    is_mod = true;
                    return;
                }
                if (!scpv_city.getSelectId().equals(bcard.getCity().getId())) {
                    is_mod = true;
                    return;
                }
            }
            if (mbranch != null && mbranch.getId() > 0
                    && (bcard.getBranch() == null || mbranch.getId() == bcard.getBranch().getId())) {
                is_mod = false;
                return;
            }
            is_mod = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too close together are ignored.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_find_branch:
                // Loading is shown here; getBranchs or researchConnectServer.onFinish hides it.
                EditBankInfoActivity.this.popDialog.show(EditBankInfoActivity.this, 1);
                getBranchs(0);
                break;
            case R.id.camera://添加银行卡照相
                // The camera opens only when the OCR token is ready and
                // Permission.checkPermisssion returns true for camera and storage.
                if (checkTokenStatus()) {
                    //调用照相设备的时候先对app权限token进行判断
                    if (Permission.checkPermisssion(this, this, 1001, Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        //调用摄像头权限通过
                        Intent cir = new Intent(this, CameraActivity.class);
                        // Photo path from ModifyBankInfoActivity.getSaveFile; onActivityResult
                        // reads the same path back for OCR.
                        cir.putExtra("outputFilePath",
                                ModifyBankInfoActivity.getSaveFile(getApplication()).getAbsolutePath());
                        cir.putExtra("contentType",
                                "bankCard");
                        startActivityForResult(cir, REQUEST_CODE_BANKCARD);
                    }
                }
                break;
            case R.id.iv_tip_delete://关闭提示
                view_tip.setVisibility(View.GONE);
                break;
            case R.id.ll_help://帮助
                startActivity(WebActivity.class);
                break;
            case R.id.btn_next://下一步
                // check runs the validations and calls goNext only when all of them pass.
                check();

                break;
            case R.id.iv_title_bar_cancel://取消
                iActManage.finishActivity(this);
                break;
            case R.id.tv_title_bar_save://管理
                // The dialog's confirm button dismisses it and starts the server delete check.
                bankDialog.show(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        bankDialog.dismiss();
                        deleteBankCard();
                    }
                });
                break;
            case R.id.ll_select_info://点击选择银行卡查询支行信息
                // Toggles the branch panel, and turns the arrow by 180 degrees while the panel is
                // open.
                if (rl_branch_bank.getVisibility() == View.VISIBLE) {//隐藏支行选择
                    iv_arrow.setRotation(0f);
                    rl_branch_bank.setVisibility(View.GONE);
                } else {//显示支行选择
                    iv_arrow.setRotation(180f);
                    rl_branch_bank.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resolves to pic.jpg in the app's internal files directory.
     */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }

    /**
     * Handles the two return paths of the scan flow: a camera RESULT_OK starts OCR, and a
     * BankCardConfirm return fills the form.
     */
    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //判断摄像头识别后页面返回数据
        if (requestCode == REQUEST_CODE_BANKCARD
                && resultCode == RESULT_OK) {
            recBankCard(ModifyBankInfoActivity.getSaveFile(getApplicationContext())
                    .getAbsolutePath());
        } else if (requestCode == RESULT_CODE_BANCK
                && resultCode == RESULT_CANCELED) {
            // Without result data there is nothing to apply.
            if (data == null) {
                return;
            }
            Bundle bundle_code = data.getBundleExtra("data");
            if (list_banks != null) {
                for (Bank b : list_banks) {
                    // The bank is set only when the recognized name is non-empty and equals a
                    // cached bank name.
                    if (!bundle_code.getString("card_name").isEmpty() && b.getName().equals(bundle_code.getString("card_name"))) {
                        bdlg_blank_name.setBankValue(b.getName());
                        bdlg_blank_name.setValueId(b.getId() + "");
                    }
                }
            }
            // Spaces are removed so that check's digit test can pass; for example 1234 5678
            // becomes 12345678.
            edt_blank_no.setText(bundle_code.getString("card_no").replace(" ", ""));
        }
    }

    /**
     * 百度 OCR 接口
     *
     * @param filePath 扫描后的返回值
     */
    public void recBankCard(String filePath) {
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(filePath));

        OCR.getInstance().recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                Intent cii = new Intent(EditBankInfoActivity.this, BankCardConfirm.class);
                Bundle data = new Bundle();
                data.putString("card_name", result.getBankName());
                data.putString("card_no", result.getBankCardNumber());
                // The card type is sent as the enum constant's name.
                data.putString("card_type", result.getBankCardType().name());
                cii.putExtra("data", data);
                startActivityForResult(cii, RESULT_CODE_BANCK);
            }

            @Override
            public void onError(OCRError error) {
                Toast.makeText(EditBankInfoActivity.this, "解析失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the token flag and shows a toast when the token is not ready yet.
     */
    private boolean checkTokenStatus() {
        if (!hasGotToken) {
            Toast.makeText(getApplicationContext(), "token还未成功获取", Toast.LENGTH_LONG).show();
        }
        return hasGotToken;
    }

    // 用明文ak，sk初始化
    private void initAccessTokenWithAkSk() {
        OCR.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                result.getAccessToken();
                hasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
            }
        }, getApplicationContext(), "YOUR_API_KEY",
                "YOUR_SECRET_KEY");
    }

    /**
     * 校验开户信息
     */
    private void check() {

        if (TextUtils.isEmpty(bdlg_blank_name.getValueId())) {
            showToastLong("请选择开户行");
            return;
        }

        if (TextUtils.isEmpty(edt_blank_no.getText())) {
            showToastLong("银行账号不能为空");
            return;
        }
        if (!StringUtil.isNumber(edt_blank_no.getText().toString())
                || edt_blank_no.getText().toString().length() < 5
                || edt_blank_no.getText().toString().length() > 25) {
            showToastLong("银行账号输入有误");
            return;
        }
        if (TextUtils.isEmpty(StringUtil.replaceBlank(edt_blank_man.getText().toString()))) {
            showToastLong("开户姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(scpv_city.getCity()) || TextUtils.isEmpty(scpv_city.getProvince())) {
            showToastLong("开户省市不能为空");
            return;
        }
        if (TextUtils.isEmpty(bdlg_blank_name.getBankVlaue())) {
            showToastLong("请升级银行 ,选择支行");
            return;
        }
        goNext();
    }

    /**
     * 校验银行卡绑定信息
     *
     * @param info
     */
    private void checkBindCard(final BankItemInfo info, final Bundle data) {

        ClientAPI.requestAPIServer(this,
                new CheckBindBankCheckRequest(
                        info.getEbank_id(),
                        myUser.getUserInfo().getUserId(),
                        info.getCard_user(),
                        info.getCard_no(),
                        info.getBank(),
                        info.getProvince(),
                        info.getCity(),
                        info.getCard_site(),
                        info.getFlag()
                ).getMap(),
                new ClientAPIAbstract.MyHttpRequestCallback() {

                    @Override
                    public void onStart() {
                        popDialog.show(EditBankInfoActivity.this);
                    }

                    @Override
                    public void onSuccess(String response) {
                        BaseResponse br = new BaseResponse(response);
                        if (br.getFlag()) {
                            // data already carries type 1 and the snapshot built in goNext.
                            startActivity(BankPhoneValActivity.class, data);
                        } else if (br.getCode() == 1002) {
                            showToastLong(br.getDescription());
                            showConfirmDialog(0, "提示", "您的银行账户和开户人不一致，是否继续？", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tish_dialog.dismiss();
                                    startActivity(BankPhoneValActivity.class, data);
                                }
                            }, null, "继续", "取消");
                        } else {
                            showToastLong(br.getDescription());
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {

                    }

                    @Override
                    public void onFinish() {
                        popDialog.hide();
                    }
                });
    }

    /**
     * Maps each branch's id and short_name to a Dict for the list dialog; null input gives an
     * empty list.
     */
    private List<Dict> changeTo(List<BankBranch> ds) {
        List<Dict> dicts = new ArrayList<Dict>();
        if (ds != null) {
            for (BankBranch b : ds) {
                Dict d = new Dict();
                d.setId(b.getId());
                d.setName(b.getShort_name());//支行全称
                dicts.add(d);
            }
        }
        return dicts;
    }

    /**
     * Shape each row of the branch search response is parsed into.
     */
    private class BankBranch {
        private int id;
        private String short_name;// 支行全称

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getShort_name() {
            return short_name;
        }

        public void setShort_name(String short_name) {
            this.short_name = short_name;
        }
    }

    /**
     * Handles one branch page; id is the page number that was requested.
     */
    private class researchConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
        int id = 0;

        researchConnectServer(int id) {
            this.id = id;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String response) {
            BaseResponse br = new BaseResponse(response);
            if (br.getFlag()) {
                if (br.getCode() == 200) {
                    List<BankBranch> bbs = (List<BankBranch>) br.getObjList(BankBranch.class);
                    List<Dict> dicts = changeTo(bbs);
                    if (branchDialog != null) {
                        branchDialog.stopLoad(true);
                    }
                    // An empty page 0 shows a hint that depends on whether a branch filter was
                    // typed, and returns without showing the dialog. An empty later page falls
                    // through, adds nothing, and shows 没有更多数据.
                    if (dicts.size() == 0) {
                        if (id == 0) {//无任何数据
                            if (TextUtils.isEmpty(edt_blank_branch.getText().toString())) {
                                showToastLong("此地区暂时查找不到相应支行,或请联系客服维护支行信息");
                            } else {
                                showToastLong("输入的支行名是否正确,或支行名留空再查找");
                            }
                            return;
                        }

                    }
                    if (id == 0) {//首次查询时清空已有支行
                        branchs.clear();
                    }
                    branchs.addAll(dicts);
                    // The dialog is built on the first successful page and reused afterwards;
                    // reuse replaces its data and retitles it with the current bank and city.
                    if (branchDialog == null) {
                        branchDialog = new ListFreshMsgDialog(EditBankInfoActivity.this,
                                bdlg_blank_name.getBankVlaue() + scpv_city.getCity() + "支行",
                                branchs);
                        branchDialog.setOnCarItemClickListener(new ListFreshMsgDialog.OnCarItemClickListener() {
                            @Override
                            public void CarItemClickListener(String arg0, Dict dict) {
                                // is_select is set before setText, so the watcher keeps the picked
                                // id instead of resetting it to -1.
                                mbranch = dict;
                                is_select = true;
                                edt_blank_branch.setText(dict.getName());
                                blank_branch = dict.getName();
                            }
                        });
                        branchDialog.setOnPushListener(new ListFreshMsgDialog.OnPushListener() {
                            @Override
                            public void PushListener(int id) {
                                // The dialog supplies the next page number.
                                getBranchs(id);
                            }
                        });
                    } else {
                        branchDialog.setCarData(branchs);
                        branchDialog.setTitle(bdlg_blank_name.getBankVlaue() + scpv_city.getCity() + "支行");
                        if (dicts.size() == 0) {
                            showToastLong("没有更多数据");
                        }
                    }
                    branchDialog.show();
                } else {
                    // A failed page stops the dialog's load indicator with false; a success stops
                    // it with true.
                    showToastShort(br.getDescription());
                    if (branchDialog != null) {
                        branchDialog.stopLoad(false);
                    }
                }
            } else {
                showToastShort(br.getDescription());
                if (branchDialog != null) {
                    branchDialog.stopLoad(false);
                }
            }
        }

        @Override
        public void onFailure(int errorNo, String strMsg) {
            if (branchDialog != null) {
                branchDialog.stopLoad(false);
            }
            showToastShort(strMsg + "(" + errorNo + ")");
        }

        @Override
        public void onFinish() {
            EditBankInfoActivity.this.popDialog.hide();
        }

    }

    /**
     * Dispatches on type: 0 fills the form from the user's card, and 1 reads the unusual-order
     * object. Any other type takes the first legal name, dismisses tish_dialog and fills the
     * holder field.
     */
    private class connectServer implements ClientAPIAbstract.MyHttpRequestCallback {
        int type = 0;

        connectServer(int type) {
            this.type = type;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String response) {
            BaseResponse br = new BaseResponse(response);
            if (br.getFlag()) {
                if (br.getCode() == 200) {
                    if (type == 0) {
                        BankCardInfo bcard = (BankCardInfo) br.getObj(BankCardInfo.class);
                        iniBlank(true, bcard);
                    } else if (type == 1) {
                        BankOrderUnusual bou = (BankOrderUnusual) br.getObj(BankOrderUnusual.class);
                        if (bou != null) {
                            bou.getNum();
                        }
                    } else {
                        //显示开户人的法人名字
                        List<BankListLegal> legalName = (List<BankListLegal>) br.getObjList(BankListLegal.class);
                        if (legalName != null && legalName.size() > 0) {
                            BankListLegal bll = legalName.get(0);
                            EditBankInfoActivity.this.tish_dialog.dismiss();
                            edt_blank_man.setText(bll.getLegal_name());
                        }
                    }
                } else {
                    showToastShort(br.getDescription());
                }
            } else {
                showToastShort(br.getDescription());
            }
        }

        @Override
        public void onFailure(int errorNo, String strMsg) {
            showToastLong(strMsg);
        }

        @Override
        public void onFinish() {
            EditBankInfoActivity.this.popDialog.hide();
        }

    }

    /**
     * 验证修改输入的银行卡信息的正确性
     */
    private class textChangeListen implements TextWatcher {
        private EditText edts = null;

        textChangeListen(EditText edts) {
            this.edts = edts;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text in the branch field that did not come from a pick drops mbranch's id to -1, so
            // checkWrite treats the branch as changed.
            if (edt_blank_branch.equals(edts)) {
                if (!is_select && mbranch != null) {
                    mbranch.setId(-1);
                }
            }
            // After the initial load, any change to the holder name dismisses tish_dialog.
            if (!is_first) {
                if (edt_blank_man.equals(edts)) {
                    tish_dialog.dismiss();
                }
            }
            // is_select covers only the one change that follows it.
            is_select = false;
            checkWrite();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

    }

    /**
     * Loads the card opened by ebank_id. On success it stores the detail in bankDetailInfo and
     * fills the form; on any failure it passes null, so the form stays empty and btn_next
     * disabled.
     */
    private class connectBandDetailServer implements ClientAPIAbstract.MyHttpRequestCallback {

        @Override
        public void onStart() {
            EditBankInfoActivity.this.popDialog.show(EditBankInfoActivity.this, 1);
        }

        @Override
        public void onSuccess(String response) {
            BaseResponse br = new BaseResponse(response);
            if (br.getFlag() && br.getCode() == 200) {
                bankDetailInfo = (BankItemInfo) br.getObj(BankItemInfo.class);
                setBankDetail(bankDetailInfo);
            } else {
                setBankDetail(null);
                showToastShort(br.getDescription());
            }
        }

        @Override
        public void onFailure(int errorNo, String strMsg) {
            setBankDetail(null);
            showToastLong(strMsg + "(" + errorNo + ")");
        }

        @Override
        public void onFinish() {
            EditBankInfoActivity.this.popDialog.hide();
        }

    }

    /**
     * Needs the detail loaded from ebank_id. Asks the server whether deletion may proceed; with
     * code 200, a non-empty data text is shown in a confirm dialog before deleteGoNext, and an
     * empty one goes straight on. A true flag with another code does nothing. On failure, errorNo
     * 0 shows a network message instead of strMsg.
     */
    private void deleteBankCard() {
        if (bankDetailInfo == null) {
            return;
        }
        ClientAPI.requestAPIServer(this,
                new DeleteBankCardCkeckRequest(
                        myuser.getUserInfo().getUserId(),
                        bankDetailInfo.getEbank_id()
                ).getMap(),
                new ClientAPIAbstract.MyHttpRequestCallback() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String response) {
                        // Loading is hidden first, because onFinish here is empty.
                        popDialog.hide();
                        BaseResponse br = new BaseResponse(response);
                        if (br.getFlag()) {
                            if (br.getCode() == 200) {
                                if (!TextUtils.isEmpty(br.getData())) {
                                    dialog.showDialog("确认删除", br.getData(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) { //取消
                                            dialog.dismiss();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) { //确定
                                            dialog.dismiss();
                                            deleteGoNext();
                                        }
                                    });
                                } else {
                                    deleteGoNext();
                                }
                            }
                        } else {
                            showToastLong(br.getDescription());
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        hideDialog();
                        if (errorNo == 0) {
                            showToastLong("网络断开，请稍后重试");
                        } else {
                            showToastLong(strMsg);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

}
