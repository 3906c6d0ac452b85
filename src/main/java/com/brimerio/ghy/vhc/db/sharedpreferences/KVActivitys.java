/*
 * Holds one-shot flags, counters and saved markers for screens, using an mKV built with
 * ACTIVITY_KV. getRefreshPushOrder, getRefreshTranPush and getComeFromOrder each call remove on
 * their key right after reading it, so a second read returns the default. getRefreshTx does not
 * remove its key; clearRefreshTx must be called for that. isFirstOpen also writes false as soon as
 * it reads true.
 */
package com.brimerio.ghy.vhc.db.sharedpreferences;

import android.content.Context;

import com.brimerio.ghy.vhc.common.util.ApkUtils;

/**
 * activity 存值
 */
public class KVActivitys {
	private KV mKV;
	private Context mcontext;

	public KVActivitys(Context context) {
		this.mKV = new KV(context, KVConstants.ACTIVITY_KV);
		mcontext = context;
	}
	
	/**
	 * 检查是否第一次使用
	 */
	public boolean isFirstOpen() {
		//默认为true,没有此项则说明是第一次打开
		boolean isFirstOpen = mKV.getBoolean(KVConstants.ACTIVITY_INFO_IS_FIRST_OPEN_KEY,true);
		// The first call finds the default true, writes false and returns true. Every later call
		// reads false.
		if(isFirstOpen){
			mKV.commit(KVConstants.ACTIVITY_INFO_IS_FIRST_OPEN_KEY,false);
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 是否是首次打开app
	 * flag 是否需要将值存下次
	 */
	public boolean isFirstOpenAPP(boolean flag) {
		String version = mKV.getString(KVConstants.APP_VERSION, "");
		String temp = ApkUtils.getVersionName(mcontext);
		// Compares the stored version name with the running one. For example, stored "1.2" and
		// current "1.3" return true; with flag true, "1.3" is written, so the next call returns
		// false. Passing flag false tests without recording.
		if (version.equals("") || !version.equals(temp)) {
			if(flag){
				mKV.commit(KVConstants.APP_VERSION, temp);
			}
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 清除app版本
	 */
	public void clearOpen() {
		// An empty string is read by isFirstOpenAPP as no stored version.
		mKV.commit(KVConstants.APP_VERSION, "");
	}
	
	/**
	 * 获取注册的时间
	 */
	public Long getRegLast() {
		// Returns 0 when no time has been set.
		Long lastTime = mKV.getLong(KVConstants.REGIST_LAST_TIME, 0L);
		return lastTime;
	}
	/**
	 * 设置注册时间
	 */
	public void setRegLast(Long lastTime) {
		mKV.commit(KVConstants.REGIST_LAST_TIME, lastTime);
	}
	
	/**
	 * 获取刷新订单的标识
	 */
	public String getRefreshPushOrder() {
		String json = mKV.getString(KVConstants.REFRESH_PUSH_ORDER, "");
		// Read then remove: a second call right after returns "".
		mKV.remove(KVConstants.REFRESH_PUSH_ORDER);
		return json;
	}
	/**
	 * 保存刷新订单的标识
	 */
	public void saveRefreshPushOrder(){
		mKV.put(KVConstants.REFRESH_PUSH_ORDER,"1").commit();
	}
	
	/**
	 * 获取刷新交易推送的标识
	 */
	public String getRefreshTranPush() {
		String json = mKV.getString(KVConstants.REFRESH_TRAN_PUSH, "");
		mKV.remove(KVConstants.REFRESH_TRAN_PUSH);
		return json;
	}
	/**
	 * 保存刷新交易推送的标识
	 */
	public void saveRefreshTranPush(){
		mKV.put(KVConstants.REFRESH_TRAN_PUSH,"1").commit();
	}
	/**
	 * 获取提现的标识
	 */
	public String getRefreshTx() {
		// Unlike the other refresh getters, this leaves the key in place, so it keeps returning
		// "1" until clearRefreshTx.
		String json = mKV.getString(KVConstants.REFRESH_TX, "");
		return json;
	}
	/**
	 * 清除提现连续申请
	 */
	public void clearRefreshTx(){
		mKV.remove(KVConstants.REFRESH_TX);
	}
	/**
	 * 保存提现的表示
	 */
	public void saveRefreshTx(){
		mKV.put(KVConstants.REFRESH_TX,"1").commit();
	}
	/**
	 * 获取订单即将执行时到银行界面的标识
	 */
	public int getComeFromOrder() {
		// Defaults to 0 and removes the key, so a stored id is returned once.
		int json = mKV.getInt(KVConstants.ACTIVITY_ORDER_TOBANK, 0);
		mKV.remove(KVConstants.ACTIVITY_ORDER_TOBANK);
		return json;
	}
	/**
	 * 保存订单即将执行时到银行界面的标识
	 */
	public void saveComeFromOrder(int id){
		mKV.put(KVConstants.ACTIVITY_ORDER_TOBANK,id).commit();
	}
	/**
	 * 获取read_credibility?是否超过3次
	 */
	public boolean IsReadCredibilityPass(int vhcId) {
		// The key is the constant with the id appended, so each id has its own count. For example,
		// id 42 uses "read_credibility42". The result turns true after the third
		// addReadCredibility for that id.
		return mKV.getInt(KVConstants.ACTIVITY_READ_AGREEMENT_CREDIBILITY+vhcId,0)>=3;
	}
	/**
	 * 获取read_credibility累加1
	 */
	public void addReadCredibility(int vhcId) {
		int no = mKV.getInt(KVConstants.ACTIVITY_READ_AGREEMENT_CREDIBILITY+vhcId,0);
		// Reads, increments and writes in separate steps. Two callers at once could both write the
		// same count.
		mKV.put(KVConstants.ACTIVITY_READ_AGREEMENT_CREDIBILITY+vhcId,++no).commit();
	}
	
	/**
	 * 保存是否过回home页
	 */
	public void saveTOHOME(int valueNet,int valueGps) {
		// Two separate commits. Index 0 of getTOHOME reads the net value and index 1 the gps
		// value.
		mKV.put(KVConstants.TOHOMENET,valueNet).commit();
		mKV.put(KVConstants.TOHOMEGPS,valueGps).commit();
	}
	/**
	 * 获取是否过回home页
	 */
	public int[] getTOHOME() {
		// Both values default to 0 when unset.
		int[] arrs = {mKV.getInt(KVConstants.TOHOMENET, 0),mKV.getInt(KVConstants.TOHOMEGPS, 0)};
		return arrs;
	}
}
