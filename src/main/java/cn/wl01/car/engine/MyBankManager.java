/*
 * Keeps one bank card record in KVBank as a JSON string, converting it with GsonUtils on save and
 * load. getInstance creates the single instance from the first Context it receives.
 */
package cn.wl01.car.engine;

import android.content.Context;
import android.text.TextUtils;

import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.db.sharedpreferences.KVBank;
import cn.wl01.car.entity.BankCardInfo;

public class MyBankManager {
	private KVBank kvBank;
	private static MyBankManager mInstance = null;

	private MyBankManager(Context context) {
		kvBank = new KVBank(context);
	}

	public synchronized static MyBankManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MyBankManager(context);
		}
		return mInstance;
	}

	/**
	 * 保存我的银行卡信息
	 * 
	 */
	public void saveMyBank(final BankCardInfo car) {
		// The write runs on a new thread, so saveMyBank returns before the card is stored.
		new Thread() {
			public void run() {
				kvBank.saveBank(GsonUtils.createGsonString(car));
			};
		}.start();
	}

	public BankCardInfo getMyBank() {
		String result = kvBank.getBank();
		// Missing or empty stored text gives null without parsing.
		if (!TextUtils.isEmpty(result)) {
			return GsonUtils.fromJson(result, BankCardInfo.class);
		}
		return null;
	}

	/**
	 * 删除我的银行卡信息
	 * 
	 */
	public void removeMyBank() {
		kvBank.removeBank();
	}
}
