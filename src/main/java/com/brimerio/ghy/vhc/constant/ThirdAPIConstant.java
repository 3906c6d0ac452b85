package com.brimerio.ghy.vhc.constant;

/**
 * 存放第三方接口的常量
 */
public class ThirdAPIConstant {
    
    /**讯飞语音的appid*/
    public static final String IFLYTEK_APPKEY = "YOUR_IFLYTEK_APPKEY";

}
