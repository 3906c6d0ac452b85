/*
 * Lets a user edit the bank card bound to their account, then passes the edited values to the SMS
 * verification screen. initData starts the OCR token request and loads the cached bank list. When
 * the network is up it also sends three requests: the bound card, unhandled orders, and the detail
 * for the intent's ebank_id. Their callbacks fill the form. Text watchers and select listeners
 * call checkWrite, which compares the form with the card kept in bcard to enable the next button.
 * The branch finder collects results into a shared list shown in a reusable dialog, and the camera
 * path runs OCR and fills bank and number from the confirm screen's result.
 */
package com.brimerio.ghy.vhc.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brimerio.ghy.vhc.WebActivity;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.BankCardInfoRequest;
import com.brimerio.ghy.vhc.common.http.request.BankDetailRequest;
import com.brimerio.ghy.vhc.common.http.request.BankListLegalRequest;
import com.brimerio.ghy.vhc.common.http.request.BankResearchBranchRequest;
import com.brimerio.ghy.vhc.common.http.request.BankUnusualOrderRequest;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.StringUtil;
import com.brimerio.ghy.vhc.common.widget.LayoutButton;
import com.brimerio.ghy.vhc.common.widget.SearchPopView;
import com.brimerio.ghy.vhc.common.widget.dialog.ListFreshMsgDialog;
import com.brimerio.ghy.vhc.common.widget.dialog.MoneyDialog;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVActivitys;
import com.brimerio.ghy.vhc.engine.BaseInfoManager;
import com.brimerio.ghy.vhc.engine.MyBankManager;
import com.brimerio.ghy.vhc.entity.Bank;
import com.brimerio.ghy.vhc.entity.BankCardInfo;
import com.brimerio.ghy.vhc.entity.BankItemInfo;
import com.brimerio.ghy.vhc.entity.BankListLegal;
import com.brimerio.ghy.vhc.entity.BankOrderUnusual;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.Dict;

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

public class ModifyBankInfoActivity extends BaseActivity {
 private static final String TAG = ModifyBankInfoActivity.class
            .getSimpleName();
	/**
	 * Request code for the camera capture; onActivityResult uses it to start recognition of the
	 * saved picture.
	 */
	private static final Integer REQUEST_CODE_BANKCARD = 1;
	/**
	 * Request code for the BankCardConfirm screen; onActivityResult reads its card_name and
	 * card_no extras.
	 */
	private static final Integer RESULT_CODE_BANCK = 2;
	private ImageView camera;
	private KVActivitys akv;
	private LayoutButton bdlg_blank_name; // 银行
	private EditText edt_blank_no; // 银行帐号
	private EditText edt_blank_man; // 收款
	private SearchPopView scpv_city; // 省市
	private EditText edt_blank_branch;// 开户支行
	private Button btn_next;
	private List<Bank> list_banks;
	private BankCardInfo bcard;
	/**
	 * Set only by the token callback in initAccessTokenWithAkSk; checkTokenStatus reads it before
	 * the camera opens.
	 */
	private boolean hasGotToken = false; // 是否获取OCR 凭证 成功

	/**
	 * Values passed to connectServer to choose how a response is parsed; any other value goes to
	 * the legal-person branch.
	 */
	private final  int CALLBACK_GET_MSG = 0;
	private final  int CALLBACK_GET_UNUSUALMSG = 1;
	private BankItemInfo bankDetailInfo = null;
	/**
	 * While true, checkWrite does nothing and payee edits do not dismiss tish_dialog, so
	 * programmatic filling is not treated as user input. getBankInfoRequest sets it to true and
	 * iniBlank(true, ...) clears it.
	 */
	private boolean is_first = true; // 是否第1次进来写数据
	/**
	 * Server value meaning a field was never filled in; it is treated as empty for the payee and
	 * as no bank for the bank name.
	 */
	String out_str = "未维护";
	
