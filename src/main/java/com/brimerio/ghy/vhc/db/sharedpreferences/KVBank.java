/*
 * Saves, reads and removes one bank string under BANK_KEY_BANKOBJ in an mKV built with
 * BANK_INFO_KV. getBank returns "" when nothing is stored.
 */
package com.brimerio.ghy.vhc.db.sharedpreferences;

import android.content.Context;

/**
 * 银行卡存值
 */
public class KVBank {
	private KV mKV;

	/**
	 * 构造方法
	 */
	public KVBank(Context context) {
		this.mKV = new KV(context, KVConstants.BankKV.BANK_INFO_KV);
	}

	/**
	 * 保存银行卡信息
	 */
	public void saveBank(String value) {
		mKV.put(KVConstants.BankKV.BANK_KEY_BANKOBJ, value).commit();
	}

	/**
	 * 获取银行卡信息
	 */
	public String getBank() {
		return mKV.getString(KVConstants.BankKV.BANK_KEY_BANKOBJ, "");
	}
	/**
	 * 清除银行卡信息
	 */
	public void removeBank() {
		mKV.remove(KVConstants.BankKV.BANK_KEY_BANKOBJ);
	}
}
