/*
 * Keeps the signed-in user as a MyUser in memory and mirrors it to KVUsers as a Gson string.
 * getUser loads the stored copy on first use. Each setter creates a MyUser when none is cached,
 * changes one part and then calls saveUser, which writes the whole object on a new thread. exits
 * clears both the store and the cached object.
 */
package com.brimerio.ghy.vhc.engine;

import android.content.Context;
import android.text.TextUtils;

import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.StringUtil;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVUsers;
import com.brimerio.ghy.vhc.entity.CarDriver;
import com.brimerio.ghy.vhc.entity.MyUser;
import com.brimerio.ghy.vhc.entity.UserInfo;

public class MyUserManager {


    private static MyUserManager mInstance;
    private KVUsers kvUser;
    private MyUser user;

    private MyUserManager(Context context) {
        this.kvUser = new KVUsers(context);
    }

    public static synchronized MyUserManager getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new MyUserManager(context);
        }

        return mInstance;
    }


    /**
     * Returns the cached user and reads storage only while the cache is empty. A user with no
     * UserInfo counts as logged out: the store is cleared and null is returned, but the object
     * stays in the field.
     */
    public MyUser getUser() {

        if (user == null)
            user = getMyUser();

        if(user != null && user.getUserInfo()== null)
        {
            this.kvUser.logOut();
            return null;
        }

        return user;

    }

    /**
     * 退出登陆
     */
    public void exits() {
        // Acts only when a user is cached; if none was ever loaded, storage is left untouched.
        if (user != null) {
            this.kvUser.logOut();
            user = null;
        }
    }

    /**
     * 设置用户信息
     */
    public void setUserInfo(UserInfo userInfo) {
        if (this.user == null)
            this.user = new MyUser();

        this.user.setUserInfo(userInfo);

        saveUser();
    }

    public void setLoginUserInfo(UserInfo userInfo) {
        if (this.user == null)
            this.user = new MyUser();

        this.user.setUserInfo(userInfo);
        // Unlike setUserInfo, a login also calls the no-argument setcDriver before saving.
        this.user.setcDriver();

        saveUser();
    }

    public void setCarDriver(CarDriver carDriver) {
        // A null driver is ignored rather than saved.
        if (carDriver == null)
            return;

        if (this.user == null)
            this.user = new MyUser();

        this.user.setcDriver(carDriver);

        saveUser();
    }

    /**
     * 设置用户姓名
     */
    public void setUserName(String name) {
        if (StringUtil.isNull(name))
            return;

        if (this.user == null)
            this.user = new MyUser();

        this.user.getUserInfo().setName(name);
        saveUser();
    }

    /**
     * 设置语音开关
     */
    public void setVoice(boolean open) {
        if (this.user == null)
            this.user = new MyUser();

        this.user.setVoice(open);
        saveUser();
    }


    /**
     * 保存用户
     */
    private void saveUser() {
        // The field is read when the thread runs, so it saves whatever user holds at that moment.
        new Thread() {
            @Override
            public void run() {
                kvUser.saveUser(GsonUtils.createGsonString(user));
            }
        }.start();

    }
    /**
     * 获取用户
     */
    private MyUser getMyUser() {
        String userStr = this.kvUser.getUser();
        if (!TextUtils.isEmpty(userStr)) {
            return GsonUtils.fromJson(userStr, MyUser.class);
        }

        return null;
    }

}
