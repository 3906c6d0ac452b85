/*
 * Gathers the app's fixed values in one place. String keys and field names are grouped into nested
 * interfaces, whose fields are implicitly public, static and final. Alongside them sit numeric
 * codes for order states, pricing modes and goods types, plus push message types, broadcast action
 * names and storage paths. Most fields are compile-time constants copied into the code that reads
 * them, so changing one means rebuilding its users. The two storage paths and the digit array are
 * instead set when Constant is first initialized, and the paths call Environment at that moment.
 */
package com.brimerio.ghy.vhc.constant;

import android.os.Environment;

/**
 * 存放App使用到的所有常量
 */
public class Constant {
    
    /**包名*/
    public static final String PACKAGE_NAME = "com.brimerio.ghy.vhc";
    /**点击时间间隔*/
    public static final int CLICK_TIME_SPAN = 10000;
    
    /*是否显示返回键*/
    public static final String IS_SHOW_BACK = "is_show_back";
    
    /**公共区域*/
    public interface Parameter {
        
    	/*订单ID*/
    	String ORDERID = "orderid";
    	/**
    	 * Same value as UpAccountInfo.UP_USERID, so both name one field; changing one without the
    	 * other makes them diverge.
    	 */
    	String USERID = "userId";
        
        /**
         * Uses an underscore ("shipper_id") where most neighbouring keys use camel case, so it
         * must be spelled exactly this way to read the entry back.
         */
        String SHIPPER_ID = "shipper_id";
        
        /*搜索关键字*/
        String SEARCH_KEY = "search_key";
        
        /*公告日志*/
        String ORDER_NOTICE = "order_notice";
        
        /*输入银行账号*/
        String BANKINPUT = "bankinput";
        
        /**
         * Matches RegigstInfo.SUBMIT_PASSWORD; the MOBILE and SMSCODE keys below likewise equal
         * their RegigstInfo counterparts.
         */
        String PASSWORD="password";
        
        String NEWPASSWORD="newPassword";
        
        String MOBILE="mobile";
        
        String SMSCODE="smsCode";
        
        String FROM_SHARE = "from_share";
        
        String RUNORDER="runorder";
        
        String AUTOLOGIN="autologin";
        
        String DRIVEROBJECT="driverobject";
        
        String DRIVERID="driverId";
        
        //订单详情标识
        String ORDEROBJECT="order";
        
        //标识
        String TYPE="type";
        
        String GOOSTYPE="goostype";
        String ORDERFROM="orderfrom";
        
        //标识来自哪里
        String COMEFROM="comefrom";
        
        /**
         * STATUS and ORDERSTATUS both hold "status", so values stored under both in one map keyed
         * by these strings end up in a single entry, and the later write wins.
         */
        String STATUS= "status";
        
        String ORDERSTATUS = "status";
        
        //货源编号
        String ORDER_NO = "order_no";
        
        //是否是竞价订单  （0：不是 1:是）
        String IS_OPT_PRICE = "is_opt_price";
        //承运需求id
        String ORDER_UNUSUAL_ID = "order_unusual_id";
        //承运需求备注
        String ORDER_REMARK = "order_remark";
        
        /**
         * Equal to RegigstInfo.SUBMIT_CARNO, so both refer to the same field name.
         */
        String CARNO="carNo";
    }
    
    /**上传账户格式*/
    public interface UpAccountInfo{
    	/*用户id*/
    	String UP_USERID = "userId";
    	
    	/*身份证id*/
    	String UP_IDCARDIMG = "idcardImg";
    	
    	/*保险表id*/
    	String UP_INSURANCEIMGID = "insuranceImgId";
    	
    	/*车牌照id*/
    	String UP_MANCARIMG = "mancarImgId";
    	
    	/*道路运输许可证id*/
    	String UP_ROADTRANSPORTIMGID = "roadTransportImgId";
    	
    	/*车头正面id*/
    	String UP_CARBOARDIMG = "carBoardImg";
    	
    	/*车尾照id*/
    	String UP_CARTAXIMG = "carTaxImg";
    }
    
