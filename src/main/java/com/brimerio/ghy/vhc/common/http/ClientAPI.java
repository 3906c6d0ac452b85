/*
 * Builds and sends the app's server calls. Most endpoint methods check the network first. With no
 * connection they report a failure to the callback; otherwise they stamp a methodIdentifier into
 * the parameter map and pass it to the inherited requestServer with one of the fixed host URLs
 * built from SERVER_ROOT. Calls routed through requestServerByType with no recognised host type
 * and no File values take an encrypted path instead. That path uses the token stored in
 * SharedPreferences to derive a key, serializes the method and parameters to JSON, AES-encrypts,
 * hashes and signs the result, and sends it to the en host. When no token is stored, or the server
 * answers code 9003 or 9004, the nested callback classes fetch a new token, store it and resend
 * the original parameters, with flags limiting how often that can repeat.
 */
package com.brimerio.ghy.vhc.common.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.L;
import com.brimerio.ghy.vhc.common.util.MD5Util;
import com.brimerio.ghy.vhc.common.util.StringUtils;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.MyUser;
import com.brimerio.ghy.vhc.safe.AES;
import com.brimerio.ghy.vhc.safe.ApiParam;
import com.brimerio.ghy.vhc.safe.HashUtils;
import com.brimerio.ghy.vhc.safe.IntefBlur;
import com.brimerio.ghy.vhc.safe.SHA1;

import java.io.File;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * All members of ClientAPI itself are static, and the constructor is private. The methods share
 * only the host constants, which are fixed at class load, and the single token kept in the private
 * preferences file.
 */
public class ClientAPI extends ClientAPIAbstract {
	//正式版
	public static final String SERVER_VERSION = "正式版";

	// 服务器根路径
	public static final String SERVER_ROOT = System.getProperty("vhc.server.root", "https://www.api-host.example");

	/**
	 * Each service host is SERVER_ROOT + this path + one API name; for example API_HOST ends in
	 * /gsh-server-http/apim.
	 */
	public static final String SERVER_URL = "/gsh-server-http/";
	// API名称
	public static final String APIM = "apim";
	/**
	 * BASE and BATCH are the type values that requestServerByType matches to pick BASE_HOST and
	 * BATCH_HOST.
	 */
	public static final String BASE = "base";
	/**
	 * EN names the host used for encrypted business calls and for the getToken requests made
	 * during token refresh.
	 */
	public static final String EN = "en";
	public static final String BATCH = "batch";
	private static final String TOKEN = "token";
	/**
	 * API_HOST receives the plain methodIdentifier requests from almost every endpoint method.
	 * EN_HOST receives encrypted bodies and token requests. BASE_HOST and BATCH_HOST are reached
	 * only through requestServerByType's type argument.
	 */
	private static final String API_HOST = SERVER_ROOT + SERVER_URL + APIM;
	private static final String EN_HOST = SERVER_ROOT + SERVER_URL + EN;
	private static final String BASE_HOST = SERVER_ROOT + SERVER_URL + BASE;
	private static final String BATCH_HOST = SERVER_ROOT + SERVER_URL + BATCH;
	/**
	 * Preview page root; getBannerLink adds the pageId query parameter to it.
	 */
	public static final String BANNER_LINK = SERVER_ROOT
			+ "/crm/cm/board/preview.action";
	public static final String PIC_EWM = "/remoting/static/images/erwm/ytyewm.jpg";
	/**
	 * Absolute URL formed from the root plus the PIC_EWM path above.
	 */
	public static final String PIC_YTY_EWM = SERVER_ROOT + PIC_EWM;// 首页二维码图片
	public static final String PIC_GET = "/filestorage/";
	/**
	 * Upload path; PIC_UPLOAD_HOST below is the full URL that both uploadFile overloads post to.
	 */
	public static final String PIC_UPLOAD = "/remoting/file/upload4mobile";
	public static final String PIC_UPLOAD_HOST = SERVER_ROOT + PIC_UPLOAD;// 图片上传

