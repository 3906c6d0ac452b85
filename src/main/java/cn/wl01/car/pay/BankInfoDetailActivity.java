/*
 * Shows one bank card's stored details and forwards that card to phone validation. initData reads
 * a serialized BankItemInfo under "ebank_info", maps its numeric status to a label and joins the
 * location fields. It also masks the holder name and card number with getCardName and getCardNo,
 * and loads the bank icon through ImageManager. When the network check passes it closes any open
 * BankListActivity, so going back skips the list. Next re-sends the same item with flag 1 to
 * BankPhoneValActivity and finishes, and onDestroy clears MyBankManager's stored bank.
 */
package cn.wl01.car.pay;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.util.DeviceUtils;
import cn.wl01.car.engine.ImageManager;
import cn.wl01.car.engine.MyBankManager;
import cn.wl01.car.entity.BankCardInfo;
import cn.wl01.car.entity.BankItemInfo;

import com.brimerio.ghy.vhc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class BankInfoDetailActivity extends BaseActivity {
	
	//卡的基本信息
	TextView tv_bank_name;// 名称
	TextView tv_bank_status;// 状态
	TextView tv_bank_default;// 默认
	TextView tv_card_site;// 所在地
	TextView tv_card_user;// 用户
	TextView tv_card_no;// 卡号

	ImageView rl_bank_icons;

	ImageView tv_bank_default_select;
	TextView tv_bankcard_status;

	private final int CALLBACK_GET_MSG = 0;
	private final int CALLBACK_GET_UNUSUALMSG = 1;

	private static final String TAG = BankInfoDetailActivity.class
			.getSimpleName();

	private Button btn_next;
	BankItemInfo bankItemInfo;

	private BankCardInfo bcard;

	@Override
	public void createActivity(Bundle paramBundle) {
		setContentView(R.layout.bank_card_detail);
	}

	@Override
	public void initUI() {
		((TextView) findViewById(R.id.tv_title_bar_title)).setText("银行卡维护");
		btn_next = (Button) findViewById(R.id.btn_next);
		this.findViewById(R.id.tv_title_bar_cancel).setOnClickListener(this);
		btn_next.setOnClickListener(this);
		Log.d(TAG, "initUI setEnabled false");
		
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		tv_bank_status = (TextView) findViewById(R.id.tv_bank_status);
		tv_bank_default = (TextView) findViewById(R.id.tv_bank_default);
		tv_card_site = (TextView) findViewById(R.id.tv_card_site);
		tv_card_user = (TextView) findViewById(R.id.tv_card_user);
		tv_card_no = (TextView) findViewById(R.id.tv_card_no);

		rl_bank_icons = (ImageView) findViewById(R.id.rl_bank_icons);
		tv_bankcard_status = (TextView) findViewById(R.id.tv_bankcard_status);

	}

	@Override
	public void initData() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


		// A result of 0 from the network check skips all reading of the intent, which leaves every
		// field blank and the list screen open.
		if (DeviceUtils.checkNetworkConnection(this) == 0) {
			popDialog.hide();
			showToastLong(getString(R.string.net_timeout_error));
			Log.d(TAG, "net_timeout_error setVisibility gone");
		} else {

			Bundle mBundle = getIntent().getExtras();
			bankItemInfo = (BankItemInfo) mBundle.getSerializable("ebank_info");
			
			
		    iActManage.finishActivity(BankListActivity.class);	

			if (bankItemInfo != null) {
				tv_bank_name.setText(bankItemInfo.getBank());
				int cardStatus=bankItemInfo.getStatus();
				String cardStr;
				// Status codes: -1 means failed and also turns tv_bankcard_status red, 1 means
				// effective and 2 means in verification; any other value, including 0, shows the
				// new-card label.
				if(cardStatus==-1){
					cardStr="校验失败";
				    tv_bankcard_status.setTextColor(Color.parseColor("#ff3f3c"));
					
				}else if(cardStatus==1){
					cardStr="已生效";
				}else if(cardStatus==2){
					cardStr="校验中";
				}else{
					cardStr="  新建";
				}
				
				tv_bank_status.setText(cardStr);

				// A null province, city or branch becomes an empty string, so province "A", a null
				// city and site "B" render as "A", eight spaces, then "B".
				tv_card_site.setText((bankItemInfo.getProvince() != null ? bankItemInfo
						.getProvince() : "")
						+ "    "
						+ (bankItemInfo.getCity() != null ? bankItemInfo
								.getCity() : "")
						+ "    "
						+ (bankItemInfo.getCard_site() != null ? bankItemInfo
								.getCard_site() : ""));
				tv_card_user.setText("用户：" + getCardName(bankItemInfo.getCard_user()));
				tv_card_no.setText(getCardNo(bankItemInfo.getCard_no()));

				// The item's icon path is appended to a fixed base address to build the image URL.
				String photoPath = "http://www.freight-service.example/" + bankItemInfo.getBank_icon();

				// Images are cached in memory and on disk, scaled exactly to the view and decoded
				// as RGB_565, which uses two bytes per pixel instead of four.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.build();

				ImageManager.displayImage(photoPath, rl_bank_icons, options);
				

			}

			//关闭银行卡列表页面
			iActManage.finishActivity(BankListActivity.class);
		}

	}

	/**
	 * Replaces every character except the last four with '*': "6222021234567890" (16 chars) gives
	 * 12 stars followed by "7890". Null input and strings of four characters or fewer come back
	 * unchanged.
	 */
	public static String getCardNo(String cardNo) {
		if(cardNo == null || cardNo.length() <= 4){

		}else{
			Log.d(TAG, "getCardNo=" + cardNo);
			int strLength=cardNo.length();
			String str="";
			for(int i=0;i<strLength-4;i++){
				str=str+"*";
			}
			str=str+cardNo.substring(strLength-4,strLength);
			cardNo=str;
		}
		return cardNo;
	}
	
	/**
	 * Replaces every character except the last one with '*', so a three-character name becomes two
	 * stars followed by its final character.
	 */
	public static String getCardName(String cardName) {
		
			int strLength=cardName.length();
			String str="";
			for(int i=0;i<strLength-1;i++){
				str=str+"*";
			}
			str=str+cardName.substring(strLength-1,strLength);
			cardName=str;
		
		return cardName;
	}
	
	/**
	 * Does nothing without an item. Otherwise it marks the item with flag 1, passes it as
	 * "bankinput" and closes this screen so it does not stay in the back stack.
	 */
	private void goNext(){
		if (bankItemInfo == null) {
			return;
		}
		Bundle mBundle =new Bundle();
		bankItemInfo.setFlag(1);
		mBundle.putSerializable("bankinput", bankItemInfo);
		startActivity(BankPhoneValActivity.class,mBundle);
		BankInfoDetailActivity.this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every destroy, including the one that follows goNext's finish.
		MyBankManager.getInstance(this).removeMyBank();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:
				Log.d(TAG, "btn_next");
				goNext();
				break;

			case R.id.tv_title_bar_cancel:
				iActManage.finishActivity(this);
				break;
		}
	}



}