    /**注册格式*/
    public interface RegigstInfo{
    	/**手机号*/
    	String SUBMIT_MOBILE = "mobile";
    	/**密码*/
    	String SUBMIT_PASSWORD = "password";
    	/**短信验证码*/
    	String SUBMIT_SMSCODE = "smsCode";
    	/**头像id*/
    	String SUBMIT_HEADIMGID = "headImgId";
    	/**车牌号*/
    	String SUBMIT_CARNO = "carNo";
    	/**可载重量*/
    	String SUBMIT_MAXLOADWEIGHT = "maxLoadWeight";
    	/**可载体积*/
    	String SUBMIT_MAXLOADVOLUME = "maxLoadVolume";
    	/**车箱高*/
    	String SUBMIT_CARBOXHEIGHT = "carBoxHeight";
    	/**车箱长*/
    	String SUBMIT_CARBOARDLENTH = "carBoardLenth";
    	/**车箱宽*/
    	String SUBMIT_CARBOARDWIDTH = "carBoardWidth";
    	/**车箱板类型*/
    	String SUBMIT_CARBOARDTYPE = "carBoardType";
    	/**车辆类型*/
    	String SUBMIT_CARTYPE = "carType";
    	/**司机身份证正面*/
    	String SUBMIT_DRIVERIDCARD_FT = "driverIdcardFt";
    	/**司机身份证反面*/
    	String SUBMIT_DRIVERIDCARD_RE = "driverIdcardRe";
    	/**司机执照*/
    	String SUBMIT_DRIVERCERT = "driverCert";
    	/**司机照片*/
    	String SUBMIT_DRIVERIMGID = "driverImgId";
    	/**道路运输证*/
    	String SUBMIT_ROADTRANSPORTIMGID = "roadTransportImgId";
    	/**保险证*/
    	String SUBMIT_INSURANCEIMGID = "insuranceImgId";
    	/**驾驶证*/
    	String SUBMIT_DRIVINGLICENSEIMGID = "drivingLicenseImgId";

    }
    
    /**注册提交的显示状态*/
    public interface RegistSubmitShowType {
    	/**显示进度条*/
    	int SHOW_PROGRESS = 2;
    	/**显示注册*/
    	int SHOW_REGIST = 0;
    	/**显示上传账户*/
    	int SHOW_UP_ACCOUNT = 1;
    }
    
    /**保存类型*/
    public static final String SAVE_TYPE_REGIGST = "regist";
    /**保存类型*/
    public static final String SAVE_TYPE_REGIGST_SUBMIT = "regist_submit";
    /**保存类型*/
    public static final String SAVE_TYPE_REGIGST_DRIVER = "regist_driver";
    /**保存类型*/
    public static final String SAVE_TYPE_UPACCOUNT_SUBMIT="upaccount_submit";
    
    /**公共配置*/
    public interface BaseInfo {
        /**省市区*/
        String PROVINCEANDCITY = "ProvinceAndCity";
        
        /**登记车辆类型*/
        String REGCARTYPE = "regcartype";
        
        /**按评论标签*/
        String COMMENTCFG = "commentcfg";
        
        /**车宽*/
        String VHC_WIDTH = "VHC_WIDTH";
        
        /**车长*/
        String VHC_LENGTH = "VHC_LENGTH";
        
        /**车高*/
        String VHC_HEIGHT = "VHC_HEIGHT";
        
        /**车箱板类型*/
        String VHC_BOARD = "VHC_BOARD";
        
        /**车辆类型*/
        String VHC_CATEGORY = "VHC_CATEGORY";
        
        /**银行列表*/
        String BANKLIST = "banklist";
    }
    
    /**路径*/
    public static final String CAMERA_PATH = Environment.getExternalStorageDirectory().getPath() + "/wl01car";

    /**声音路径*/
    public static final String SOUND_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wl01car/sound";
    
    /**照片的缓存文件夹*/
    public static final String BASE_IMAGE_CACHE = "cache/images/";

    /**
     * Every value here starts with "j_" except EXCEPTIONAL_LOGIN, so any test on that prefix
     * excludes the remote-login type.
     */
    public interface PushType {
        String ORDER_CHG_RJCT = "j_order_chg_rjct"; // 承运订单价格变更拒绝
        String ORDER_CHG_CFM = "j_order_chg_cfm"; // 承运订单价格变更通过
        String ORDER_SEND = "j_order_send"; // 发送货主指派的订单
        String ORDER_ABN = "j_order_abn"; // 异常订单通知送达
        String ORDER_ABN_CHANGE = "j_order_abn_change"; // 异常订单价格变更
        String ORDER_ABN_NEW = "j_order_abn_new"; // 异常订单申请
        String ORDER_ABN_INTER = "j_order_abn_inter"; // 异常订单介入广播
        String ORDER_PAID = "j_order_paid"; // 已付款
        /**
         * The value "j_order_deal_account" begins with ORDER_DEAL's value "j_order_deal", so a
         * startsWith test for ORDER_DEAL also matches this type; only an exact equals comparison
         * tells the two apart.
         */
        String ORDER_NO_BANK = "j_order_deal_account"; // 完成运费打款需绑定银行
        String REDPACKET_PAID = "j_order_red_packet"; // 红包奖励金额到账
        String REDPACKET_SEND = "j_redpacket_send"; // 发送的钱红包被领取
        /**
         * Its value "j_redpacket_deal" does not follow the constant's name, so search by value
         * when tracing where this type is handled.
         */
        String REDPACKET_GET = "j_redpacket_deal"; // 领取的钱红包通过
        String CUSTOM_MARKETING = "j_custom"; // 自定义营销推送
        String ORDER_DEAL = "j_order_deal"; // 交易完成
        String EXCEPTIONAL_LOGIN = "exceptional_login"; //异地登录
        String ORDER_RCP_CFM= "j_order_rcp_cfm";// 抢单通过
        String ORDER_RCP_RJCT= "j_order_rcp_rjct";// 抢单拒绝
    }
    
    
    /**app指定通知*/
    public interface BroadcastAction {
        /**承运的刷新接单通知*/
        String REFRESH_TRAN_PUSH = PACKAGE_NAME + ".refresh_tran_push";
        /**货源的刷新接单通知*/
        String REFRESH_PUSH_ORDER = PACKAGE_NAME + ".refresh_push_order";
        /**
         * Built like the two actions above by appending a suffix to PACKAGE_NAME; since
         * PACKAGE_NAME is a constant, so is the result, giving
         * "com.brimerio.ghy.vhc.refreshdrivercity".
         */
        String REFRESHDRIVERCITY=PACKAGE_NAME+".refreshdrivercity";
    }
    
