/*
 * Shows a form for adding a bank card or, when the launching intent carries an ebank_id extra, for
 * editing or deleting an existing card. On start it loads the local bank list, requests the
 * current card info and, in edit mode, the card detail, then fills the bank picker, the
 * province/city picker and the text fields from the responses. Scanning a card photo with the OCR
 * SDK and accepting the result on a confirmation screen can also fill in the bank and the number.
 * Branches come from a paged server search shown in a list dialog; is_first, is_select, mbranch
 * and blank_branch together track whether the branch text is one the user actually picked.
 * Submitting validates the form, asks the server to check the binding and then opens
 * BankPhoneValActivity with type 1, while deletion goes through a server check and opens the same
 * screen with type 2.
 */
package cn.wl01.car.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.wl01.car.WebActivity;
import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.BankCardInfoRequest;
import cn.wl01.car.common.http.request.BankDetailRequest;
import cn.wl01.car.common.http.request.BankListLegalRequest;
import cn.wl01.car.common.http.request.BankResearchBranchRequest;
import cn.wl01.car.common.http.request.BankUnusualOrderRequest;
import cn.wl01.car.common.http.request.CheckBindBankCheckRequest;
import cn.wl01.car.common.http.request.DeleteBankCardCkeckRequest;
import cn.wl01.car.common.util.DeviceUtils;
import cn.wl01.car.common.util.StringUtil;
import cn.wl01.car.common.widget.LayoutButton;
import cn.wl01.car.common.widget.SearchPopView;
import cn.wl01.car.common.widget.dialog.BankDialog;
import cn.wl01.car.common.widget.dialog.CustomDialog1;
import cn.wl01.car.common.widget.dialog.ListFreshMsgDialog;
import cn.wl01.car.common.widget.dialog.MoneyDialog;
import cn.wl01.car.db.sharedpreferences.KVActivitys;
import cn.wl01.car.engine.BaseInfoManager;
import cn.wl01.car.engine.MyBankManager;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.entity.Bank;
import cn.wl01.car.entity.BankCardInfo;
import cn.wl01.car.entity.BankItemInfo;
import cn.wl01.car.entity.BankOrderUnusual;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.Dict;
import cn.wl01.car.entity.MyUser;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.brimerio.ghy.vhc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡 新增银行卡/银行卡详情
 *
 */
public class EditBankInfoActivity extends BaseActivity {

    private static final String TAG = EditBankInfoActivity.class.getSimpleName();

    private TextView tv_title_bar_title;
    private LayoutButton bdlg_blank_name;//银行插件
    private EditText   edt_blank_no;//账号
    private EditText edt_blank_man;//开户人
    private EditText edt_blank_branch;//支行
    private Button btn_next;
    private Button btn_find_branch;
    private Button btn_bankdialog_delete;
    /**
     * Confirmation dialog for the delete flow; it is created in initData only when a network
     * connection is found.
     */
    private CustomDialog1 dialog;
    /**
     * Built only when the loaded card has a pending draw; its confirm button dismisses it and
     * reloads the card info.
     */
    MoneyDialog moneyDL;

    private MyUser myUser;

    private TextView tv_title_bar_save;
    /**
     * Written by checkWrite: true when the form differs from the card loaded into bcard.
     */
    boolean is_mod;

    private SearchPopView scpv_city;
    private View layout_province;
    private View layout_city;
    /**
     * Opened by the title-bar manage button. It stays null when initData finds no network, and
     * onClick then does nothing.
     */
    private BankDialog bankDialog;
    /**
     * Inflated but never attached to the window; it is used only to look up the delete button.
     */
    private View mView;
    /**
     * 拍照获取银行
     */
    private ImageView camera;
    /**
     * Request code for the camera screen; onActivityResult starts recognition when this code
     * returns RESULT_OK.
     */
    private final static Integer REQUEST_CODE_BANKCARD = 1;
    /**
     * Used as the request code for the BankCardConfirm screen, not as a result code.
     */
    private final static Integer RESULT_CODE_BANCK = 2;
    /**
     * Becomes true only after the OCR token callback succeeds; until then checkTokenStatus blocks
     * the camera button.
     */
    private Boolean hasGotToken = false;

    /**
     * Local bank list. Its first entry is the fallback whenever "other" is picked or the server
     * sends no usable bank name.
     */
    private  List<Bank> list_banks;

    private KVActivitys akv;
    /**
     * Type tags handed to connectServer so that one callback class can tell the card-info response
     * from the unusual-order response.
     */
    private final int CALLBACK_GET_MSG = 0;
    private final int CALLBACK_GET_UNUSUALMSG = 1;
    private LinearLayout view_tip;
    private TextView tv_tishi_message;
    private LinearLayout iv_tip_delete;
    /**
     * Card last returned by the card-info request and the baseline that checkWrite compares
     * against; null means no card was returned.
     */
    private BankCardInfo bcard;

    /**
     * Set only in edit mode from the detail response. It supplies the ebank_id for submit and
     * delete, and deleteBankCard does nothing while it is null.
     */
    private BankItemInfo bankDetailInfo = null;
    /**
     * True while a card load is in progress, so text changes caused by filling the form are not
     * treated as user edits.
     */
    private boolean is_first =true;//是否是第一进入

