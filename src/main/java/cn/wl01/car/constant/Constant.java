/*
 * Compile-time constants shared across the app: string keys for parameters, cached data and
 * submitted form fields, numeric codes for order states, delivery and pricing modes, broadcast
 * action names and push message type identifiers. Nested interfaces group related constants, so
 * callers write, for example, Constant.OrderState.ORDER_ONWAY. The camera and sound paths are
 * built once, when the class is initialised, from the external storage directory.
 */
package cn.wl01.car.constant;

import android.os.Environment;

public class Constant {

	/**
	 * This package string differs from the cn.wl01.car. prefix used by the broadcast actions
	 * further down.
	 */
	public static final String PACKAGE_NAME = "com.brimerio.ghy.vhc";
	// 第三方推送渠道
	public interface ChannelType {
		/**
		 * Channel tags are lowercase plain strings, so any comparison against them is
		 * case-sensitive.
		 */
		String BAIDU = "baidu";
		String MOBILE360 = "mobile360";
		String HUAWEI = "huawei";
		String MOBILEMI = "mobilemi";
		String YIZHAN56 = "yizhan56";
		String WANDOUJIA = "wandoujia";
		String MEIZU = "meizu";
		String QQ = "qq";
	};

	// app图片缓存文件夹
	public static final String BASE_IMAGE_CACHE = "cache/images/";
	// 拍照文件保存路径
	public static final String CAMERA_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/wl01car";
	// 声音文件保存路径
	public static final String SOUND_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/wl01car/sound";

	// 拨打客服电话
	public static final String SERVICE_PHONE = "4000000000";

	/**
	 * 车源最小点击间隔时间,单位毫秒
	 */
	public static final int CLICK_TIME_SPAN = 10000;

	public static final int INTERNET_PRODUCT_ID = 1;

	/**
	 * These keys hold their own names as values, except IS_SHOW_BACK and the SAVE_TYPE group,
	 * which use lowercase values.
	 */
	public static final String IS_SHOW_BACK = "is_show_back";
	public static final String MOBILE_OIL_ORDER_IDS = "MOBILE_OIL_ORDER_IDS";
	public static final String MOBILE_OIL_SLAVE_IDS = "MOBILE_OIL_SLAVE_IDS";
	public static final String MODIFYACCOUNT_EBANK_ID = "MODIFYACCOUNT_EBANK_ID";
	public static final String MODIFYACCOUNT_ORD_IDS = "MODIFYACCOUNT_ORD_IDS";
	public static final String OIL_RECORD_DETIAL_ID = "OIL_RECORD_DETIAL_ID";
	/**
	 * Lowercase tags that tell apart four save cases: registration, its driver step, its
	 * submission, and the account-opening submission.
	 */
	public static final String SAVE_TYPE_REGIGST = "regist";
	public static final String SAVE_TYPE_REGIGST_DRIVER = "regist_driver";
	public static final String SAVE_TYPE_REGIGST_SUBMIT = "regist_submit";
	public static final String SAVE_TYPE_UPACCOUNT_SUBMIT = "upaccount_submit";
	public static final String TRANSPORT_ORDER_IDS = "TRANSPORT_ORDER_IDS";
	public static final String TRANSPOTR_SLAVE_IDS = "TRANSPOTR_SLAVE_IDS";

	// 数字字符
	public static char[] numberchars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

	/**
	 * Keys naming cached base data sets. The values mix lowercase, camel case and upper case, so
	 * they must be used exactly as written and not normalised.
	 */
	public interface BaseInfo {
		public static final String BANKLIST = "banklist";
		public static final String PROVINCEANDCITY = "ProvinceAndCity";
		public static final String VHC_LENGTH = "VHC_LENGTH";// 车长
		public static final String VHC_WIDTH = "VHC_WIDTH";// 车宽
		public static final String VHC_HEIGHT = "VHC_HEIGHT";// 车高
		public static final String VHC_BOARD = "VHC_BOARD";// 版型
		public static final String VHC_CATEGORY = "VHC_CATEGORY";// 类型
		public static final String REGCARTYPE = "regcartype";// 车型同步
		public static final String COMMENTCFG = "commentcfg";// 评论标签
	}

	/**
	 * 注册2，提交数据接口
	 */
	public interface RegigstInfo {