    /**
     * COMPETE_PRICE is 1 and ONCE_PRICE is 2; no zero code is defined here, unlike the 0/1 flag
     * described for Parameter.IS_OPT_PRICE.
     */
    public interface OrderModel {
        /**竞价*/
        int COMPETE_PRICE = 1;
        /**一口价*/
        int ONCE_PRICE = 2;
       
    }
    
    /**物品需求*/
    public interface GoodType {
        /**重货*/
        int TYPE_HEAVY = 1;
        /**轻泡*/
        int ONCE_HBULKY = 2;
        /**抛货*/
        int ONCE_BULKY = 3;
    }
    
    
    /**订单状态*/
    public interface OrderState {
        
        /**-1系统取消*/
        int ORDER_SYSTEM_CANCEL = -1;
        
        /**-2货主取消*/
        int ORDER_GOODER_CANCEL = -2;
        
        /**-3异常取消*/
        int ORDER_EXCEPTION_CANCEL = -3;
        
        /**-4货主终止*/
        int ORDER_SHIPPER_CANCEL = -4;
        
        /**草稿*/
        int ORDER_DRAFT = 0;
        
        /**订单已上传待接单*/
        int ORDER_WAIT_TAKE = 5;
        
        /**匹配中*/
        int ORDER_MATCHING = 1;
        
        /**接单成功*/
        int ORDER_TAKEING = 10;
        
        /**订单在途*/
        int ORDER_ONWAY = 15;
        
        /**订单已送达*/
        int ORDER_ARRAY = 20;
        
        /**订单到货上传中*/
        int ORDER_ARRI_COMPLATE = 22;
        
        /**回单已上传未确认*/
        int ORDER_BACK_UP = 25;
        
        /**回单退回*/
        int ORDER_BACK_REFUSE = 26;
        
        /**订单已完成*/
        int ORDER_BACK_CONFIRM = 30;
    }
    
    /**手机安装应用市场和对应代码*/
    public interface ChannelType {
        /**
         * All values are lower case, so an exact comparison against a differently cased name such
         * as "Huawei" does not match HUAWEI.
         */
        String MEIZU = "meizu";           //魅族
        String MOBILE360 = "mobile360";  //360
        String YIZHAN56 = "yizhan56";
        String HUAWEI = "huawei";
        String MOBILEMI = "mobilemi";    //小米
        String WANDOUJIA = "wandoujia";
        String BAIDU = "baidu";
        String QQ = "qq";
    }
    
    /**其他临时使用到的留在这里*/
    
    public static final String OIL_RECORD_DETIAL_ID = "OIL_RECORD_DETIAL_ID";
    
    /***修改绑定银行id*/
    public static final String MODIFYACCOUNT_EBANK_ID = "MODIFYACCOUNT_EBANK_ID";
    
    /**
     * Each of these keys holds its own constant name as its value, so no two of them collide.
     */
    public static final String TRANSPORT_ORDER_IDS="TRANSPORT_ORDER_IDS";
    
    public static final String MOBILE_OIL_ORDER_IDS="MOBILE_OIL_ORDER_IDS";
    
    public static final String MODIFYACCOUNT_ORD_IDS="MODIFYACCOUNT_ORD_IDS";
    
    public static final String MOBILE_OIL_SLAVE_IDS="MOBILE_OIL_SLAVE_IDS";
    
    /**
     * Name and value share the spelling TRANSPOTR; code must use exactly this spelling to reach
     * the stored entry.
     */
    public static final String TRANSPOTR_SLAVE_IDS="TRANSPOTR_SLAVE_IDS";
    
    /**
     * Kept as a String because 4000000000 exceeds the int maximum of 2147483647, and a String
     * keeps the digits exactly as they are to be shown.
     */
    public static final String SERVICE_PHONE = "4000000000";
    
    /**上互联网货源的产品ID*/
    public static final int INTERNET_PRODUCT_ID = 1;
    
    /**
     * The ten decimal digits in order, so index i holds digit i as a char; for example
     * numberchars[7] is '7', and any index outside 0 to 9 throws ArrayIndexOutOfBoundsException.
     */
    public static char[] numberchars = { '0', '1', '2', '3', '4', '5', '6','7', '8', '9' };
}
