package com.brimerio.ghy.vhc.common.util;

import android.os.CountDownTimer;

/**
 * 描述：获取短信验证码按钮的倒计时，子类在 onTick 里显示剩余秒数、在 onFinish 里恢复按钮
 */
public abstract class TimerUtil extends CountDownTimer {

    /**
     * @param millisInFuture    倒计时总时长（毫秒），例如 60000
     * @param countDownInterval 每次 onTick 的间隔（毫秒），例如 1000
     */
    public TimerUtil(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