		/**
		 * Field names for the registration submission. The camelCase string values go into the
		 * submitted data, not the upper-case constant names.
		 */
		public static final String SUBMIT_MOBILE = "mobile";
		public static final String SUBMIT_PASSWORD = "password";
		public static final String SUBMIT_SMSCODE = "smsCode";
		public static final String SUBMIT_CARNO = "carNo";
		public static final String SUBMIT_CARBOARDLENTH = "carBoardLenth";
		public static final String SUBMIT_CARBOARDTYPE = "carBoardType";
		public static final String SUBMIT_CARBOARDWIDTH = "carBoardWidth";
		public static final String SUBMIT_CARBOXHEIGHT = "carBoxHeight";
		public static final String SUBMIT_DRIVINGLICENSEIMGID = "drivingLicenseImgId";
		public static final String SUBMIT_CARTYPE = "carType";
		public static final String SUBMIT_DRIVERIMGID = "driverImgId";
		public static final String SUBMIT_HEADIMGID = "headImgId";
		public static final String SUBMIT_INSURANCEIMGID = "insuranceImgId";
		public static final String SUBMIT_ROADTRANSPORTIMGID = "roadTransportImgId";
		public static final String SUBMIT_MAXLOADWEIGHT = "maxLoadWeight";
		public static final String SUBMIT_MAXLOADVOLUME = "maxLoadVolume";
		public static final String SUBMIT_DRIVERIDCARD_FT = "driverIdcardFt";
		public static final String SUBMIT_DRIVERIDCARD_RE = "driverIdcardRe";

	}

	/**
	 * 开户提交信息
	 */
	public interface UpAccountInfo {

		/**
		 * Field names for the account-opening upload. insuranceImgId and roadTransportImgId are
		 * the same strings as in RegigstInfo, and userId matches Parameter.USERID.
		 */
		public static final String UP_USERID = "userId";
		public static final String UP_IDCARDIMG = "idcardImg";
		public static final String UP_MANCARIMG = "mancarImgId";
		public static final String UP_CARTAXIMG = "carTaxImg";
		public static final String UP_CARBOARDIMG = "carBoardImg";
		public static final String UP_INSURANCEIMGID = "insuranceImgId";
		public static final String UP_ROADTRANSPORTIMGID = "roadTransportImgId";
	}

	/**
	 * 注册2提交流程所显示的项目,根据参数决定显示哪一个界面,对应key字段
	 * 
	 */
	public interface RegistSubmitShowType {
		/** 显示注册界面 */
		int SHOW_REGIST = 0;
		/** 显示上传开户信息界面 */
		int SHOW_UP_ACCOUNT = 1;
		/** 显示正在处理界面 */
		int SHOW_PROGRESS = 2;
	}

	/**
	 * ORDERSTATUS and STATUS both hold the string status, so both constants address the same entry
	 * wherever they are used as keys.
	 */
	public interface Parameter {
		// 车牌号
		String CARNO = "carNo";
		// 运单状态
		String ORDERSTATUS = "status";
		// 订单ID
		String ORDERID = "orderid";
		// 订单对象
		String ORDEROBJECT = "order";
		// 运单状态
		String STATUS = "status";
		//新密码
		String NEWPASSWORD = "newPassword";
		//验证码
		String SMSCODE = "smsCode";
		//手机号
		String MOBILE = "mobile";
		// 司机ID
		String DRIVERID = "driverId";

		// 司机对象
		String DRIVEROBJECT = "driverobject";

		// 商品类型
		String GOOSTYPE = "goostype";

		// 用户ID
		String USERID = "userId";

		//密码
		String PASSWORD = "password";
		//自动登录
		String AUTOLOGIN = "autologin";
		//来自哪里
		String COMEFROM = "comefrom";
		/**
		 * A separate key from COMEFROM, so the two values are stored independently.
		 */
		String ORDERFROM = "orderfrom";
		//银行
		String BANKINPUT = "bankinput";
		String RUNORDER = "runorder";
		//是否选择或报价
		String IS_OPT_PRICE = "is_opt_price";
		String ORDER_UNUSUAL_ID = "order_unusual_id";
		String ORDER_REMARK = "order_remark";
		//添加搜索关键字缓存
		String SEARCH_KEY = "search_key";
		//运单号
		String ORDER_NO = "order_no";
		//货主ID
		String SHIPPER_ID = "shipper_id";
		//订单须知中传输的参数
		String ORDER_NOTICE = "order_notice";
		
	}
	
	
	//运单状态
	public interface OrderState {
		/**
		 * Negative codes are different kinds of cancellation and 0 is a draft. The positive codes
		 * are sparse, so map them by value, not by position. ORDER_ARRI_COMPLATE is 22, so
		 * numerically it falls between ORDER_ARRAY (20) and ORDER_BACK_UP (25), even though it is
		 * declared after 26. A range test such as state >= 25 would therefore not include it.
		 */
		public static final int ORDER_SYSTEM_CANCEL = -1;// 系统取消
		public static final int ORDER_GOODER_CANCEL = -2;// 货主取消
		public static final int ORDER_EXCEPTION_CANCEL = -3;// 异常取消
		public static final int ORDER_SHIPPER_CANCEL = -4;// 出货主取消发货
		public static final int ORDER_DRAFT = 0;// 草稿

