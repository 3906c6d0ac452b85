/*
 * Names every key used by the KV* classes, plus the names passed to the KV constructor:
 * ACTIVITY_KV, USER_INFO_KV, BankKV.BANK_INFO_KV and TrafficKV.TRAFFIC_INFO_KV. Keys used under
 * the same constructor name must stay distinct; KVUsers alone uses the USER_INFO keys, the
 * location keys and DriverKV under USER_INFO_KV. Fields in the nested interfaces are implicitly
 * public static final. KVUsers.logOut writes "user" and "push_id" as literals, so changing
 * USER_INFO_KEY or USER_INFO_PUSH_ID also needs that method changed.
 */
package com.brimerio.ghy.vhc.db.sharedpreferences;

/**
 * SharedPreferences 存值的键
 */
public final class KVConstants {
	/*===============APP相关===========================*/
	//map的经纬度
	public static final String LocationXY = "locationxy";
	//gps的经纬度
	public static final String GPSXY = "gpsxy";
	//map地址
	public static final String Current_Address="current_address";
	//map的城市
	public static final String Current_City_Name="current_city_name";
	//map的城市遍码
	public static final String Current_City_Code="current_city_code";
    
	
	/*===============Activity相关===========================*/

    public static final String USER_INFO_VHC_ID = "vhc_id";
	
	/**
	 * "push_id" appears as a literal in KVUsers.logOut too, so keep the two in step.
	 */
	public static final String USER_INFO_PUSH_ID="push_id";
	
	//判断该用户的运单消息
	public static final String USER_INFO_LATEORDER_KEY="user_info_lateorder";
	
	/**
	 * KVUsers reads and writes the plate string under this key.
	 */
	public static final String USER_INFO_CARNO_KEY="user_carno";

	// 判断推送消息界面是否刷新
	public static final String USER_INFO_NOTICES = "user_notices";
	/**
	 * KVUsers keeps a comma-separated list of ids here, apart from the list under
	 * USER_INFO_NOTICES.
	 */
	public static final String USER_INFO_LOGIN_NOTICES = "user_login_notices";
	
	//订单推送是否要刷新订单
	public static final String REFRESH_PUSH_ORDER = "refresh_push_order";
	
	//交易推送是否要刷新订单
	public static final String REFRESH_TRAN_PUSH = "refresh_tran_push";
	
	//银行卡提现是否要刷新订单
	public static final String REFRESH_TX = "refresh_tx";
	
	//应用版本号
	public static final String APP_VERSION = "app_version";
	//上一次注册的时间
	public static final String REGIST_LAST_TIME = "regist_last_time";
	//activity相关存值的文件名
	public static final String ACTIVITY_KV = "activity_kv_fileName";
	//是否停留在银行，当订单执行完时
	public static final String ACTIVITY_ORDER_TOBANK = "order_to_bank";
	// 判断用户是否读过保证金协议
	public static final String ACTIVITY_READ_AGREEMENT_CREDIBILITY = "read_credibility";

    /**
     * KVActivitys.isFirstOpen reads a missing value here as true.
     */
    public static final String ACTIVITY_INFO_IS_FIRST_OPEN_KEY="isFirstOpen";
	//登录信息的键名
	public static final String USER_INFO_KEY="user";
	//用户信息存值的文件名
	public static final String USER_INFO_KV="user_info_kv_fileName";
	//已登陆是否过回home网络状态
	public static final String TOHOMENET="tohomenet";
	//gps是否过回home网络状态
	public static final String TOHOMEGPS="tohomegps";
	
    /*===============司机相关===========================*/
    public interface DriverKV{
        //按手机号查询司机信息的键名
        public static final String CARDRIVER_BYPHONE_KV = "cardriver_byphone_kv";
        //当前司机信息的键名
        public static final String CARDRIVER_CURRENT_KV = "cardriver_current_kv";
        //本地司机信息的键名
        public static final String CARDRIVER_LOCAL = "cardriver_local_kv";
    }
    /*===============银行卡相关===========================*/
    public interface BankKV{
        /**
         * Passed to the KV constructor in KVBank; BANK_KEY_BANKOBJ is the only key that class uses
         * with it.
         */
        public static final String BANK_INFO_KV = "bank_kv_key";
        public static final String BANK_KEY_BANKOBJ = "bank_key_bankobj";
    }
    /*===============流量相关===========================*/
    public interface TrafficKV{
        //已经使用的运政宝的流量
        public static final String TRAFFIC_APP = "traffic_app";
        //运政宝开始使用的时间
        public static final String TRAFFIC_START_TIME = "traffic_start_time";
        //全部使用的流量
        public static final String TRAFFIC_ALL = "traffic_all";
        //运政宝APPID
        public static final String APP_ID = "yizhan56_app_id";
        //开启或关闭 运政宝流量统计
        public static final String TRAFFIC_OPEN_FLAG = "traffic_open_flag";
        //流量使用情况保留
        public static final String TRAFFIC_INFO_KV = "traffic_kv";
    }
}