	// 银行Icon地址
	public static final String RES_BANK_ICON = "/";
	/**
	 * Root plus /filestorage/, used as the base for image download URLs.
	 */
	public static final String URL_IMG_DOWN = SERVER_ROOT + PIC_GET;// 图片获取路径
	/**
	 * With RES_BANK_ICON set to "/", this is simply SERVER_ROOT followed by a slash.
	 */
	public static final String URL_BANK_ICON_DOWN = SERVER_ROOT
			+ RES_BANK_ICON;

	// 存放登录认证的Token
	private static final String APP_SHARED_PREFERENCES = "smt_share";
	// 是否开启过滤参数配置
	public static final boolean SBD = false;
	private static final String TAG = "ClientAPI";

	/**
	 * pageId is a long, so it needs no URL encoding; for example pageId 42 yields BANNER_LINK +
	 * "?pageId=42".
	 */
	public static String getBannerLink(long pageId) {
		return BANNER_LINK + "?pageId=" + pageId;
	}

	/**
	 * Overwrites the one stored token. commit() writes synchronously, so a getCurrentToken right
	 * afterwards, as in RequestTokenAndRepost's handler, sees the new value. Storing "" is how
	 * BusinessRequestCallback clears a rejected token, which makes the next requestServerByType
	 * call fetch a new one first.
	 */
	public static void setCurrentToken(Context c, String token) {
		SharedPreferences sharedPreferences = c.getSharedPreferences(
				APP_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// 用putString的方法保存数据
		editor.putString(TOKEN, token);
		// 提交当前数据
		editor.commit();
	}

	/**
	 * When nothing is stored this returns the default empty string, which callers test with
	 * TextUtils.isEmpty to decide whether a token must be fetched.
	 */
	public static String getCurrentToken(Context c) {
		SharedPreferences sharedPreferences = c.getSharedPreferences(
				APP_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		// 使用getString方法获得value,第二个参数为缺省值
		return sharedPreferences.getString(TOKEN, "");
	}

	/**
	 * Blocks instantiation; the class is used only through its static methods and its nested
	 * callback classes.
	 */
	private ClientAPI() {

	}

	/**
	 * 版本检查
	 * 
	 * @param context
	 * @param callback
	 */
	public static void checkVersion(Context context,
			MyHttpRequestCallback callback) {

		// A result of 0 is treated as no connection. In that case onFailure and then onFinish are
		// called without onStart, and nothing is sent; most endpoint methods below repeat this
		// pattern.
		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {
			// Builds a new map here, so unlike the endpoints that take par, the caller's data is
			// not modified.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("type", 4);
			params.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"versionService.getVersion");
			ClientAPI.requestServer(context, API_HOST, params, callback);
		}
	}

	/**
	 * 登录
	 * 
	 * @param callback
	 */
	public static void login(Context context, String user_name,
							 String password, MyHttpRequestCallback callback) {

		// Goes straight to API_HOST with plain parameters rather than through handlerMsgTo, so no
		// stored token is needed for this call.
		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			Map<String, Object> params = new HashMap<String, Object>();
			params.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"AppService.login");
			// The user name is sent under the mobile key, and the password as passed in.
			params.put(SBD ? "mobile" : "mobile", user_name);
			params.put(SBD ? "password" : "password", password);
			ClientAPI.requestServer(context, API_HOST, params, callback);
		}
	}

	/**
	 * 车牌号验证
	 * 
	 * @param callback
	 */
	public static void valMobilePlate(Context context, String plate,
									  MyHttpRequestCallback callback) {
		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"UserService.validateMobilePlate");
			// The plate string is sent under the regId key.
			params.put(SBD ? "regId" : "regId", plate);

			ClientAPI.requestServer(context, API_HOST, params, callback);
		}
	}

	/**
	 * Passes the whole raw response string, not el, to onSuccess in both branches.
	 * BusinessRequestCallback calls this only after a reply with flag true and code 200.
	 */
	public static void handlerMsgBusiness(MyHttpRequestCallback callback,
                                          String el, String result) {
		if (TextUtils.isEmpty(el)) {
			callback.onSuccess(result);
		} else {
			callback.onSuccess(result);
		}

	}

	/**
	 * 加密业务方法*
	 */
	public static String getEncryptBusinessUrl(Map<String, String> params) {
		// Starts from EN_HOST, joins the first entry with ? and the rest with &, and URL-encodes
		// each value but not the names. Entries appear in the map's own iteration order.
		// URLEncoder.encode throws NullPointerException on a null value. Example: a map holding
		// only TO="a b" yields EN_HOST?TO=a+b.
		String entryUrl = EN_HOST;

		int cnt = 0;
		for (Map.Entry<String, String> entity : params.entrySet()) {
			String name = entity.getKey();
			String param = entity.getValue();
			if (cnt == 0) {
				entryUrl += "?" + name + "=" + URLEncoder.encode(param);
			} else
				entryUrl += "&" + name + "=" + URLEncoder.encode(param);
			cnt++;
		}
		// URLEncoder has already turned spaces inside values into +, so this only rewrites spaces
		// left in names or in the host string.
		return entryUrl.replaceAll(" ", "%20");
	}

	/**
	 * Encrypts and signs one business call. The key comes from the token and user_id, and the body
	 * comes from par minus its methodIdentifier. The request goes to EN_HOST with a
	 * BusinessRequestCallback that can trigger a token refresh. isAgain decides whether an
	 * encryption failure or a 9003/9004 reply may start one refresh-and-resend.
	 */
	public static void handlerMsgTo(final Context context, final int user_id,
                                    LinkedHashMap<String, Object> par, MyHttpRequestCallback callback,
                                    String token, boolean isAgain) {

		// An empty token returns here without calling any method of callback.
		if (TextUtils.isEmpty(token)) {
			return;
		}
		// Millisecond epoch time as a decimal string. The same value is both signed below and sent
		// as TI, so both uses must come from this one variable.
		String timestamp = Long.toString(new Date().getTime());

		String key = null;// 在不能生成秘钥的情况下
		// If IntefBlur.decode throws, the stack trace is printed and key stays null for the
		// encryption step.
		try {
			key = new IntefBlur().decode(token, user_id);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		ApiParam param = new ApiParam();
		param.setMethod((String) par.get("methodIdentifier"));
		// par itself stays unmodified with methodIdentifier inside, because the resend paths pass
		// par back into this method. Example: {methodIdentifier=x.y, id=5} becomes method x.y with
		// params {id=5}.
		LinkedHashMap<String, Object> body = new LinkedHashMap<String, Object>(par);// 重发时仍需原参数里的方法名
		body.remove("methodIdentifier");// 既然代表method获取了那么接口就不需要了
		param.setParams(body);
		// A par without a methodIdentifier entry stops here; nothing is sent and no callback
		// method is called.
		if (StringUtils.isEmpty(param.getMethod())) {
			return;
		}
		// The plaintext is the JSON of ApiParam, holding the method and the remaining parameters.
		String par_json = GsonUtils.toJson(param);
		String sd = null;
		try {
			sd = AES.encrypt(par_json, key);
		} catch (Exception e) {
			e.printStackTrace();
			// With isAgain true, an encryption failure starts RequestTokenAndRepost, which fetches
			// a new token and resends par once with isAgain false. With isAgain false the method
			// just returns, and the callback hears nothing.
			if (isAgain) {
				// 重新获取token后再发送请求
				new RequestTokenAndRepost(context, user_id, par, callback);
			}
			return;
		}
		// The MD5 of the ciphertext is sent as L and is also part of the signed string.
		String sd_md5 = MD5Util.getMD5Str(sd);

		// The signature input is the ciphertext, its MD5 and the timestamp joined in that order
		// with no separators; reordering them or adding separators changes the signature.
		String sign = SHA1.sign(sd
				+ sd_md5 + timestamp, "", "UTF-8");

		// TO, SI, L and TI travel in the query string via getEncryptBusinessUrl, while the
		// ciphertext alone goes in the body map as SD.
		Map builderMap = HashUtils.getMap("TO", token, "SI", sign, "L", sd_md5,
				"TI", timestamp);

		Map bodyMap = HashUtils.getMap("SD", sd);
		L.i("加密之后="+bodyMap.get("SD").toString());
		String url = getEncryptBusinessUrl(builderMap);
		// The callback keeps the original par and user_id so it can resend the same call after a
		// token refresh.
		BusinessRequestCallback businessCallback = new BusinessRequestCallback(context, user_id, par, callback);
		// Copying isAgain into canRepost limits refreshes to one. A first attempt may refresh
		// once, and the resend it triggers runs with canRepost false.
		businessCallback.canRepost = isAgain;
		ClientAPI.requestEncryptServer(context, url, bodyMap,
                businessCallback,
				key);
	}

	/**
	 * Same as handlerMsgTo with isAgain false, so neither an encryption failure nor a 9003/9004
	 * reply triggers another token fetch. RequestTokenAndRepost's handler uses it for its single
	 * resend.
	 */
	public static void handlerMsgToNoReSendPost(final Context context,
                                                final int user_id, LinkedHashMap<String, Object> par,
                                                MyHttpRequestCallback callback, String token) {
		handlerMsgTo(context, user_id, par, callback, token, false);
	}

	/**
	 * 根据后台类型判断，请求的地址
	 * 
	 * @param context
	 * @param params
	 * @param callback
	 * @param type
	 */
	public static synchronized void requestServerByType(Context context,
                                                        Map<String, Object> params, MyHttpRequestCallback callback,
                                                        String type) {
		// onStart fires here, before the network check. The no-network branch then calls onFinish
		// before onFailure, the reverse of the endpoint methods. A null context skips onFailure
		// entirely.
		if (callback != null) {
			callback.onStart();
		}
		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			if (callback != null) {
				callback.onFinish();
				if (context != null)
					callback.onFailure(0, context.getString(R.string.wifi_no));
			}
			return;

		} else {

			// BATCH, APIM and BASE each pick a host and send plain parameters. Any other value,
			// including the null used by requestAPIServer, falls through to the encrypted branch
			// unless the map holds a File.
			if (BATCH.equals(type)) {
				ClientAPI.requestServer(context, BATCH_HOST, params, callback);
			} else if (APIM.equals(type)) {
				ClientAPI.requestServer(context, API_HOST, params, callback);
			} else if (BASE.equals(type)) {
				ClientAPI.requestServer(context, BASE_HOST, params, callback);
			} else {
				// Maps with any File value go plain to API_HOST; all others are encrypted.
				if (isEncrypt(params)) {
					String token = getCurrentToken(context);
					// user_id stays 0 when no user is stored in MyUserManager. It is still used
					// both to derive the key and in the getToken request.
					int user_id = 0;
					MyUser user = MyUserManager.getInstance(context).getUser();
					if (user != null) {
						user_id = user.getUserInfo().getUserId();
					}
					// With a stored token the call is encrypted at once with isAgain true, so one
					// refresh is allowed on encryption failure or a 9003/9004 reply.
					if (!TextUtils.isEmpty(token)) {
						handlerMsgTo(context, user_id,
								new LinkedHashMap<String, Object>(params), callback, token, true);
					} else {
						// 重新调用刷新Token再执行并提交请求
						Map<String, Object> par = HashUtils.getMap("method",
								"AppSecurityService.getToken", "params",
								HashUtils.getMap("user_id", user_id));
						// With no stored token, the getToken request is sent first to EN_HOST as
						// JSON in SD without encryption. ToRequestCallback then stores the
						// returned token and runs handlerMsgTo on a LinkedHashMap copy of params,
						// which keeps the original iteration order.
						ClientAPI.requestServer(
								context,
								EN_HOST,
								HashUtils.getMap("SD", GsonUtils.toJson(par)),
								new ToRequestCallback(context,
										new LinkedHashMap<String, Object>(params), callback,
                                        user_id));
					}
				} else {
					ClientAPI.requestServer(context, API_HOST, params, callback);
				}

			}
		}
	}

	/**
	 * 跟据请求方法判断请求结果是否需加密 可是请求参数中含有File的返回false 否则为true
	 * 
	 * @param params
	 * @return
	 */
	private static boolean isEncrypt(Map<String, Object> params) {
		// Checks every value and returns false at the first File. An empty map returns true and
		// therefore takes the encrypted path.
		Iterator<Map.Entry<String, Object>> entries = params.entrySet()
				.iterator();
		while (entries.hasNext()) {
			Map.Entry<String, Object> entry = entries.next();
			if (entry.getValue() instanceof File) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Passing a null type makes every map without a File value take the encrypted path in
	 * requestServerByType.
	 */
	public static synchronized void requestAPIServer(Context context,
			Map<String, Object> params, MyHttpRequestCallback callback) {
		requestServerByType(context, params, callback, null);
	}

	/**
	 * 注册账号手机号验证
	 * 
	 * @param callback
	 */
	public static void registerPhoneCheck(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			// par is the caller's map and is changed in place. methodIdentifier is added or
			// overwritten, so a map reused for another call already carries it; the same holds for
			// each endpoint below that takes par.
			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"userService.isRegisted");

			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/**
	 * 校验车牌号是否可以注册
	 * 
	 * @param callback
	 */
	public static void registerCheck(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"userService.validateCarNo");

			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/**
	 * 注册获取验证码
	 * 
	 * @param callback
	 */
	public static void sendRegistSmsCode(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"userService.sendRegisterCode");

			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/**
	 * 注册时候的验证码验证
	 */
	public static void registerCheckCode(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"userService.validateRegisterCode");

			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/** 注册添加车牌号 */
	public static void registerCar(Context context, Map<String, Object> par,
			MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"userService.carRegister");

			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/**
	 * 注册账号
	 * 
	 * @param callback
	 */
	public static void register(Context context, Map<String, Object> par,
			MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"userService.register");

			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/**
	 * 升级账号
	 * 
	 * @param callback
	 */
	public static void accountUP(Context context, Map<String, Object> par,
			MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"userService.userUpgrade");

			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/**
	 * 修改密码
	 * 
	 * @param callback
	 */
	public static void modPassword(Context context, Map<String, Object> par,
			MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"userService.resetPassword");

			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/** 发送短信验证码 */
	public static void sendSmsCode(Context context, Map<String, Object> par,
			MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"userService.sendSmsCode");
			
				// type is always set to FindPassword, replacing any type the caller put in par.
				par.put(SBD ? "type" : "type", "FindPassword");
			

			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/** 验证短信验证码 */
	public static void validateSmsCode(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"userService.validateSmsCode");
			// As in sendSmsCode, any caller-supplied type is overwritten with FindPassword before
			// sending.
			par.put(SBD ? "type" : "type", "FindPassword");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/** 验证注册短信验证码 */
	public static void validateRegisterCode(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			// Sends the same method identifier as registerCheckCode, to the same host.
			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"userService.validateRegisterCode");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/** 推送Id到服务器 */
	public static void sendPushId(Context context, Map<String, Object> par,
			MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"jPushService.bindPush");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/** 获取信息 */
	public static void getMessage(Context context, Map<String, Object> par,
			MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"messageService.getNewMessage");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/** 获取信息列表 */
	public static void getListMsg(Context context, Map<String, Object> par,
			MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"messageService.getMessageList");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/** 搜索订单货源 */
	public static void researchGoods(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"orderService.searchOrderGoods");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/** 获取订单是否已达最大报价 */
	public static void getMaxMan(Context context, Map<String, Object> par,
			MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"orderService.getOrderIsMaxQuote");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/** 获取推送详情订单 */
	public static void getPushOrderMsg(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"orderService.getPushOrderDetail");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/** 获取订单详情 */
	public static void getOrderMsg(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"orderService.getNearOrderDetail");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/**
	 * Uses the same detail method name as getOrderMsg, but under the AppService prefix.
	 */
	public static void getNearOrder(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"AppService.getNearOrderDetail");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/** 拒接订单 */
	public static void refuseOrder(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"orderService.denyPushOrder");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/** 接受订单 */
	public static void acceptOrder(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"orderService.quotePushOrder");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/** 一口价接受订单 */
	public static void acceptOnceOrder(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"orderService.onePriceQuote");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/** 取消报价 */
	public static void cancelOrderPrice(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"orderService.cancelOrderQuote");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/** 获取报价排名 */
	public static void getPriceRank(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"orderService.getOrderQuoteRanking");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/** 修改订单 */
	public static void ModOrder(Context context, Map<String, Object> par,
			MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"orderService.updateOrder");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/** 获取电子回单图片 */
	public static void GetOrderElecBackPicId(Context context,
                                             Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"orderService.getOrderReceiptPics");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/** 获取账户信息 */
	public static void GetAccountInfo(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"VhcFnService.getVhcAccountInfo");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/** 获取三协议 */
	public static void GetThreeProtocol(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"PrcTransportService.viewTplWithOrderId");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/** 获取三协议 PrcTransportService.getVhcContract */
	public static void GetPreThreeProtocol(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"PrcTransportService.getVhcContract");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/** 获取在途照片 */
	public static void GetOrderPhotoPicId(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"orderService.getOrderRunPic");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/** 上传电子回执到服务器 */
	public static void SendOrderElecBack(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"orderService.upLoadOrderReceiptPic");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/** 获取电子回单guid appService.getReceiptUUID */
	public static void getOrderElecBackGuid(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"appService.getReceiptUUID");
			// This is the only endpoint here that calls the requestServer overload taking a fifth
			// argument, "get".
			ClientAPI.requestServer(context, API_HOST, par, callback, "get");
		}
	}

	/** 删除电子回单 */
	public static void DelOrderElecBack(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"orderService.delOrderReceiptPic");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/** 修改电子回单 */
	public static void ModOrderElecBack(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"orderService.updateOrderReceiptPic");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}
	}

	/**
	 * 上传文件
	 * 
	 * @param context
	 * @param file
	 * @param callback
	 */
	public static void uploadFile(Context context, File file,
			MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {
			// The file goes into a new map under filedata and is posted to PIC_UPLOAD_HOST through
			// uploadFileAPI rather than requestServer.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("filedata", file);
			ClientAPI.uploadFileAPI(context, PIC_UPLOAD_HOST, params, callback);
		}

	}

	/**
	 * 上传其他文件
	 * 
	 * @param context
	 * @param file
	 * @param params
	 * @param callback
	 */
	public static void uploadFile(Context context, File file,
			Map<String, Object> params, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {
			// Puts the file into the caller's own map under filedata, replacing any existing
			// entry, so the other params travel with the upload.
			params.put("filedata", file);
			ClientAPI.uploadFileAPI(context, PIC_UPLOAD_HOST, params, callback);
		}

	}

	/**
	 * 向旧手机 发送验证码
	 */
	public static void sendMOldSmsCode(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {
			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"userService.changeMobile_sendVerify");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}

	}

	/**
	 * 验证旧手机验证码
	 */
	public static void validateMOldSmsCode(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {
			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"userService.changeMobile_checkVerify");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}

	}

	/**
	 * 向新手机发送验证码
	 */
	public static void sendMNewSmsCode(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {
			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"userService.changeMobile_newVerify");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}

	}

	/**
	 * 修改货主账信息电话
	 */
	public static void modOwnerPhone(Context context, Map<String, Object> par,
			MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {
			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"userService.changeMobile");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}

	}

	/** 向旧手机 发送验证码 */
	public static void sendDriverOldSmsCode(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {
			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"userService.changeDriverMobile_sendVerify");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}

	}

	/** 验证旧手机验证码 */
	public static void validateDriverOldSmsCode(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {
			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"userService.changeDriverMobile_checkVerify");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}

	}

	/** 发送新验证 */
	public static void sendDriverNewSmsCode(Context context,
			Map<String, Object> par, MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {
			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"userService.changeDriverMobile_newVerify");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}

	}

	/** 修改驾驶员信息电话 */
	public static void modDriverPhone(Context context, Map<String, Object> par,
			MyHttpRequestCallback callback) {

		int flagint = DeviceUtils.checkNetworkConnection(context);
		if (flagint == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {
			par.put(SBD ? "methodIdentifier" : "methodIdentifier",
					"userService.changeDriverMobile");
			ClientAPI.requestServer(context, API_HOST, par, callback);
		}

	}

	/**
	 * Returns the bare root, without SERVER_URL or any API name.
	 */
	public static String getBaseUrl() {
		return SERVER_ROOT;
	}

	/**
	 * Handles the reply to a getToken request. On flag true with code 200 it stores data as the
	 * new token and sends the saved parMap through handlerMsgTo. Any other reply is given to the
	 * wrapped callback via onSuccess, and a failure via onFailure, each followed by onFinish.
	 */
	public static class ToRequestCallback implements MyHttpRequestCallback {

		private ClientAPI.MyHttpRequestCallback callback;
		private LinkedHashMap<String, Object> parMap;
		private int user_id;
		private Context context;
		/**
		 * Becomes handlerMsgTo's isAgain. BusinessRequestCallback sets it false before its own
		 * refresh, so a second 9003/9004 after the resend does not start another one.
		 */
		private boolean isAgain = true;// 收到Token失效后是否还可再重发

		public ToRequestCallback(Context context,
                                 LinkedHashMap<String, Object> par, MyHttpRequestCallback callback,
                                 int user_id) {
			this.user_id = user_id;
			this.callback = callback;
			this.parMap = par;
			this.context = context;
		}

		@Override
		public void onStart() {

		}

		/**
		 * The wrapped callback is never null-checked in the success branch because handlerMsgTo
		 * carries it on unchanged.
		 */
		@Override
		public void onSuccess(String result) {
			BaseResponse base = new BaseResponse(result);
			// Both flag and code must match. For example, flag true with code 9003 reaches the
			// caller as a normal onSuccess result and is not retried here.
			if (base.getFlag() && base.getCode() == 200) {
				// The token is saved before resending, so later requestServerByType calls reuse it
				// instead of fetching again.
				setCurrentToken(context, base.getData());
				handlerMsgTo(context, user_id, parMap, callback,
						base.getData(), isAgain);
			} else if (callback != null) {
				callback.onSuccess(result);
				callback.onFinish();
			}
		}

		@Override
		public void onFailure(int errorCode, String strMsg) {
			if (callback != null) {
				callback.onFailure(errorCode, strMsg);
				callback.onFinish();
			}

		}

		/**
		 * Left empty. The wrapped callback's onFinish is called from the error branches above, or
		 * later by the BusinessRequestCallback of the resent request.
		 */
		@Override
		public void onFinish() {

		}
	}

	// 重新获取token后再发送一次请求
	public static class RequestTokenAndRepost {

		private LinkedHashMap<String, Object> parMap;
		private Context context;
		private ClientAPI.MyHttpRequestCallback callback;
		private String data;
		private int user_id;

		/**
		 * Construction itself sends the getToken request; the token is stored and par resent once
		 * the reply arrives through InnerToRequestCallback and innerhandler.
		 */
		public RequestTokenAndRepost(Context context, int user_id,
                                     LinkedHashMap<String, Object> par, MyHttpRequestCallback callback) {
			this.context = context;
			this.user_id = user_id;
			this.parMap = par;
			this.callback = callback;
			// This local TOKEN shadows the class's preference key. It holds the getToken JSON with
			// user_id spliced in, so user 7 gives params {"user_id":7}.
			String TOKEN = "{\"method\":\"AppSecurityService.getToken\",\"params\":{\"user_id\":"
					+ user_id + "}}";
			ClientAPI.requestServer(context, EN_HOST,
					HashUtils.getMap("SD", TOKEN),
					new  InnerToRequestCallback(context, par, callback,
                            user_id));
		}

		/**
		 * On a flag-true, code-200 reply it stores the token and posts to innerhandler. Any other
		 * reply or failure is not passed on to the wrapped callback.
		 */
		public class  InnerToRequestCallback implements MyHttpRequestCallback {

			private ClientAPI.MyHttpRequestCallback callback;
			private LinkedHashMap<String, Object> parMap;
			private int user_id;
			private Context context;

			public  InnerToRequestCallback(Context context,
                                           LinkedHashMap<String, Object> par,
                                           MyHttpRequestCallback callback, int user_id) {
				this.user_id = user_id;
				this.callback = callback;
				this.parMap = par;
				this.context = context;
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String result) {
				BaseResponse base = new BaseResponse(result);
				if (base.getFlag() && base.getCode() == 200) {
					setCurrentToken(context, base.getData());
					// Posting through innerhandler, rather than calling handlerMsgToNoReSendPost
					// directly, runs the resend on the looper of the thread that built
					// RequestTokenAndRepost.
					innerhandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onFailure(int errorCode, String strMsg) {
			}

			@Override
			public void onFinish() {

			}
		}

		/**
		 * Handler() with no Looper argument binds to the constructing thread's Looper and throws
		 * if that thread has none. RequestTokenAndRepost must therefore be created on a thread
		 * with a Looper.
		 */
		private Handler innerhandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// 用新Token重新发送请求，不再重试
				String token = getCurrentToken(context);
				// The resend passes isAgain false, so a second failure cannot start another
				// refresh.
				handlerMsgToNoReSendPost(context, user_id, parMap, callback, token);
			}

		};
	}

	/**
	 * 业务处理
	 */
	public static class BusinessRequestCallback implements MyHttpRequestCallback {

		private MyHttpRequestCallback callback;
		private Context context = null;
		/**
		 * Set false once a refresh begins, so this callback's onFinish skips the wrapped onFinish;
		 * the resend's callbacks finish the request instead.
		 */
		private boolean isTokenEffective = true;// 是否有有效Token
		private LinkedHashMap<String, Object> parMap;
		private int user_id;
		/**
		 * Assigned by handlerMsgTo from isAgain. It decides whether a 9003/9004 reply may start a
		 * refresh.
		 */
		private boolean canRepost = true;// Token失效时是否可重新获取Token再请求

		public BusinessRequestCallback(Context context, int user_id,
									   LinkedHashMap<String, Object> par, MyHttpRequestCallback callback) {
			this.callback = callback;
			this.context = context;
			this.user_id = user_id;
			this.parMap = par;
		}

		@Override
		public void onSuccess(String result) {
			BaseResponse baseResponse = new BaseResponse(result);
			if (baseResponse.getFlag()) {// 请求成功
				// A reply with flag true but a code other than 200 calls nothing on the wrapped
				// callback.
				if (baseResponse.getCode() == 200) {
					handlerMsgBusiness(callback, baseResponse.getData(), result);
				}

			} else {// 请求失败
				// A refresh starts only on 9003 or 9004 with canRepost true. Example: the first
				// attempt gets 9004, a token is fetched, and the resend runs with canRepost false.
				// If the resend also gets 9004, the caller receives it through onSuccess.
				if (canRepost && (baseResponse.getCode() == 9003
						|| baseResponse.getCode() == 9004)) {// 无用户或Token失效：那么需要重新获取Token再进行自动请求一次
					// Clearing the token first means that if the refresh itself fails, the next
					// requestServerByType call begins by requesting a token.
					setCurrentToken(context, "");
					String TOKEN = "{\"method\":\"AppSecurityService.getToken\",\"params\":{\"user_id\":"
							+ user_id + "}}";
					ToRequestCallback tokenCallback = new ToRequestCallback(
							context, parMap, callback, user_id);
					// Turning isAgain off makes the resent call's BusinessRequestCallback run with
					// canRepost false.
					tokenCallback.isAgain = false;
					ClientAPI.requestServer(context, EN_HOST, HashUtils
							.getMap("SD", TOKEN), tokenCallback);
					isTokenEffective = false;
				} else {
					if (callback != null) {
						callback.onSuccess(result);
					}
				}
			}

		}


		@Override
		public void onFailure(int errorCode, String strMsg) {
			// Unlike ToRequestCallback, there is no null check here or in onFinish and onStart, so
			// a null callback must not reach this class.
			callback.onFailure(errorCode, strMsg);
		}

		@Override
		public void onFinish() {
			// Stays silent after a refresh was started, because the resend's own callback chain
			// calls the wrapped onFinish.
			if (isTokenEffective) {
				callback.onFinish();
			}
		}

		@Override
		public void onStart() {
			// Forwards onStart to the wrapped callback.
			callback.onStart();

		}
	}

}