		public static final int ORDER_MATCHING = 1;// 系统派单中

		public static final int ORDER_WAIT_TAKE = 5;// 等待接单

		public static final int ORDER_TAKEING = 10;// 等待上传资料

		public static final int ORDER_ONWAY = 15;// 在途

		public static final int ORDER_ARRAY = 20;// 达到收货处待卸货（卸货中）

		public static final int ORDER_BACK_UP = 25;// 等待客户退货凭证上传

		public static final int ORDER_BACK_REFUSE = 26;// 货主退货拒绝

		public static final int ORDER_ARRI_COMPLATE = 22;// 签收完毕

		public static final int ORDER_BACK_CONFIRM = 30;// 确认退货已收到等待上传结算资料

	}

	/** 送货方式 */
	public interface GoodType {
		/** 整车 */
		public final static int TYPE_HEAVY = 1;
		/** 偏货 */
		public final static int ONCE_HBULKY = 2;
		/** 零担 */
		public final static int ONCE_BULKY = 3;
	}
	
	/** 订单报价方式 */
	public interface OrderModel {
		/** 抢单 */
		public final static int COMPETE_PRICE = 1;
		/** 一口价 */
		public final static int ONCE_PRICE = 2;
	}

	/**
	 * An intent's action must equal the receiver's filter string exactly, so senders and receivers
	 * should both use these constants. All three share the cn.wl01.car. prefix.
	 */
	public interface BroadcastAction {
		/** 推送消息 */
		public final static String REFRESH_PUSH_ORDER = "cn.wl01.car.refresh_push_order";
		public final static String REFRESHDRIVERCITY = "cn.wl01.car.refreshdrivercity";
		public final static String REFRESH_TRAN_PUSH = "cn.wl01.car.refresh_tran_push";
	}

	/**
	 * 推送消息类型
	 */
	public interface PushType {
		/** '普通消息' */
		public final static String CUSTOM_MARKETING = "j_custom";
		/** '异常登录消息' */
		public final static String EXCEPTIONAL_LOGIN = "exceptional_login";
		/** '运单异常修改消息' */
		public final static String ORDER_ABN_CHANGE = "j_order_abn_change";
		/** '运单提交异常 **/
		public final static String ORDER_ABN = "j_order_abn";
		/** '运单异常咨询' */
		public final static String ORDER_ABN_INTER = "j_order_abn_inter";
		/** '运单新异常' */
		public final static String ORDER_ABN_NEW = "j_order_abn_new";
		// '运单修改确认通知'
		public final static String ORDER_CHG_CFM = "j_order_chg_cfm";
		// '运单修改拒绝通知'
		public final static String ORDER_CHG_RJCT = "j_order_chg_rjct";

		/**
		 * Receipt reject and confirm types. Every push type in this interface starts with j_,
		 * except EXCEPTIONAL_LOGIN.
		 */
		public final static String ORDER_RCP_RJCT = "j_order_rcp_rjct";
		public final static String ORDER_RCP_CFM = "j_order_rcp_cfm";

		/**
		 * The values do not always echo the constant names: ORDER_NO_BANK is j_order_deal_account,
		 * REDPACKET_PAID is j_order_red_packet and REDPACKET_GET is j_redpacket_deal. Compare
		 * against the constant, not a value guessed from its name.
		 */
		public final static String ORDER_NO_BANK = "j_order_deal_account";
		public final static String ORDER_PAID = "j_order_paid";
		public final static String ORDER_DEAL = "j_order_deal";
		public final static String ORDER_SEND = "j_order_send";
		public final static String REDPACKET_PAID = "j_order_red_packet";
		public final static String REDPACKET_SEND = "j_redpacket_send";
		public final static String REDPACKET_GET = "j_redpacket_deal";
	};

}