    private CheckBox  checkBox = null;
    private boolean isModify = false;

    /**
     * Created lazily on the first non-empty branch result, then reused for later searches and
     * pages.
     */
    ListFreshMsgDialog branchDialog;
    /**
     * Marker text the server may send for an unset field. A bank name equal to it falls back to
     * the first bank, and an owner name equal to it is shown as empty.
     */
    String out_str = "未维护";
    /**
     * Branch rows gathered across pages: a search with id 0 clears it, and later pages are
     * appended.
     */
    List<Dict> branchs = new ArrayList<Dict>();
    /**
     * Branch the user chose. onTextChanged sets its id to -1 when the branch text is edited
     * without a fresh selection.
     */
    Dict mbranch = new Dict();


    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bank);
        // Inflated here because initUI looks up the delete button inside this view, so it must
        // exist before initUI runs.
        mView = LayoutInflater.from(this).inflate(R.layout.dialog_bank, null);



    }

    @Override
    public void initUI() {
        // Looks up the views and routes most clicks to onClick, which switches on the view id.
        tv_title_bar_title= (TextView)findViewById(R.id.tv_title_bar_title);
        tv_title_bar_title.setText("添加银行卡");
        bdlg_blank_name= (LayoutButton)findViewById(R.id.lbtn_bank_name);
        bdlg_blank_name.setBankValue("请选择开户行");
        scpv_city = (SearchPopView) findViewById(R.id.scpv_city);
        scpv_city.setCenter(true);
        scpv_city.hideDeleteButton();
        layout_province = findViewById(R.id.layout_province);
        layout_city = findViewById(R.id.layout_city);
        edt_blank_no= (EditText)  findViewById(R.id.edt_blank_no);
        edt_blank_man= (EditText)findViewById(R.id.edt_blank_man);
        // The owner-name field also sends its clicks to onClick, which has no case for its id.
        edt_blank_man.setOnClickListener(this);
        edt_blank_branch=(EditText)findViewById(R.id.edt_blank_branch);

        btn_next=(Button)findViewById(R.id.btn_next);
        btn_find_branch=(Button)findViewById(R.id.btn_find_branch);
        findViewById(R.id.tv_title_bar_cancel).setOnClickListener(this);
        camera = (ImageView) findViewById(R.id.camera);
        btn_next.setOnClickListener(this);
        Log.d(TAG,"initUI setEnabled false");


        findViewById(R.id.ll_help).setOnClickListener(this);   // 帮助
        findViewById(R.id.btn_find_branch).setOnClickListener(this);

        // Each field gets its own watcher instance so that onTextChanged can tell which field
        // changed.
        edt_blank_no.addTextChangedListener(new textChangeListen(edt_blank_no) );
        edt_blank_man.addTextChangedListener(new textChangeListen(edt_blank_man) );
        edt_blank_branch.addTextChangedListener(new textChangeListen(edt_blank_branch) );

        view_tip=(LinearLayout)findViewById(R.id.view_tip);
        tv_tishi_message=(TextView)findViewById(R.id.tv_tishi_message);
        iv_tip_delete=(LinearLayout) findViewById(R.id.iv_tip_delete);
        iv_tip_delete.setOnClickListener(this);

        checkBox= (CheckBox)findViewById(R.id.cb);
        // The listener does nothing; the checked state is read only when the BankItemInfo is built
        // on submit or delete.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

            }
        });


        tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
        // The title-bar save slot is relabelled as a manage button; onClick opens the delete
        // dialog from it.
        tv_title_bar_save.setVisibility(View.VISIBLE);

        tv_title_bar_save.setText("管理");
        tv_title_bar_save.setOnClickListener(this);


        btn_bankdialog_delete = (Button) mView.findViewById(R.id.btn_bankdialog_delete);

        btn_bankdialog_delete.setOnClickListener(this);
        camera.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // myUser is used later by checkBindCard for the user id.
        myUser = MyUserManager.getInstance(this).getUser();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Loaded before iniBlank so that the bank picker listener can fall back to its first
        // entry.
        list_banks=BaseInfoManager.getBankList(this);
        // Registers the bank and city listeners before any server data arrives; with a null card
        // nothing is filled in.
        iniBlank(false, null);
        akv = new KVActivitys(this);


        // A result of 0 is treated as no connection: only a toast is shown, and the requests,
        // dialogs and OCR token are all skipped.
        if (DeviceUtils.checkNetworkConnection(this) == 0) {
            popDialog.hide();
            showToastLong(getString(R.string.net_timeout_error));
            Log.d(TAG, "net_timeout_error setVisibility gone");
        } else {
            getBankInfoRequest();
            getBankUnusualRequest();

            // Edit mode: the detail request fills the form, and the submit button stays disabled
            // until setBankDetail receives a non-null detail.
            String ebank_id = getIntent().getStringExtra("ebank_id");
            if (ebank_id != null) {
                BankDetailRequest request = new BankDetailRequest(ebank_id);
                ClientAPI.requestAPIServer(this, request.getMap(), new connectBandDetailServer());
                tv_title_bar_title.setText("银行卡维护");
                btn_next.setText("修改银行卡");
                btn_next.setEnabled(false);
                isModify = true;
            }

            // Created only on this branch, so offline both stay null.
            bankDialog = new BankDialog(this);
            dialog = new CustomDialog1(this);
            // 用明文ak，sk初始化
            initAccessTokenWithAkSk();
        }
    }

    public void setBankDetail(BankItemInfo info) {
        // A null detail leaves the form as it is and the submit button disabled. Each setText
        // fires the text watchers, which clear is_select and call checkWrite.
        if (info != null) {
            bdlg_blank_name.setBankValue(info.getBank());
            edt_blank_man.setText(info.getCard_user());
            edt_blank_no.setText(info.getCard_no());
            scpv_city.setProvinceCity(info.getProvince(), info.getCity());
            edt_blank_branch.setText(info.getCard_site());
            // Recorded so that check() accepts the loaded branch text without a new branch search.
            blank_branch =info.getCard_site();
            Log.d(TAG,"bankDetailInfo.getCard_site blank_branch="+blank_branch);
            // 正常银行
            checkBox.setChecked(info.getFlag() == 1);
            btn_next.setEnabled(true);
        }
    }

    /**
     * 银行添加/修改页提交
     */
    private void goNext() {
        // Builds the card from the form: the ebank_id is empty when adding, and the flag is 1 when
        // the box is checked, else 0.
        Bundle data =new Bundle();
        String name=bdlg_blank_name.getBankVlaue();
        BankItemInfo bank = new BankItemInfo(bankDetailInfo != null ? bankDetailInfo.getEbank_id() : "",
                edt_blank_no.getText().toString(),
                StringUtil.replaceBlank(edt_blank_man.getText().toString()),
                name,
                -1,
                checkBox.isChecked() ? 1 : 0,
                scpv_city.getProvince(),
                scpv_city.getCity(),
                edt_blank_branch.getText().toString());

        // Type 1 marks a save. The bundle reaches BankPhoneValActivity only if checkBindCard gets
        // flag true and code 200.
        data.putBoolean("is_modify",isModify);
        data.putSerializable("bankinput",bank);
        data.putInt("type",1);

        checkBindCard(bank,data);



    }

    private void deleteGoNext() {
        // Same card build as goNext, but type 2 plus the card id. It is reached only after the
        // delete check in deleteBankCard, and it opens the validation screen without a bind check.
        Bundle bundle =new Bundle();
        String name=bdlg_blank_name.getBankVlaue();
        BankItemInfo bank = new BankItemInfo(bankDetailInfo != null ? bankDetailInfo.getEbank_id() : "",
                edt_blank_no.getText().toString(),
                StringUtil.replaceBlank(edt_blank_man.getText().toString()),
                name,
                -1,
                !checkBox.isChecked() ? 0 : 1,
                scpv_city.getProvince(),
                scpv_city.getCity(),
                edt_blank_branch.getText().toString());

        bundle.putSerializable("bankinput",bank);
        bundle.putInt("type", 2);
        if (bankDetailInfo != null) {
            bundle.putString("id", bankDetailInfo.getEbank_id());
        }
        startActivity(BankPhoneValActivity.class, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        akv.getComeFromOrder();
        // Runs on every exit from the screen, whether the card was saved or not.
        MyBankManager.getInstance(this).removeMyBank();
    }

    private void getBankInfoRequest() {
        // Reset first so that filling the form from the response does not count as a user edit;
        // iniBlank clears it again once the card is loaded.
        is_first=true;

        popDialog.show(this, 1);
        // The request goes out only when the user has a positive vhcId; the response reaches
        // iniBlank(true, card) through connectServer.
        if(myuser!=null&&myuser.getUserInfo().getVhcId()>0) {
            BankCardInfoRequest request = new BankCardInfoRequest(""+(myuser.getUserInfo().getVhcId()));
            ClientAPI.requestAPIServer(this, request.getMap(), new connectServer(CALLBACK_GET_MSG));
        }
    }

    private void getBankUnusualRequest() {
        // No loading dialog is shown. The response is parsed by connectServer, and only a non-null
        // result with a positive count is checked.
        if(myuser!=null&&myuser.getUserInfo().getVhcId()>0) {
            BankUnusualOrderRequest request = new BankUnusualOrderRequest(""+(myuser.getUserInfo().getVhcId()));
            ClientAPI.requestAPIServer(this, request.getMap(), new connectServer(CALLBACK_GET_UNUSUALMSG));
        }
    }

    /**
     * 获取支行列表
     */
    private void getBranchs(int id) {

        // id is the page key: 0 starts a new search from the find button, and other values come
        // from the dialog's push listener. The loading dialog shown by onClick is hidden here
        // whenever validation fails.
        if(TextUtils.isEmpty(bdlg_blank_name.getBankVlaue())){
            popDialog.hide();
            showToastLong("请选择开户银行");
            return;
        }

        String city      = scpv_city.getCity();
        String province  = scpv_city.getProvince();

        // The two literal texts are the picker's prompt labels, so a picker still showing its
        // prompt counts as unselected.
        if(TextUtils.isEmpty(city)||TextUtils.isEmpty(province)||city.equals("选择市")||province.equals("选择省")){
            popDialog.hide();
            showToastLong("请选择开户行所在省市");
            return;
        }

        // The current branch text goes along as a search filter, and researchConnectServer keeps
        // id to tell a new search from a later page.
        BankResearchBranchRequest request = new BankResearchBranchRequest(bdlg_blank_name.getBankVlaue(),scpv_city.getCity(),edt_blank_branch.getText().toString(),id);
        ClientAPI.requestAPIServer(this, request.getMap(), new researchConnectServer(id));

    }


    /**
     * 加载选中银行
     */
    private void iniBlank(boolean yes, BankCardInfo card) {

        // Two modes. With yes false (called once from initData with null) it installs the picker
        // listeners. With yes true (the card-info response) it fills the form from the card, or
        // only clears is_first when the card is null.
        setSelBlank(yes, card);
        setProvince(card);
        // Stored before checkWrite runs, because checkWrite compares the form against bcard.
        bcard = card;
        if (yes) {
            if (card == null) {
                is_first = false;
                Log.d(TAG, "iniBlank setEnabled true");
            } else {
                if (card.getBranch() != null) {
                    mbranch.setId(card.getBranch().getId());
                    mbranch.setName(card.getBranchSite());
                }
                // Set before the branch setText so the watcher keeps mbranch's id; the watcher
                // then clears is_select again.
                is_select = true;
                edt_blank_branch.setText(card.getBranchSite());
                blank_branch =card.getBranchSite();
                Log.d(TAG,"card.getBranchSite blank_branch="+blank_branch);
                edt_blank_no.setText(card.getBankCardNo());
                edt_blank_man.setText(out_str.equals(card.getBankMan())?"":card.getBankMan());
                // A non-empty pending draw builds the money dialog with the owner, card number and
                // pending amount.
                if (!TextUtils.isEmpty(card.getPendingDraw())) {
                    moneyDL = new MoneyDialog(this,
                            getString(R.string.dialog_money_title),
                            card.getBankMan(),
                            card.getBankCardNo(),
                            card.getPendingDraw());

                    moneyDL.setOnResearchFarelistener(new MoneyDialog.OnResearchFarelistener() {

                        @Override
                        public void ResearchFarelistener() {
                            if (TextUtils.isEmpty(moneyDL.getValue())) {
                                showToastLong(getString(R.string.dialog_money_enter_hint));
                            } else {
                                // The entered amount must parse as a whole number; the fare is 0.5
                                // percent of it, so 1000 gives 5.0.
                                int aa = Integer.parseInt(moneyDL.getValue());
                                moneyDL.setFare(0.005 * aa);
                            }
                        }
                    });
                    moneyDL.setBtnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            moneyDL.dismiss();
                            // Reloading resets is_first and runs iniBlank again with the fresh
                            // card.
                            getBankInfoRequest();

                        }
                    });

                }
                // is_first is still true here, so this call does not change is_mod; it is cleared
                // only on the next line.
                checkWrite();
                is_first = false;
            }
        } else {

            bdlg_blank_name.setSelectListener(new LayoutButton.SelectListener() {
                @Override
                public void onSelect() {
                    // Picking "other" (id "-1") is refused: a toast is shown and the first bank is
                    // selected instead.
                    if (list_banks != null && list_banks.size() > 0 && bdlg_blank_name.getValueId().equals("-1")) {
                        showToastLong("其它银行不可选择");
                        bdlg_blank_name.setValue(list_banks.get(0).getName());
                        bdlg_blank_name.setValueId("" + list_banks.get(0).getId());
                    } else {
                        // Branches depend on the bank, so the branch text is cleared. Because
                        // is_select is false, the watcher also sets mbranch's id to -1.
                        edt_blank_branch.setText("");
                        checkWrite();
                    }
                }
            });


            scpv_city.setOnClearListener(new SearchPopView.ClearListener() {

                @Override
                public void onClear() {
                    // A branch belongs to a city, so clearing or changing the city clears the
                    // branch text the same way the bank picker does.
                    edt_blank_branch.setText("");
                    checkWrite();
                }
            });

            scpv_city.setOnSelectCityListener(new SearchPopView.SelectCityListener() {
                @Override
                public void onSelectCity(String cityId) {
                    edt_blank_branch.setText("");
                    checkWrite();
                }
            });


        }
    }

    /*选中省市*/
    private void setProvince(BankCardInfo card) {
        // Preselects the card's city only when it carries a non-empty city id.
        if (card != null && card.getCity() != null && !TextUtils.isEmpty(card.getCity().getId())) {
            scpv_city.setSelectCityId(card.getCity().getId());
        }
    }

    private void setSelBlank(boolean yes, BankCardInfo card) {

        // Reloads the picker entries, with "other" last, on every call. With a null card nothing
        // is selected.
        bdlg_blank_name.setData(getDateBlank());
        if (card != null) {
            if (list_banks != null) {
                for (Bank item : list_banks) {
                    //item 正常银行 判断当前银行是否在正常银行里

                    if (card.getBank() != null && card.getBank().getName().equals(item.getName())) {//选择正常银行 判断当前银行是不是存在
                        bdlg_blank_name.setValue(item.getName());
                        bdlg_blank_name.setValueId("" + item.getId());
                    }
                }
            }
            if (list_banks != null && list_banks.size() > 0 && card.getBank() != null) {
                // A bank name that is empty or equal to out_str falls back to the first local
                // bank.
                if (out_str.equals(card.getBank().getName()) || TextUtils.isEmpty(card.getBank().getName())) {
                    bdlg_blank_name.setValue(list_banks.get(0).getName());
                    bdlg_blank_name.setValueId("" + list_banks.get(0).getId());
                }
            }
            // When nothing matched, the picker shows "other" with id -1 and its bank value carries
            // the server's bank name.
            if (TextUtils.isEmpty(bdlg_blank_name.getValue())) {
                bdlg_blank_name.setValue("其它");
                bdlg_blank_name.setValueId("-1");
                if (card.getBank() != null) {
                    bdlg_blank_name.setBankValue(card.getBank().getName());//银行插件取值
                }
            }
        }
    }

    private List<Dict> getDateBlank() {
        // Converts the local bank list to Dict entries and always appends "other" with id -1, so
        // the result is never empty.
        List<Dict> list = new ArrayList<Dict>();
        List<Bank> banks = BaseInfoManager.getBankList(this);
        int i = 0;
        if (banks != null) {
            for (Bank item : banks) {
                Dict dict = new Dict();
                dict.setName(item.getName());
                dict.setId(item.getId());
                list.add(dict);
                i++;
            }
        }

        Dict dict = new Dict();
        dict.setName("其它");
        dict.setId(-1);
        list.add(dict);
        return list;
    }



    //验证信息是否有变化
    private void checkWrite() {

        // Does nothing while is_first is true. Otherwise it checks bank, card number, owner, city
        // and branch in that order, and the first difference sets is_mod to true.
        if (!is_first) {
            boolean yes = false;
            if (bcard == null) {
                yes = true;
                is_mod = yes;
                Log.d(TAG, "checkWrite setEnabled 1 " + yes);
            } else if (!TextUtils.isEmpty(bdlg_blank_name.getBankVlaue()) && bcard.getBank() != null
                    && !bcard.getBank().getName().equals(bdlg_blank_name.getValue())) {
                yes = true;
                is_mod = yes;
                Log.d(TAG, "checkWrite setEnabled 2 " + yes);
            } else if (!bcard.getBankCardNo().equals(edt_blank_no.getText().toString())) {
                yes = true;
                is_mod = yes;
                Log.d(TAG, "checkWrite setEnabled 3 " + yes);
            } else if (!bcard.getBankMan().equals(edt_blank_man.getText().toString())) {
                yes = true;
                is_mod = yes;
                Log.d(TAG, "checkWrite setEnabled 4 " + yes);
            } else if (!TextUtils.isEmpty(scpv_city.getSelectId())
                    && (bcard.getCity() == null || !scpv_city.getSelectId().equals(bcard.getCity().getId()))) {
                yes = true;
                is_mod = yes;
                Log.d(TAG, "checkWrite setEnabled 5 " + yes);
            } else if (mbranch != null && mbranch.getId() > 0
                    && (bcard.getBranch() == null || mbranch.getId() == bcard.getBranch().getId())) {
                is_mod = yes;
                Log.d(TAG, "checkWrite setEnabled 7 " + yes);
            } else {
                yes = true;
                is_mod = yes;
                Log.d(TAG, "checkWrite setEnabled 6 " + yes);
            }
        }
    }


    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {

            case R.id.btn_next:    // 下一步
                Log.d(TAG, "btn_next");
                // Validates the form; on success it goes on to goNext and the server bind check.
                check();

                break;
            case R.id.iv_tip_delete:
                view_tip.setVisibility(View.GONE);
                break;
            case R.id.camera:
                // The camera writes to ModifyBankInfoActivity.getSaveFile, and onActivityResult
                // reads the same path, so both must use the same method.
                if (checkTokenStatus()) {
                    Intent intent = new Intent(this, CameraActivity.class);
                    intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                            ModifyBankInfoActivity.getSaveFile(getApplication()).getAbsolutePath());
                    intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                            CameraActivity.CONTENT_TYPE_BANK_CARD);
                    startActivityForResult(intent, REQUEST_CODE_BANKCARD);
                }
                break;


            case R.id.btn_find_branch://查找支行
                // Shown here; it is hidden either by getBranchs when validation fails or by
                // researchConnectServer.onFinish.
                popDialog.show(this, 1);
                getBranchs(0);
                break;
            case R.id.ll_help: // 帮助
                startActivity(WebActivity.class);
                break;
            case R.id.tv_title_bar_cancel:
                iActManage.finishActivity(this);
                break;
            case R.id.tv_title_bar_save:
                if (bankDialog == null) {
                    break;
                }
                // The confirm button leads to deleteBankCard, which acts only when a card detail
                // was loaded.
                bankDialog.show(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bankDialog.dismiss();
                        deleteBankCard();
                    }
                });

                break;

        }
    }


    /**
     * 用于获取拍照图片的输出路径
     *
     * @param context
     * @return
     */
    public static File getSaveFile(Context context) {
        // Returns a fixed file name inside the app's internal files directory.
        File file = new File(context.getFilesDir(), "pic.jpg");
        return file;
    }

    /**
     * 解析银行卡的回传值，设置程序界面的显示。
     * @param requestCode 在startActivityForResult中传入
     * @param resultCode  结果码。 -1(Activity.RESULT_OK)表示成功，0(Activity.RESULT_CANCELED) 表示失败
     * @param data        回传的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles two results: the camera returning RESULT_OK starts recognition, and the
        // confirmation screen returning RESULT_CANCELED with data carries the accepted card.
        super.onActivityResult(requestCode, resultCode, data);

        // 识别成功回调，银行卡
        if (requestCode == REQUEST_CODE_BANKCARD && resultCode == Activity.RESULT_OK) {
            recBankCard(ModifyBankInfoActivity.getSaveFile(getApplicationContext()).getAbsolutePath());
        }
        else if (requestCode == RESULT_CODE_BANCK && resultCode == Activity.RESULT_CANCELED && data != null) {
            // The bundle is the one recBankCard built, under the key "data".
            Bundle bu = data.getBundleExtra("data");

            // If no local bank matches the recognised name, the picker is left unchanged.
            if (list_banks != null)
            for (Bank item : list_banks) {
                if (!TextUtils.isEmpty(bu.getString("card_name"))) {
                    if (item.getName().equals(bu.getString("card_name"))) {
                        bdlg_blank_name.setBankValue(item.getName());
                        bdlg_blank_name.setValueId("" + item.getId());
                    }
                }
            }
            // Spaces are stripped, so "1234 5678" becomes "12345678" and can pass the digit check
            // in check().
            edt_blank_no.setText(bu.getString("card_no").replace(" ", ""));

        }
    }

    /**
     * 解析银行卡返回的结果
     * @param filePath 本地图片路径
     */
    public void recBankCard(String filePath) {
        // Sends the saved photo to the OCR SDK. On success the bank name, number and card-type
        // name go to BankCardConfirm for the user to accept.
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(filePath));

        // 设置成功，失败回调
        OCR.getInstance().recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                Intent intent = new Intent(EditBankInfoActivity.this, BankCardConfirm.class);

                Bundle bundle = new Bundle();
                bundle.putString("card_name", result.getBankName());
                bundle.putString("card_no", result.getBankCardNumber());
                // Stores the enum constant's name string, since the Bundle takes a String here.
                bundle.putString("card_type", result.getBankCardType().name());


                intent.putExtra("data", bundle);
                startActivityForResult(intent, RESULT_CODE_BANCK);

            }

            @Override
            public void onError(OCRError error) {
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(EditBankInfoActivity.this, "解析失败", 0).show();
            }
        });

    }

    /**
     * 用百度OCR，创建了access token，才可以识别证件或银行卡。此处检查token是否成功创建
     */
    private boolean checkTokenStatus() {
        // Shows a toast while no token is available, so a tap on the camera does nothing else.
        if (!hasGotToken) {
            Toast.makeText(getApplicationContext(), "token还未成功获取", Toast.LENGTH_LONG).show();
        }
        return hasGotToken;
    }

    /**
     * 用明文ak，sk初始化
     */
    private void initAccessTokenWithAkSk() {
        // On error the trace is only printed, so hasGotToken stays false and the camera stays
        // blocked.
        OCR.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                String token = result.getAccessToken();
                hasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
            }
        }, getApplicationContext(),  "YOUR_OCR_API_KEY", "YOUR_OCR_SECRET_KEY");
    }


    private void check() {

        // Runs checks in order, and the first one that fails shows a toast and stops: bank,
        // account, owner, province and city, then the branch.
        Log.d(TAG, "check start");
       if (TextUtils.isEmpty(bdlg_blank_name.getBankVlaue())&&TextUtils.isEmpty(StringUtil.replaceBlank(bdlg_blank_name.getBankVlaue()))) {
            showToastLong("选择其它银行时，银行名称不能为空");
        }
       else if (TextUtils.isEmpty(edt_blank_no.getText())) {
            showToastLong("银行账号不能为空");
        } else if (!StringUtil.isNumber(edt_blank_no.getText().toString())||edt_blank_no.getText().toString().length()<5||edt_blank_no.getText().toString().length()>25) {
            showToastLong("银行账号输入有误");

        } else if (TextUtils.isEmpty(StringUtil.replaceBlank(edt_blank_man.getText().toString()))){
           String str="开户姓名不能为空";

            showToastLong(str);

        } else if (TextUtils.isEmpty(scpv_city.getCity())||TextUtils.isEmpty(scpv_city.getProvince())) {
            showToastLong("开户省市不能为空");
        } else if (TextUtils.isEmpty(bdlg_blank_name.getBankVlaue())) {
            showToastLong("请升级银行 ,选择支行");
        } else {

            Log.d(TAG,"EditText content="+edt_blank_branch.getText().toString()+" ,blank_branch="+ blank_branch);
            // The branch text must equal blank_branch, which is set only by a list pick or a
            // loaded card. blank_branch starts null, so before any pick even empty text fails, and
            // typing after a pick fails too.
            if (!edt_blank_branch.getText().toString().equals(blank_branch))
                showToastLong("请进行查找选择支行");
            else {
                Log.d(TAG, "check end");
                goNext();
            }

        }
    }

    /**
     * Asks the server whether this card may be bound for the current user. flag true with code 200
     * opens the validation screen with the goNext bundle, flag false shows the server's
     * description, and any other code does nothing.
     */
    private void checkBindCard(BankItemInfo bankItem, final Bundle data) {
        CheckBindBankCheckRequest request = new CheckBindBankCheckRequest(bankItem.getEbank_id(),
                myUser.getUserInfo().getUserId(),
                bankItem.getCard_user(),
                bankItem.getCard_no(),
                bankItem.getBank(),
                bankItem.getProvince(),
                bankItem.getCity(),
                bankItem.getCard_site(),
                bankItem.getFlag());

        ClientAPI.requestAPIServer(this, request.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {
            @Override
            public void onStart() {
                // The loading dialog shown here is hidden in onFinish.
                popDialog.show(EditBankInfoActivity.this);
            }

            @Override
            public void onFailure(int i, String s) {

            }

            @Override
            public void onSuccess(String response) {
                BaseResponse response1 = new BaseResponse(response);
                if (response1.getFlag()) {
                    if (response1.getCode() == 200) {
                        startActivity(BankPhoneValActivity.class, data);
                    }
                } else {
                    showToastLong(response1.getDescription());
                }
            }

            @Override
            public void onFinish() {
                popDialog.hide();
            }
        });

    }


    private List<Dict> changeTo(List<BankBranch> temps) {
        // Maps branch rows to Dict entries of id and short name; a null list gives an empty list,
        // so callers can check size().
        List<Dict> dtemps = new ArrayList<Dict>();
        if (temps != null) {
            Dict bank;
            for (BankBranch branch : temps) {
                bank = new Dict();
                bank.setId(branch.getId());
                bank.setName(branch.getShort_name());
                dtemps.add(bank);
            }
        }
        return dtemps;
    }

    /**
     * Shape of one branch row that getObjList parses from the branch search response.
     */
    private class BankBranch {

        private int id;
        private String short_name;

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
     * Callback for one branch search page; id is the page key it was requested with, and 0 means a
     * new search.
     */
    private class researchConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
        int id;

        researchConnectServer(int id) {
            this.id = id;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(int i, String s) {
            // Stops the dialog's loading state without marking success and shows the message with
            // its code.
            if (branchDialog != null) {
                branchDialog.stopLoad(false);
            }
          showToastShort(s + "(" + i + ")");

        }

        @Override
        public void onSuccess(String response) {
            BaseResponse reobj = new BaseResponse(response);
            if (reobj.getFlag() && reobj.getCode() == 200) {
                List<BankBranch> temps = reobj.getObjList(BankBranch.class);
                List<Dict> temps2 = changeTo(temps);
                if (branchDialog != null) {
                    branchDialog.stopLoad(true);
                }
                // An empty first page shows a hint that depends on whether a branch filter was
                // typed, and no dialog is shown.
                if (temps2.size() == 0 && id == 0) {
                    if(TextUtils.isEmpty(edt_blank_branch.getText().toString())){
                        showToastLong("此地区暂时查找不到相应支行,或请联系客服维护支行信息");
                    }else{
                        showToastLong("输入的支行名是否正确,或支行名留空再查找");
                    }
                } else {
                    // A new search replaces the rows; later pages are appended to them.
                    if (id == 0) branchs.clear();
                    branchs.addAll(temps2);
                    if (branchDialog == null) {
                        branchDialog = new ListFreshMsgDialog(
                                EditBankInfoActivity.this,
                                bdlg_blank_name.getBankVlaue()
                                        + scpv_city.getCity()
                                        + "支行", branchs);
                        branchDialog.setOnCarItemClickListener(new ListFreshMsgDialog.OnCarItemClickListener() {

                            @Override
                            public void CarItemClickListener(String title,
                                                             Dict data) {
                                // Picking a row sets is_select before setText so the watcher keeps
                                // this branch's id, and it records blank_branch so check() accepts
                                // the text.
                                mbranch = data;
                                is_select = true;
                                edt_blank_branch.setText(data.getName());
                                blank_branch=data.getName();
                                Log.d(TAG,"data.getName blank_branch="+blank_branch);
                            }
                        });
                        branchDialog
                                .setOnPushListener(new ListFreshMsgDialog.OnPushListener() {

                                    @Override
                                    public void PushListener(int id) {
                                        // The dialog supplies the next page key; the page comes
                                        // back through a new researchConnectServer.
                                        getBranchs(id);
                                    }
                                });
                    } else {
                        branchDialog.setCarData(branchs);
                        branchDialog.setTitle(bdlg_blank_name.getBankVlaue()
                                + scpv_city.getCity() + "支行");
                        // An empty later page adds no rows; only a toast says there is no more
                        // data.
                        if (temps2.size() == 0) {
                            showToastLong("没有更多数据");
                        }
                    }
                    branchDialog.show();

                }
            } else {
                if (reobj != null) {
                    showToastShort(reobj.getDescription());
                }

                if (branchDialog != null) {
                    branchDialog.stopLoad(false);
                }
            }
        }

        @Override
        public void onFinish() {
            // Hides the loading dialog shown by the find button.
            popDialog.hide();
        }
    }

    private class connectServer implements ClientAPIAbstract.MyHttpRequestCallback {
        /**
         * One of CALLBACK_GET_MSG or CALLBACK_GET_UNUSUALMSG; any other value goes to the
         * legal-name branch.
         */
        int type = 0;

        connectServer(int type) {
            this.type = type;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFailure(int i, String s) {
            showToastLong(s);
            Log.d(TAG, "connectServer setVisibility onFailure GONE");
        }

        @Override
        public void onSuccess(String response) {
            BaseResponse reobj = new BaseResponse(response);
            if (reobj.getFlag() && reobj.getCode() == 200) {
                if (type == CALLBACK_GET_MSG) {//银行信息

                    BankCardInfo card = reobj.getObj(BankCardInfo.class);
                    // card may be null, which iniBlank treats as no card bound.
                    iniBlank(true, card);

                    Log.d(TAG, "connectServer setVisibility onSuccess VISIBLE");

                } else if (type == CALLBACK_GET_UNUSUALMSG) {
                    BankOrderUnusual unbank = reobj.getObj(BankOrderUnusual.class);
                    if (unbank != null) {
                        if (unbank.getNum() > 0) {//有未纠正的 异常

                        }
                    }
                } else {
                    // Fills the owner name from the first entry of the list.
                    List<BankListLegalRequest.BankListLegal> objList = reobj.getObjList(BankListLegalRequest.BankListLegal.class);
                    if (objList != null && objList.size() > 0) {
                        BankListLegalRequest.BankListLegal obj = objList.get(0);
                        tish_dialog.dismiss();
                        edt_blank_man.setText(obj.getLegal_name());
                    }

                }

            } else {
                if (reobj != null) {
                    showToastShort(reobj.getDescription());
                }
                Log.d(TAG, "connectServer setVisibility onSuccess GONE");
            }
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }
    }

    /**
     * Callback for the edit-mode detail request; success stores the detail and fills the form.
     */
    private class connectBandDetailServer implements ClientAPIAbstract.MyHttpRequestCallback {
        @Override
        public void onStart() {
            popDialog.show(EditBankInfoActivity.this, 1);
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }

        @Override
        public void onSuccess(String response) {
            BaseResponse reobj = new BaseResponse(response);
            if (reobj.getFlag() && reobj.getCode() == 200) {
                bankDetailInfo = reobj.getObj(BankItemInfo.class);
                setBankDetail(bankDetailInfo);
            } else {
                // On a failed response the detail stays as it was, and the form and the disabled
                // submit button stay unchanged.
                setBankDetail(null);
                if (reobj != null) {
                    showToastShort(reobj.getDescription());
                }
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            setBankDetail(null);
            showToastLong(msg + "(" + code + ")");
        }
    }

    private void deleteBankCard() {
        // Does nothing unless a card detail was loaded in edit mode.
        if (bankDetailInfo != null) {
            DeleteBankCardCkeckRequest req = new DeleteBankCardCkeckRequest(myuser.getUserInfo().getUserId(), bankDetailInfo.getEbank_id());
            ClientAPI.requestAPIServer(this, req.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String response) {
                    popDialog.hide();
                    BaseResponse res = new BaseResponse(response);
                    if (res.getFlag()) {
                        if (res.getCode() == 200) {
                            // Non-empty data text from the server is shown in a confirm dialog
                            // before deleting; with empty data the delete goes ahead at once.
                            if (!TextUtils.isEmpty(res.getData())) {
                                dialog.showDialog("确认删除", res.getData(),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        },
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                deleteGoNext();
                                            }
                                        }
                                );
                            } else {
                                deleteGoNext();
                            }

                        }
                    } else {
                        showToastLong(res.getDescription());
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    hideDialog();
                    // Code 0 is treated as a dropped network and gets a fixed message; other codes
                    // show the server's message.
                    if (code == 0) {
                        showToastLong("网络断开，请稍后重试");
                    } else {
                        showToastLong(msg);
                    }

                }

                @Override
                public void onFinish() {

                }
            });
        }

    }

    /**
     * One watcher per field; it keeps mbranch and is_select in step with typing and calls
     * checkWrite after every change.
     */
    private class textChangeListen implements TextWatcher {
        private EditText edts;

        textChangeListen(EditText edt_blank_branch) {
            edts = edt_blank_branch;

        }

        @Override
        public void afterTextChanged(Editable arg0) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            // Typing in the branch field without a list pick sets mbranch's id to -1, so
            // checkWrite treats the branch as changed.
            if (edt_blank_branch.equals(edts)) {
                if (!is_select && mbranch != null) {
                    mbranch.setId(-1);
                }
            }
            if (!is_first) {
                if (edt_blank_man.equals(edts)) {
                    tish_dialog.dismiss();
                }
            }
            // Cleared on every change, so is_select protects only the one setText that follows
            // setting it.
            is_select = false;
            checkWrite();

        }

    }

    /**
     * Set to true just before the branch text is set from a picked or loaded branch, so the
     * watcher keeps mbranch's id.
     */
    boolean is_select = false;
    /**
     * Branch text last taken from a list pick, a loaded card or a loaded detail; check() requires
     * the branch field to equal it.
     */
    private String blank_branch;

}
