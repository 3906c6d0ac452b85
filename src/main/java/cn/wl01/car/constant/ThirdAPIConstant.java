package cn.wl01.car.constant;

/**
 * 第三方appkey
 * 
 */
public class ThirdAPIConstant {


	/**
	 * 讯飞语音appkey
	 */
	public static final String IFLYTEK_APPKEY = "YOUR_IFLYTEK_APPKEY";
}