	/**
	 * Built only when the loaded card has a non-empty pending draw.
	 */
	MoneyDialog moneyDL; // 提现金额
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bank);
		
	}

	@Override
	public void initUI() {
		((TextView) findViewById(R.id.tv_title_bar_title)).setText("银行");// 标题

		bdlg_blank_name = (LayoutButton) findViewById(R.id.lbtn_bank_name);
		scpv_city = (SearchPopView) findViewById(R.id.scpv_city);
		scpv_city.setCenter(true);
		edt_blank_no = (EditText) findViewById(R.id.edt_blank_no);
		edt_blank_man = (EditText) findViewById(R.id.edt_blank_man);
		edt_blank_branch = (EditText) findViewById(R.id.edt_blank_branch);
		btn_next = (Button) findViewById(R.id.btn_next);

		findViewById(R.id.tv_title_bar_cancel).setOnClickListener(this); // 关闭
		btn_next.setOnClickListener(this); // 下一步
		// Stays disabled until iniBlank(true, null) or checkWrite enables it.
		btn_next.setEnabled(false);
		findViewById(R.id.ll_help).setOnClickListener(this);

		findViewById(R.id.btn_find_branch).setOnClickListener(this);
		// Each watcher keeps the field it watches, so onTextChanged can tell the branch and payee
		// fields apart.
		edt_blank_no.addTextChangedListener(new textChangeListen(edt_blank_no));
		edt_blank_man
				.addTextChangedListener(new textChangeListen(edt_blank_man));
		edt_blank_branch.addTextChangedListener(new textChangeListen(
				edt_blank_branch));

		camera = (ImageView) findViewById(R.id.camera);
		camera.setOnClickListener(this);
	}

	private class textChangeListen implements TextWatcher {
		private EditText edts;

		textChangeListen(EditText edts) {
			this.edts = edts;
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Typing in the branch field after a dialog pick sets the chosen branch id to -1, so
			// checkWrite no longer sees a match with the card's branch. Code that writes the field
			// sets is_select just before setText, which keeps the id for that one change.
			if (edt_blank_branch.equals(edts) && !is_select && mbranch != null)
				mbranch.setId(-1);
			
			if (!is_first) {
				if (edt_blank_man.equals(edts)) {
					tish_dialog.dismiss();
				}
			}
			
			// Cleared after every change, so the is_select exemption covers only one setText.
			is_select = false;
			checkWrite();
		}
	}

	@Override
	public void initData() {
		// The token arrives asynchronously, so the camera button may refuse until hasGotToken
		// flips.
		initAccessTokenWithAkSk();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		list_banks = BaseInfoManager.getBankList(this);
		// At this point only the bank choices and the bank/city listeners are set up; card values
		// come later when connectServer calls iniBlank(true, card).
		iniBlank(false, null);
		akv = new KVActivitys(this);

		// A result of zero is treated as offline: the form stays empty and the next button is
		// hidden, so nothing can be submitted.
		if (DeviceUtils.checkNetworkConnection(this) == 0) {
			popDialog.hide();
			showToastLong(getString(R.string.net_timeout_error));
			btn_next.setVisibility(View.GONE);
		} else {
			getBankInfoRequest();
			getBankUnusualRequest();
			String ebank_id = getIntent().getStringExtra("ebank_id");
			BankDetailRequest request = new BankDetailRequest(ebank_id);
			ClientAPI.requestAPIServer(this, request.getMap(),
					new connectBandDetailServer());
			
			// Closes the bank list screen so going back from here does not return to it.
			iActManage.finishActivity(BankListActivity.class);   //银行列表
		}
	}

	/* 查询银行详情 */
	private class connectBandDetailServer implements ClientAPIAbstract.MyHttpRequestCallback {

		@Override
		public void onStart() {
			popDialog.show(ModifyBankInfoActivity.this, 1);

		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse reobj = new BaseResponse(response);
			Log.d(TAG, "Detail Bank Data================>" + reobj.getData());
			// On a failure flag or a non-200 code the fields are left as they are, and
			// bankDetailInfo stays null, so goNext refuses to continue.
			if (!reobj.getFlag() || reobj.getCode() != 200) {
				setBankDetail(null);
				if (reobj != null)
					showToastShort(reobj.getDescription());
			} else {
				bankDetailInfo = reobj.getObj(BankItemInfo.class);
				setBankDetail(bankDetailInfo);
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			setBankDetail(null);
			showToastLong(msg + "(" + code + ")");
		}
	}

	/**
	 * Writes the same fields as iniBlank(true, card), so whichever of the two responses arrives
	 * later sets what is shown.
	 */
	public void setBankDetail(BankItemInfo bankDetail) {
		if (bankDetail != null) {
			bdlg_blank_name.setBankValue(bankDetail.getBank());
			edt_blank_man.setText(bankDetail.getCard_user());
			edt_blank_no.setText(bankDetail.getCard_no());
			scpv_city.setProvinceCity(bankDetail.getProvince(),
					bankDetail.getCity());
			edt_blank_branch.setText(bankDetail.getCard_site());
		}
	}

	/**
	 * 跳转到下一步
	 */
	private void goNext() {
		if (bankDetailInfo == null) {
			showToastLong("银行信息获取失败");
			return;
		}
		Bundle b1 = new Bundle();
		String name = bdlg_blank_name.getBankVlaue();
		// ebank_id and flag come from the fetched detail and everything else from the form, with
		// blanks removed from the payee name.
		BankItemInfo bank = new BankItemInfo(bankDetailInfo.getEbank_id(),
				edt_blank_no.getText().toString(),
				StringUtil.replaceBlank(edt_blank_man.getText().toString()),
				name, -1, bankDetailInfo.getFlag(), scpv_city.getProvince(),
				scpv_city.getCity(), edt_blank_branch.getText()
						.toString());
		b1.putSerializable("bankinput", bank);
		b1.putBoolean("is_modify", true);
		b1.putInt("type", 1); // 验证通过后保存修改

		// 打开下一个页面 【银行短信验证】
		startActivity(BankPhoneValActivity.class, b1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the bank kept by MyBankManager when this screen goes away.
		akv.getComeFromOrder();
		MyBankManager.getInstance(this).removeMyBank();
	}

	/** ------------------------银行卡修改----------------Start ---------------* */
	boolean is_mod;
	/**
	 * Set by code that writes the branch field itself; read and reset by the branch field's
	 * watcher.
	 */
	boolean is_select; // 是否选择的支行
	/** 得到银行卡信息 */
	private void getBankInfoRequest() {
		// Reset so the card response fills the form without checkWrite reacting. The loading
		// dialog shown next is hidden by connectServer.onFinish.
		is_first = true;
		popDialog.show(this, 1);
		// Requests are sent only for a positive vhc id.
		if (myuser != null &&  myuser.getUserInfo().getVhcId() > 0) {
			BankCardInfoRequest request = new BankCardInfoRequest("" + myuser.getUserInfo().getVhcId());
			ClientAPI.requestAPIServer(this, request.getMap(), new connectServer(
					CALLBACK_GET_MSG));
		}
	}

	/** 银行未处理订单 */
	private void getBankUnusualRequest() {
		if (myuser != null && myuser.getUserInfo().getVhcId() > 0) {
			BankUnusualOrderRequest request = new BankUnusualOrderRequest(""
					+ myuser.getUserInfo().getVhcId());
			ClientAPI.requestAPIServer(this, request.getMap(), new connectServer(
					CALLBACK_GET_UNUSUALMSG));
		}
	}

	/**
	 * Shape used to parse the branch search response through getObjList; changeTo turns it into
	 * Dict entries for the dialog.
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
	 * id 0 starts a new search and any other id comes from the dialog's push listener asking for
	 * more. A bank and a city must be chosen first; otherwise the loading dialog is hidden and a
	 * toast is shown. The typed branch text is sent as a filter.
	 */
	private void getBranchs(int id) {

		if (TextUtils.isEmpty(bdlg_blank_name.getBankVlaue())) {
			popDialog.hide();
			showToastLong("请选择银行");
		} else if (TextUtils.isEmpty(scpv_city.getCity())) {
			popDialog.hide();
			showToastLong("请选择城市");
		} else {
			BankResearchBranchRequest request = new BankResearchBranchRequest(
					bdlg_blank_name.getBankVlaue(), scpv_city.getCity(),
					edt_blank_branch.getText().toString(), id);
			ClientAPI.requestAPIServer(this, request.getMap(),
					new researchConnectServer(id));
		}
	}

	/**
	 * Holds all pages of branch results shown in the dialog; it is cleared only when a search
	 * starts with id 0.
	 */
	List<Dict> branchs = new ArrayList<Dict>();
	// 银行卡信息请求回调
	private class connectServer implements ClientAPIAbstract.MyHttpRequestCallback {
		/**
		 * One of CALLBACK_GET_MSG or CALLBACK_GET_UNUSUALMSG when built in this class; it selects
		 * the parse in onSuccess.
		 */
		int type = 0;

		connectServer(int type) {
			this.type = type;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse reobj = new BaseResponse(response);
			// Any failed card response hides the next button, so the user cannot continue with
			// partial data.
			if (!reobj.getFlag() || reobj.getCode() != 200) {// 错误
				if (reobj != null)
					showToastShort(reobj.getDescription());
				btn_next.setVisibility(View.GONE);
			} else {
				if (type == CALLBACK_GET_MSG) {
					BankCardInfo card = reobj.getObj(BankCardInfo.class);
					// Passing true with the parsed card fills the form; a null card means no card
					// is bound.
					iniBlank(true, card);
					btn_next.setVisibility(View.VISIBLE);
				} else if (type == CALLBACK_GET_UNUSUALMSG) {
					BankOrderUnusual unbank = reobj.getObj(BankOrderUnusual.class);
					if (unbank != null && unbank.getNum() > 0) {
					}
				} else { // 获取法人信息
					// The first legal-person entry supplies the payee name; an empty or null list
					// leaves the field unchanged.
					List<BankListLegal> objList = reobj.getObjList(BankListLegal.class);
					if (objList != null && objList.size() > 0) {
						BankListLegal obj = objList.get(0);
		
						tish_dialog.dismiss();
						edt_blank_man.setText(obj.getLegal_name());// 收款人
					}
				}
			}

		}

		@Override
		public void onFailure(int code, String msg) {
			showToastLong(msg + "(" + code + ")");
			btn_next.setVisibility(View.GONE);
		}
	}

	ListFreshMsgDialog branchDialog;

	/**
	 * A null input gives an empty list, so callers can check size without a null check.
	 */
	private List<Dict> changeTo(List<BankBranch> temps) {
		List<Dict> dtemps = new ArrayList<Dict>();
		if (temps != null) {
			for (BankBranch branch : temps) {
				Dict bank = new Dict();
				bank.setId(branch.getId());
				bank.setName(branch.getShort_name());
				dtemps.add(bank);
			}
		}
		return dtemps;
	}

	// 查询银行支行
	private class researchConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
		int id;

		researchConnectServer(int id) {
			this.id = id;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse reobj = new BaseResponse(response);
			if (!reobj.getFlag() || reobj.getCode() != 200) {// 错误
				if (reobj != null)
					showToastShort(reobj.getDescription());
				if (branchDialog != null) {
					branchDialog.stopLoad(false);
				}
			} else {
				// The generic cast is unchecked; the element type comes from the class passed to
				// getObjList.
				List<BankBranch> temps = (List<BankBranch>) reobj.getObjList(BankBranch.class);
				List<Dict> temps2 = changeTo(temps);
				if (branchDialog != null)
					branchDialog.stopLoad(true);
				// An empty first page shows one of two toasts: with no filter typed, no branch
				// exists for the area; with a filter, the user is told to check or clear it.
				if (temps2.size() == 0 && id == 0) {
					if (TextUtils.isEmpty(edt_blank_branch.getText().toString()))
						showToastLong("此地区暂时查找不到相应支行,或请联系客服维护支行信息");
					else
						showToastLong("输入的支行名是否正确,或支行名留空再查找");

				} else {
					// Example: a new search returns 10 branches, so branchs holds 10; a push with
					// a later id that returns 5 more makes it 15.
					if (id == 0) {
						branchs.clear();
					}
					branchs.addAll(temps2);

					// The dialog is created once with the shared branchs list and then reused;
					// later searches only update its data and title.
					if (branchDialog == null) {
						branchDialog = new ListFreshMsgDialog(ModifyBankInfoActivity.this,
								bdlg_blank_name.getBankVlaue()
										+ scpv_city.getCity() + "支行", branchs);
						branchDialog
								.setOnCarItemClickListener(new ListFreshMsgDialog.OnCarItemClickListener() {

									@Override
									public void CarItemClickListener(
											String title, Dict data) {
										// The pick is stored as mbranch, and is_select makes sure
										// the setText below keeps its id for checkWrite.
										mbranch = data;
										is_select = true;
										edt_blank_branch.setText(data.getName());
									}
								});
						branchDialog
								.setOnPushListener(new ListFreshMsgDialog.OnPushListener() {
									@Override
									public void PushListener(int id) {
										getBranchs(id);
									}
								});
					} else {
						branchDialog.setCarData(branchs);
						branchDialog.setTitle(bdlg_blank_name.getBankVlaue()
								+ scpv_city.getCity() + "支行");
						if (temps2.size() == 0) {
							showToastLong("没有更多数据");
						}
					}
					branchDialog.show();
				}
			}

		}

		@Override
		public void onFailure(int code, String msg) {
			if (branchDialog != null) {
				branchDialog.stopLoad(false);
			}
			showToastShort(msg + "(" + code + ")");
		}
	}

	/**
	 * Starts as an empty Dict; iniBlank copies the card's branch id into it and the dialog
	 * replaces it on a pick.
	 */
	Dict mbranch = new Dict();

	/** 初始化绑定卡或者银行 */
	private void iniBlank(boolean yes, BankCardInfo card) {
		// With yes false only the bank choices are filled and the listeners are set; with yes true
		// the card values are loaded.
		setSelBlank(yes, card);
		setProvince(card);
		bcard = card;
		if (yes) { // 已获取银行卡信息
			// With no bound card, nothing can be compared, so editing starts at once with the
			// button enabled.
			if (card == null) { // 绑定 --- 银行
				is_first = false;
				btn_next.setEnabled(true);
			} else {
				if (card.getBranch() != null) {
					mbranch.setId(card.getBranch().getId());
					mbranch.setName(card.getBranchSite());
				}
				// Set before the branch setText so the watcher keeps mbranch's id.
				is_select = true;
				edt_blank_branch.setText(card.getBranchSite());
				edt_blank_no.setText(card.getBankCardNo());
				// The sentinel payee shows as an empty field, which then differs from bcard in
				// checkWrite.
				edt_blank_man.setText(out_str.equals(card.getBankMan()) ? ""
						: card.getBankMan());

				// The dialog is only built here, along with its listeners.
				if (!TextUtils.isEmpty(card.getPendingDraw())) {
					moneyDL = new MoneyDialog(this,
							getString(R.string.dialog_money_title),
							card.getBankMan(), card.getBankCardNo(),
							card.getPendingDraw());
					moneyDL.setOnResearchFarelistener(new MoneyDialog.OnResearchFarelistener() {

						@Override
						public void ResearchFarelistener() { 
							// 实时查询费用
							if (TextUtils.isEmpty(moneyDL.getValue()))
								showToastLong(getString(R.string.dialog_money_enter_hint));
							else {
								int amount =  Integer.parseInt(moneyDL.getValue());
								// The fee is 0.5% of the amount: 1000 gives 5.0.
								moneyDL.setFare(amount * 0.005);
							}
						}
					});
					moneyDL.setBtnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							moneyDL.dismiss();
							// Reloads the card, which resets is_first and fills the form again.
							getBankInfoRequest();
						}
					});
				}

				// Runs while is_first is still true, so it has no effect; is_first is cleared
				// right after.
				checkWrite();

				is_first = false;
			}
		} else {
			// 设置选择监听
			bdlg_blank_name.setSelectListener(new LayoutButton.SelectListener() {
				@Override
				public void onSelect() {
					// The "other" entry (id -1) cannot be chosen while banks are cached; the
					// selection goes back to the first bank. A valid choice clears the branch,
					// since a branch belongs to one bank.
					if (list_banks != null && list_banks.size() > 0
							&& bdlg_blank_name.getValueId().equals("-1")) {
						showToastLong("其它银行不可选择");
						bdlg_blank_name.setValue(list_banks.get(0).getName());
						bdlg_blank_name.setValueId(list_banks.get(0).getId()
								+ "");
					} else {
						edt_blank_branch.setText("");
						checkWrite();
					}
				}
			});
			// Clearing or changing the city also clears the branch, since branches are searched
			// per city.
			scpv_city.setOnClearListener(new SearchPopView.ClearListener() {
				@Override
				public void onClear() {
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

	/** 设置省市byid */
	private void setProvince(BankCardInfo card) {
		// The city is chosen by id only; a card with no city id leaves the picker unchanged.
		if (card != null && card.getCity() != null
				&& !TextUtils.isEmpty(card.getCity().getId())) {
			scpv_city.setSelectCityId(card.getCity().getId());
		}
	}

	/** 设置选中银行 */
	private void setSelBlank(boolean yes, BankCardInfo card) {
		// Options come from getDateBlank, so "other" with id -1 is the last entry.
		bdlg_blank_name.setData(getDateBlank());
		if (card != null) {
			if (list_banks != null) {
				// Matching is by name, and the last matching bank wins.
				for (Bank item : list_banks) {
					if (card.getBank() != null
							&& card.getBank().getName().equals(item.getName())) {
						bdlg_blank_name.setValue(item.getName());
						bdlg_blank_name.setValueId(item.getId() + "");
					}
				}
			}
			if (list_banks != null && list_banks.size() > 0 && card.getBank() != null) {
				// A sentinel or empty bank name falls back to the first cached bank.
				if (out_str.equals(card.getBank().getName())
						|| TextUtils.isEmpty(card.getBank().getName())) {
					bdlg_blank_name.setValue(list_banks.get(0).getName());
					bdlg_blank_name.setValueId(list_banks.get(0).getId() + "");
				}
			}
			// If nothing matched, "other" (id -1) is selected and the card's own bank name is
			// shown as its value.
			if (TextUtils.isEmpty(bdlg_blank_name.getValue())) {
				bdlg_blank_name.setValue("其它");
				bdlg_blank_name.setValueId("-1");
				if (card.getBank() != null) {
					bdlg_blank_name.setBankValue(card.getBank().getName());
				}
			}
		}
	}

	/**
	 * Example: three cached banks give four entries, the last being "other" with id -1.
	 */
	private List<Dict> getDateBlank() {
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

	/** 没有任何编辑,屏蔽按钮 */
	private void checkWrite() {
		// The checks run in order, and the first difference found sets is_mod: bank name, card
		// number, payee, then city id. If all of these match, the button stays off only when
		// mbranch has a positive id equal to the card's branch id. So typing in the branch field,
		// which sets the id to -1, enables it.
		if (!is_first) {
			if (bcard == null) {
				is_mod = true;
			} else if (!TextUtils.isEmpty(bdlg_blank_name.getBankVlaue())
					&& bcard.getBank() != null
					&& !bcard.getBank().getName().equals(bdlg_blank_name.getValue())) {
				is_mod = true;
			} else if (!bcard.getBankCardNo().equals(edt_blank_no.getText().toString())) {
				is_mod = true;
			} else if (!bcard.getBankMan().equals(edt_blank_man.getText().toString())) {
				is_mod = true;
			} else if (!TextUtils.isEmpty(scpv_city.getSelectId())
					&& (bcard.getCity() == null || !scpv_city.getSelectId().equals(bcard.getCity().getId()))) {
				is_mod = true;
			} else if (mbranch != null && mbranch.getId() > 0 && (bcard.getBranch() != null && mbranch.getId() == bcard.getBranch().getId())) {
				is_mod = false;
			} else {
				is_mod = true;
			}
			btn_next.setEnabled(is_mod);
		}
	}

	/** ------------------------银行卡修改----------------End ---------------* */

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_next: // 下一步
			check();
			break;
		case R.id.camera: // 扫描银行卡
			// Opening the camera needs the OCR token; without it only a toast is shown.
			if (checkTokenStatus()) {
				Intent intent = new Intent(this, CameraActivity.class);
				intent.putExtra("outputFilePath",
						getSaveFile(getApplication()).getAbsolutePath());
				intent.putExtra("contentType", "bankCard");
				startActivityForResult(intent, REQUEST_CODE_BANKCARD);
			}
			break;
		case R.id.btn_find_branch:
			// The loading dialog shown here is hidden by researchConnectServer.onFinish or by the
			// checks in getBranchs.
			popDialog.show(this, 1);
			getBranchs(0);
			break;
		case R.id.ll_help: // 帮助
			startActivity(WebActivity.class);
			break;
		case R.id.tv_title_bar_cancel: // 关闭
			iActManage.finishActivity(this);
			break;
		default: // 其它
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful capture leaves the picture in getSaveFile, and recognition reads it from
		// there.
		if (requestCode == REQUEST_CODE_BANKCARD && resultCode == Activity.RESULT_OK) {
			recBankCard(getSaveFile(getApplicationContext()).getAbsolutePath());
		} else if (requestCode == RESULT_CODE_BANCK
				&& resultCode == Activity.RESULT_CANCELED
				&& data != null) {
			// Here the confirm screen's request code is handled only with RESULT_CANCELED and a
			// non-null intent.
			Bundle cardData = data.getBundleExtra("data");
			// A bank list that is not cached (null) is treated as empty.
			for (Bank item : list_banks != null ? list_banks : new ArrayList<Bank>()) {
				// The recognized bank name is used only if it exactly equals a cached bank's name;
				// the card number is copied in any case.
				if (!cardData.getString("card_name").isEmpty()
						&& item.getName().equals(cardData.getString("card_name"))) {
					bdlg_blank_name.setBankValue(item.getName());
					bdlg_blank_name.setValueId(item.getId() + "");
				}
			}
			edt_blank_no.setText(cardData.getString("card_no"));
		}
	}

	/** 识别银行卡信息 */
	public void recBankCard(String filePath) {
		// Recognition is asynchronous; on success the name, number and card type go to
		// BankCardConfirm under the request code that onActivityResult handles.
		BankCardParams param = new BankCardParams();
		param.setImageFile(new File(filePath));
		// 调用银行卡识别服务
		OCR.getInstance().recognizeBankCard(param,
				new OnResultListener<BankCardResult>() {
					@Override
					public void onResult(BankCardResult result) {
						Intent intent = new Intent(
								ModifyBankInfoActivity.this, BankCardConfirm.class);
						Bundle cardData = new Bundle();
						cardData.putString("card_name", result.getBankName());
						cardData.putString("card_no", result.getBankCardNumber()); // 银行帐号
						cardData.putString("card_type", result.getBankCardType().name()); // 卡类型
						intent.putExtra("data", cardData);
						startActivityForResult(intent, RESULT_CODE_BANCK);
					}

					@Override
					public void onError(OCRError error) {
						Toast.makeText(ModifyBankInfoActivity.this, "解析失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/** 文件写入 */
	public static File getSaveFile(Context context) {
		// A single fixed file in app storage, so each scan overwrites the previous picture.
		File file = new File(context.getFilesDir(), "pic.jpg");
		return file;
	}

	/**
	 * 检测 OCR 是否成功获取凭证
	 * 
	 * @return 是否已获取凭证
	 */
	private boolean checkTokenStatus() {
		if (!hasGotToken) {
			Toast.makeText(getApplicationContext(), "token还未成功获取",
					Toast.LENGTH_LONG).show();
		}
		return hasGotToken;
	}

	/**
	 * 用明文ak，sk 初始化，获取凭证（AccessToken )
	 */
	private void initAccessTokenWithAkSk() {
		// Only a successful callback sets hasGotToken; on error it stays false and the camera
		// button keeps refusing.
		OCR.getInstance().initAccessTokenWithAkSk(
				new OnResultListener<AccessToken>() {
					@Override
					public void onResult(AccessToken result) {
						result.getAccessToken();
						hasGotToken = true;
					}

					@Override
					public void onError(OCRError error) {
						error.printStackTrace();
					}
				}, getApplicationContext(),
				"YOUR_OCR_API_KEY", "YOUR_OCR_SECRET_KEY");
	}

	/** 选择下一步逻辑进度 */
	private void check() {
		// The checks run in order and only the first failure is shown, so goNext is reached only
		// after all of them pass.
		if (TextUtils.isEmpty(bdlg_blank_name.getBankVlaue()) &&
		TextUtils.isEmpty(StringUtil.replaceBlank(bdlg_blank_name.getBankVlaue()))) {  
			showToastLong("选择其它银行时，银行名称不能为空");
		} else if (TextUtils.isEmpty(edt_blank_no.getText())) {
			showToastLong("银行账号不能为空");
		} else if (!StringUtil.isNumber(edt_blank_no.getText().toString()) ||
				edt_blank_no.getText().toString().length() < 5 || edt_blank_no.getText().toString().length() > 25)  {
			showToastLong("银行账号输入有误");
		} else if (TextUtils.isEmpty(StringUtil.replaceBlank(edt_blank_man.getText().toString()))) {
			showToastLong("开户姓名不能为空");
		} else if (TextUtils.isEmpty(scpv_city.getCity()) ||
				TextUtils.isEmpty(scpv_city.getProvince())) {
			showToastLong("开户省市不能为空");
		} else if (TextUtils.isEmpty(bdlg_blank_name.getBankVlaue())) {
			showToastLong("请升级银行 ,选择支行");
		} else {
			// goNext still stops if the bank detail was never loaded.
			goNext();
		}
	}

}
