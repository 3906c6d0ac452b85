/*
 * Shows one bank card's details with the owner and card number masked, and leads on to phone
 * validation. initData reads the BankItemInfo passed as "ebank_info", closes BankListActivity and
 * fills the views. goNext marks the same object with flag 1 and passes it on as "bankinput" to
 * BankPhoneValActivity. Destroying this page, including through goNext's finish, calls
 * removeMyBank on the shared MyBankManager.
 */
package com.brimerio.ghy.vhc.pay;

import com.brimerio.ghy.vhc.common.http.ClientAPI;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.engine.MyBankManager;
import com.brimerio.ghy.vhc.entity.BankCardInfo;
import com.brimerio.ghy.vhc.entity.BankItemInfo;

public class BankInfoDetailActivity extends BaseActivity {

	private final static String TAG = "BankInfoDetailActivity";
	TextView  tv_bank_name,  tv_bank_status,
			tv_card_no, tv_card_site, tv_bankcard_status;
	TextView tv_card_user, tv_bank_default;
	ImageView tv_bank_default_select;
	ImageView rl_bank_icons;


	private Button btn_next;
	private BankCardInfo bcard;

	// 消息处理
	private final int CALLBACK_GET_MSG = 0;
	private final int CALLBACK_GET_UNUSUALMSG = 1;
	BankItemInfo bankItemInfo;
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.bank_card_detail);
	}

	@Override
	public void initUI() {
		((TextView) findViewById(R.id.tv_title_bar_title)).setText("银行卡维护");
		btn_next = (Button) findViewById(R.id.btn_next);
		findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
		btn_next.setOnClickListener(this);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		tv_bank_status = (TextView)findViewById(R.id.tv_bank_status);
		tv_bank_default = (TextView)findViewById(R.id.tv_bank_default);
		tv_card_site = (TextView)findViewById(R.id.tv_card_site);
		tv_card_user = (TextView)findViewById(R.id.tv_card_user);
		tv_card_no = (TextView)findViewById(R.id.tv_card_no);
		rl_bank_icons = (ImageView)findViewById(R.id.rl_bank_icons);
		tv_bankcard_status = (TextView)findViewById(R.id.tv_bankcard_status);
	}
	@Override
	public void initData() {
        // The keyboard starts hidden, and the window resizes when it appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// With no connection the page returns before reading the extras, so bankItemInfo stays
		// null and goNext then does nothing.
		if (DeviceUtils.checkNetworkConnection(BankInfoDetailActivity.this) == 0) {
			popDialog.hide();
			showToastLong(getString(R.string.net_timeout_error));
			return;
		}
		bankItemInfo = (BankItemInfo) getIntent().getExtras().getSerializable("ebank_info");
		// BankListActivity is closed here and again at the end of the method, and both calls run
		// whenever the extras are read.
		iActManage.finishActivity(BankListActivity.class);
		if(bankItemInfo != null){
			tv_bank_name.setText( bankItemInfo.getBank());
			// Status codes map to text: -1 is a failed check and also sets the red colour on
			// tv_bankcard_status. 1 is active, 2 is checking, and any other value shows "new" with
			// two leading spaces.
			if( bankItemInfo.getStatus() == -1) {
				tv_bankcard_status.setTextColor(Color.parseColor("#ff3f3c"));
				tv_bank_status.setText(   "校验失败");
			} else  {
				if (bankItemInfo.getStatus() ==1){
					tv_bank_status.setText(   "已生效");
				}else if(bankItemInfo.getStatus() ==2){
					tv_bank_status.setText(   "校验中");
				}else{
					tv_bank_status.setText(   "  新建");
				}
			}
			// A null province, city or site becomes an empty string, and the three parts are
			// joined with four spaces.
			tv_card_site.setText(	  (bankItemInfo.getProvince()!= null?bankItemInfo.getProvince():"")+"    "+ (bankItemInfo.getCity()!= null?bankItemInfo.getCity():"")+"    "+ (bankItemInfo.getCard_site()!= null?bankItemInfo.getCard_site():""));
			tv_card_user.setText("用户："+ getCardName( bankItemInfo.getCard_user()));
			tv_card_no.setText(getCardNo( bankItemInfo.getCard_no()));
			// The icon URL is ClientAPI's base plus the item's bank_icon value, and Glide loads it
			// into the image view.
			String imgUrl = ClientAPI.URL_BANK_ICON_DOWN+bankItemInfo.getBank_icon();
			Glide.with(this).load(imgUrl).into(rl_bank_icons);
		}
		iActManage.finishActivity(BankListActivity.class);
	}

	/**
	 * Masks every character but the last four, so the 10-character "6222021234" becomes six
	 * asterisks followed by "1234". Null, or a number of up to four characters, comes back
	 * unchanged.
	 */
	public static String getCardNo(String cardno) {
		String cardnos = "";
		if (cardno == null || cardno.length() <= 4) return cardno;

		int count = 0; // 计数器
		for (int i = 0, len = cardno.length() - 4; i < len; i++) {
			cardnos += "*";
			count++;
		}
		cardnos += cardno.substring(count, cardno.length());
		return cardnos;

	}

	/**
	 * Masks every character but the last, so "张三丰" gives "**丰" and an empty string gives an empty
	 * string. The name must not be null, since length() is called on it.
	 */
	public static String getCardName(String name) {
		String names = "";
		int count = 0; // 计数器
		for (int i = 0, len = name.length() - 1; i < len; i++) {
			names += "*";
			count++;
		}
		names += name.substring(count, name.length());
		return names;
	}

	private void goNext() {
		// The object is also null when the intent carried no "ebank_info", and in that case the
		// button does nothing.
		if (bankItemInfo == null) {
			return;
		}
		Bundle bundle = new Bundle();
		// The flag is set on the object before it is put into the bundle, so the next page
		// receives flag 1.
		bankItemInfo.setFlag(1);
		bundle.putSerializable("bankinput",bankItemInfo);
		startActivity(BankPhoneValActivity.class,bundle);
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyBankManager.getInstance(this).removeMyBank();

	}

	@Override
	public void onClick(View v) {
		if (ClickUtils.isFastClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.btn_next:
				goNext();
				break;
			case R.id.iv_title_bar_cancel:
				iActManage.finishActivity(this);
				break;
		}
	}
}
