/*
 * Caches the signed-in MyUser in memory and mirrors it to KVUsers as JSON. getUser loads the user
 * lazily from storage on first use. Each setter creates an empty MyUser if none is cached, changes
 * it, then saves the whole object on a background thread.
 */
package cn.wl01.car.engine;

import android.content.Context;
import android.text.TextUtils;

import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.util.StringUtil;
import cn.wl01.car.db.sharedpreferences.KVUsers;
import cn.wl01.car.entity.CarDriver;
import cn.wl01.car.entity.MyUser;
import cn.wl01.car.entity.UserInfo;

public class MyUserManager {

	private static MyUserManager mInstance;
	private MyUser user;
	private KVUsers kvUser;

	private MyUserManager(Context context) {
		kvUser = new KVUsers(context);
	}

	/** 获取单例对象 */
	public static synchronized MyUserManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MyUserManager(context);
		}
		return mInstance;
	}

	public MyUser getUser() {
		if(user == null){
			user = getMyUser();
		}
		// A user without UserInfo counts as logged out: storage is cleared through logOut and null
		// is returned.
		if (user != null && user.getUserInfo() == null) {
			kvUser.logOut();
			user = null;
		}
		return user;
	}
	
	
	public void exits(){
		// Only acts when a user is already cached in memory; if getUser was never called, storage
		// is left as it is.
		if(user != null){
			kvUser.logOut();
			user = null;
		}
	}

	public void setUserInfo(UserInfo userinfo) {
		if (user == null) {
			user = new MyUser();
		}
		user.setUserInfo(userinfo);
		saveUser();
	}

	public void setLoginUserInfo(UserInfo userinfo) {
		if (user == null) {
			user = new MyUser();
		}
		user.setUserInfo(userinfo);
		user.setcDriver();
		saveUser();
	}

	public void setCarDriver(CarDriver carDriver) {
		// A null driver is ignored and nothing is saved.
		if(carDriver == null) {
			return;
		}
		if (user == null) {
			user = new MyUser();
		}
		user.setcDriver(carDriver);
		saveUser();
	}

	public void setUserName(String name) {
		if (StringUtil.isNull(name)) {
			return;
		}
		if (user == null) {
			user = new MyUser();
		}
		user.getUserInfo().setName(name);
		saveUser();
	}

	public void setVoice(boolean onOff) {
		if (user == null) {
			user = new MyUser();
		}
		user.setVoice(onOff);
		saveUser();
	}

	private void saveUser() {
		// The thread reads the user field when it runs, not when saveUser is called, so a change
		// made in between is included in what gets stored.
		new Thread() {
			public void run() {
				kvUser.saveUser(GsonUtils.createGsonString(user));
			};
		}.start();
	}

	// 当前用户
	private MyUser getMyUser() {
		String jsonUser = kvUser.getUser();
		if (!TextUtils.isEmpty(jsonUser)) {
			return GsonUtils.fromJson(jsonUser, MyUser.class);
		} else {
			return null;
		}
	}
}
