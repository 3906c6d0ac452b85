/*
 * Holds login data, the vehicle id, the push id, the plate, cached driver and order JSON, two
 * notice id lists and location strings, all in one mKV built with USER_INFO_KV. Most getters
 * default to "" and getVhcId defaults to 0. getDriverByPhone calls remove after reading, so its
 * value is returned once, while getLocalDrivers keeps its value. saveNoticeS and saveLNoticeS read
 * the current string and append to it.
 */
package com.brimerio.ghy.vhc.db.sharedpreferences;

import android.content.Context;

/**
 * 登录存值
 */
public class KVUsers {
	private KV mKV;

	/**
	 * 构造方法
	 */
	public KVUsers(Context context) {
		this.mKV = new KV(context, KVConstants.USER_INFO_KV);
	}

	/**
	 * 保存登录信息
	 */
	public void saveUser(String value) {
		mKV.put(KVConstants.USER_INFO_KEY, value).commit();
	}

	/**
	 * 获取登录信息
	 */
	public String getUser() {
		return mKV.getString(KVConstants.USER_INFO_KEY, "");
	}
	/**
	 * 清除登录信息
	 */
	public void removeUser() {
		mKV.remove(KVConstants.USER_INFO_KEY);
	}

	/**
	 * 保存登录用的车id
	 */
	public boolean setVhcId(int vhcId) {
		// The only setter here that returns commit's result to the caller.
		return mKV.put(KVConstants.USER_INFO_VHC_ID, vhcId).commit();
	}

	/**
	 * 获取登录用的车id
	 */
	public int getVhcId() {
		return mKV.getInt(KVConstants.USER_INFO_VHC_ID, 0);
	}

	/**
	 * 推送时需要用的id
	 */
	public void setPushId(String userId) {
		mKV.put(KVConstants.USER_INFO_PUSH_ID, userId).commit();
	}

	/**
	 * 推送时需要用的id
	 */
	public String getPushId() {
		return mKV.getString(KVConstants.USER_INFO_PUSH_ID, "");
	}
	/**
	 * 清除登出清除自己的一些缓存
	 */
	public void logOut() {
		// These literals match USER_INFO_KEY and USER_INFO_PUSH_ID. The vehicle id, plate, notice
		// lists and location values are left in place.
		mKV.remove("user");
		mKV.remove("push_id");
		getPushId();
		System.out.println();
	}
	/**
	 * 获取车牌号信息
	 */
	public String getCarNo(){
		return mKV.getString(KVConstants.USER_INFO_CARNO_KEY, "");
	}
	/**
	 * 保存车牌号信息
	 */
	public void saveCarNo(String carNo){
		mKV.put(KVConstants.USER_INFO_CARNO_KEY, carNo).commit();
	}
	/**
	 * 获取缓存保存一些司机信息
	 */
	public String getCacheLateOrder(){
		return mKV.getString(KVConstants.USER_INFO_LATEORDER_KEY, "");
	}
	/**
	 * 保存缓存的一些司机信息
	 */
	public void saveCachegetLateOrder(String json){
		mKV.put(KVConstants.USER_INFO_LATEORDER_KEY, json).commit();
	}
	/*=====================司机信息相关===============================*/
	/**
	 * 按手机号查询司机信息
	 */
	public String getDriverByPhone(){
	    String json = mKV.getString(KVConstants.DriverKV.CARDRIVER_BYPHONE_KV, "");
		// Read then remove: a second call returns "" until saveDriverByPhone runs again.
		mKV.remove(KVConstants.DriverKV.CARDRIVER_BYPHONE_KV);
        return json;
	}
	/**
     * 保存司机信息按手机号查询司机信息
     */
	public void saveDriverByPhone(String json){
	    mKV.put(KVConstants.DriverKV.CARDRIVER_BYPHONE_KV, json).commit();
	}

	/**
     * 查询本地司机信息
     */
    public String getLocalDrivers(){
        String json = mKV.getString(KVConstants.DriverKV.CARDRIVER_LOCAL, "");
        return json;
    }
    /**
     * 保存本地司机信息
     */
    public void saveLocalDrivers(String json){
        mKV.put(KVConstants.DriverKV.CARDRIVER_LOCAL, json).commit();
    }
    /**
     * 获取已保存的推送消息id
     */
    public String getNoticeS(){
        String json = mKV.getString(KVConstants.USER_INFO_NOTICES, "");
        return json;
    }

    /**
     * 追加保存推送消息id
     */
    public void saveNoticeS(int id){
        // Builds the list by appending. For example, "" plus 5 gives "5", then adding 7 gives
        // "5,7". Duplicates are not checked, so saving 5 again gives "5,7,5".
        String ids = getNoticeS();
        if(ids.equals("")){
            ids += id+"";
        }else {
            ids += ","+id;
        }
        mKV.put(KVConstants.USER_INFO_NOTICES, ids).commit();
    }
    /**
     * 清除推送消息
     */
    public void delNoticeS(){
        mKV.remove(KVConstants.USER_INFO_NOTICES);
    }
    /**
     * 获取已保存的登录推送消息id
     */
    public String getLNoticeS(){
        String json = mKV.getString(KVConstants.USER_INFO_LOGIN_NOTICES, "");
        return json;
    }

    /**
     * 追加保存登录推送消息id
     */
    public void saveLNoticeS(int id){
        // Same append rule as saveNoticeS, but on the login notice key, so the two lists never
        // mix.
        String ids = getLNoticeS();
        if(ids.equals("")){
            ids += id+"";
        }else {
            ids += ","+id;
        }
        mKV.put(KVConstants.USER_INFO_LOGIN_NOTICES, ids).commit();
    }
    /**
     * 清除推送消息
     */
    public void delLNoticeS(){
        mKV.remove(KVConstants.USER_INFO_LOGIN_NOTICES);
    }
    /**
     * 保存gps坐标
     */
    public void saveGPSXY(String xy){
        // Stored exactly as given; the coordinate format is not checked here.
        mKV.put(KVConstants.GPSXY, xy).commit();
    }
    /**
     * 获取gps坐标
     */
    public String getGPSXY(){
        return mKV.getString(KVConstants.GPSXY, "");
    }
    /**
     * 保存map坐标
     */
    public void saveLocationXY(String xy){
        mKV.put(KVConstants.LocationXY, xy).commit();
    }
    /**
     * 获取map坐标
     */
    public String getLocationXY(){
        return mKV.getString(KVConstants.LocationXY, "");
    }
    /**
     * 获取当前城市遍码
     */
    public String getCurrentCityCode(){
        // Returns "" until setCurrentCityCode has been called.
        return mKV.getString(KVConstants.Current_City_Code, "");
    }
    /**
     * 保存当前城市遍码
     */
    public void setCurrentCityCode(String code){
        mKV.put(KVConstants.Current_City_Code, code).commit();
    }
    /**
     * 获取当前城市名称
     */
    public String getCurrentCity(){
        return mKV.getString(KVConstants.Current_City_Name, "");
    }
    /**
     * 保存当前城市名称
     */
    public void setCurrentCity(String city_name){
        mKV.put(KVConstants.Current_City_Name, city_name).commit();
    }
    /**
     * 获取当前地址
     */
    public String getCurrentAddress(){
        return mKV.getString(KVConstants.Current_Address, "");
    }
    /**
     * 保存当前地址
     */
    public void setCurrentAddress(String city_name){
        mKV.put(KVConstants.Current_Address, city_name).commit();
    }
}
