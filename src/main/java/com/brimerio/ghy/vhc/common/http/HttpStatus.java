/*
 * Holds the numeric result codes and the token messages used to read server replies, grouped into
 * nested interfaces by request. The same number means different things in different groups. For
 * example, 1001 is a failed SMS check in ResetPassword but an unknown order in CancelOrderPrice,
 * so a code only makes sense together with the request that returned it.
 */
package com.brimerio.ghy.vhc.common.http;

/**
 * 所有错误码定义
 */
public interface HttpStatus {


    int OK = 200;
    /**
     * Each token code is paired with a message text constant.
     */
    int ERROR_TOKEN_CODE = 9003;
    String ERROR_TOKEN = "ERROR TOKEN";
    int EXPIRED_TOKEN_CODE = 9004;
    String EXPIRED_TOKEN = "EXPIRED TOKEN";


    interface SmsCode{
        int SEND_FAILURE = 1000;
        int CHECK_ERROR = 1001;
        int PHONE_REGISTERED_NOT = 1002; // 没有注册
        int PHONE_REGISTERED = 1003;  // 注册了
        int PHONE_REGISTERED2 = 1004;  // 注册了
        /**
         * 444 lies outside the 1000 range used by the other SMS codes.
         */
        int SEND_TIME_OUT = 444;  // 验证码发送次数过多，请稍后再试
    }

    /**
     * 登录
     */
    interface Login{
        //用户未注册
        int MOBILE_MISS = 1005;
        //密码错误
        int PASSWORD_ERROR = 1006;
        //密码错误太多出错 限制登录
        int MOBILE_LOCK = 1007;
    }

    interface UpdatePassword{
        //密码验证
        int OLD_PASSWORD_ERROR = 1001;
    }

    interface ResetPassword{
        //校验短信错误
        int SMS_ERROR = 1001;
        int CAR_NOT_EXIT  = 1003;
    }

    interface RegistCar{
        int CHECK_SMS_WRONG = 1001;
        int CAR_EXIT = 1005;

    }

    interface DriverCarCard{
        int NoT_USER = 500; //姓名和身份证校验 失败
        int CHECK_SMS_WRONG = 1001; //校验短信错误
    }

    interface UpAccaount{
        int NOT_FIND = 1004;
    }

    interface Order{
        int NO_FIND = 1002;
        int REFUSE_ALREADY = 1003;
        int TIME_OUT = 1004;
        int ORDER_CANCEL = 1005;
        int ORDER_NOT_ON = 1006;
        int GET_MISS = 1007;
        int GET_MISS_OTHER = 1009;
        /**
         * NOT_FIND and NOT_USER share 1001, so they cannot both be case labels in one switch.
         */
        int NOT_FIND = 1001;
        int NOT_USER = 1001;
    }

    interface CancelOrderPrice{
        int NOT_FIND = 1001;
        int NOT_MINE = 1002;
        int LIMIT_ONCE = 1003;
    }
    interface RefuseOrderPrice{
        int NOT_FIND = 1001;
        int REFUSE_ONCE_ALREADY = 1002;
        int REFUSE_ALREADY = 1003;
    }
}
