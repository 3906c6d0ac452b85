/*
 * Stores one bank card: saveMyBank writes a Gson string of the card to KVBank on a new thread,
 * getMyBank parses that string back, and removeMyBank clears it. The save runs asynchronously, so
 * a read made right after it may still return the previous card.
 */
package com.brimerio.ghy.vhc.engine;

import android.content.Context;
import android.text.TextUtils;

import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVBank;
import com.brimerio.ghy.vhc.entity.BankCardInfo;

public class MyBankManager {

    private static MyBankManager mInstance;
    private KVBank kvBank;

    private MyBankManager(Context context) {
        this.kvBank = new KVBank(context);
    }

    /**
     * Built once under the class lock; after the first call, the context passed in is ignored.
     */
    public static synchronized MyBankManager getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new MyBankManager(context);
        }

        return mInstance;
    }

    /**
     * 保存我的银行卡信息
     * @param card 银行卡信息
     */
    public void saveMyBank(final BankCardInfo card)
    {
        new Thread() {
            @Override
            public void run() {
                kvBank.saveBank(GsonUtils.createGsonString(card));
            }
        }.start();
    }

    /**
     * 获取银行卡信息
     * @return 我的银行卡信息
     */
    public BankCardInfo getMyBank()
    {
        String bank = this.kvBank.getBank();

        if(!TextUtils.isEmpty(bank)){
            return GsonUtils.fromJson(bank, BankCardInfo.class);
        }

        return null;
    }


    public void removeMyBank()
    {
        this.kvBank.removeBank();
    }
}
