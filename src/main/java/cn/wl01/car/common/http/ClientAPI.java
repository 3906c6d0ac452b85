/*
 * Static client for the freight server. Most named helpers tag a parameter map with a
 * methodIdentifier and send it as plain JSON to API_HOST, while requestServerByType routes by api
 * type and runs an encrypted path for maps with no File values. That path caches a token in
 * SharedPreferences, decodes an AES key from it together with the user id, encrypts the method and
 * parameters, signs them and posts them to EN_HOST, with BusinessRequestCallback reading the
 * reply. When no token is stored, or the server rejects one with code 9003 or 9004, a getToken
 * request goes first and ToRequestCallback stores the new token and replays the business call. If
 * encryption itself fails, RequestTokenAndRepost fetches a token and replays once, with no further
 * retry. Results reach the caller only through the MyHttpRequestCallback it passes, and most
 * public entry points check the network first and fail fast when it reports 0.
 */
package cn.wl01.car.common.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.wl01.car.common.util.DeviceUtils;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.util.MD5Util;
import cn.wl01.car.common.util.StringUtils;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.MyUser;
import cn.wl01.car.safe.AES;
import cn.wl01.car.safe.ApiParam;
import cn.wl01.car.safe.HashUtils;
import cn.wl01.car.safe.IntefBlur;
import cn.wl01.car.safe.SHA1;

import com.brimerio.ghy.vhc.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every member is static and the constructor is private, so the class is used only through its
 * static methods. It hands the maps and URLs it builds to requestServer, requestEncryptServer and
 * uploadFileAPI from ClientAPIAbstract.
 */
public class ClientAPI extends ClientAPIAbstract {

	private static final String TAG = ClientAPI.class.getSimpleName();

	public final static boolean SBD = false;
	/**
	 * Path of the upload endpoint, appended to SERVER_ROOT to form PIC_UPLOAD_HOST.
	 */
	public final static String PIC_UPLOAD = "/remoting/file/upload4mobile";
	/**
	 * Shared prefix: the four hosts below append apim, base, batch or en to SERVER_ROOT plus this
	 * segment.
	 */
	private final static String SERVER_URL = "/gsh-server-http/";
	private final static String SERVER_ROOT = "https://www.freight-server.example";//正式
	/**
	 * Endpoint for plain JSON calls. It is used by the named helpers, by requestServerByType for
	 * APIM, and as the fallback when a map holds a File.
	 */
	private final static String API_HOST = SERVER_ROOT+ SERVER_URL+"apim";
	private final static String BASE_HOST = SERVER_ROOT+ SERVER_URL+"base";
	/**
	 * Base for bank icon files, the root plus the same slash as RES_BANK_ICON.
	 */
	public final static String URL_BANK_ICON_DOWN = SERVER_ROOT + "/";
	/**
	 * Image download URL; the caller appends a file guid after the trailing guid= parameter.
	 */
	public final static String URL_IMG_DOWN = SERVER_ROOT + "/remoting/file/get?guid=";
	public final static String PIC_UPLOAD_HOST = SERVER_ROOT + PIC_UPLOAD;
	public final static String PIC_EWM = "/remoting/static/images/erwm/ytyewm.jpg";
	/**
	 * Full URL of the static image at PIC_EWM.
	 */
	public final static String PIC_YTY_EWM = SERVER_ROOT + PIC_EWM;
	public final static String PIC_GET= "/remoting/file/get?guid=";
	public final static String RES_BANK_ICON = "/";
	private final static String BATCH_HOST = SERVER_ROOT+ SERVER_URL+"batch";
	/**
	 * Endpoint for encrypted business calls and for every getToken request; getEncryptBusinessUrl
	 * builds its query string on it.
	 */
	private final static String EN_HOST = SERVER_ROOT+ SERVER_URL+"en";
	/**
	 * SharedPreferences file holding the cached token that all encrypted calls share.
	 */
	private final static String APP_SHARED_PREFERENCES = "smt_share";
	/**
	 * Same key string as the literal that setCurrentToken and getCurrentToken use.
	 */
	private static final String TOKEN = "token";
	public static final String SERVER_VERSION = "正式版";
	/**
	 * Values for the api_type argument of requestServerByType. Any other value, including null and
	 * EN, falls through to the File check and the encryption path.
	 */
	public static final String APIM = "apim";
	public static final String BASE = "base";
	public static final String BATCH = "batch";
	public static final String EN = "en";

    //保存当前化token
    public static void setCurrentToken(Context context,String token){
        // Writes with commit, which returns only after the value is stored, so a getCurrentToken
        // right after, as in the replay Handler, sees the new token. Storing an empty string is
        // how a rejected token is cleared.
        SharedPreferences sPreferences = context.getSharedPreferences(APP_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("token", token);
        editor.commit();
    }

    //获取当前token
    public static String getCurrentToken(Context context){
        SharedPreferences sPreferences = context.getSharedPreferences(APP_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // Returns an empty string when nothing is stored. requestServerByType treats empty as no
        // token, and handlerMsgTo does nothing with it.
        String token = sPreferences.getString("token", "");
        return  token;
    }
    //防止被实例化
	private ClientAPI() {
	}

	public static void checkVersion(Context context, final MyHttpRequestCallback callback) {
		// A result of 0 counts as no network: the caller gets onFailure with code 0 and the
		// wifi_no text, then onFinish, and no request goes out.
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {
			// A fresh map is built here, so no caller map is touched, and it goes straight to
			// API_HOST with no token lookup or encryption.
			Map<String, Object> parMap = new HashMap<String, Object>();
			parMap.put("type", 4);
			parMap.put("methodIdentifier", "versionService.getVersion");
			requestServer(context, API_HOST, parMap, callback);
		}
	}


	/**
	 * 登录
	 * @param context
	 * @param userName
	 * @param password
	 * @param callback
	 *
	 */
	public static void login(Context context, String userName, String password, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else{
			// The credentials are placed in the map as given and sent to API_HOST without the AES
			// step of the encrypted path.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("methodIdentifier","AppService.login");
			map.put("mobile", userName);
			map.put("password", password);

			requestServer(context, API_HOST, map, callback);
		}
	}

    /**
     * 处理解密后回调业务实体
     */
	public static void handlerMsgBusiness(MyHttpRequestCallback callback,String data,String response){
        // Both branches pass the whole response envelope rather than the data field, so callbacks
        // must parse flag, code and data themselves.
        if(TextUtils.isEmpty(data)) {
            //回调
            callback.onSuccess(response);
        }else{
        	callback.onSuccess(response);
        }
	}

    /**
     * 加密请求路径
     */
    public  static String getEncryptBusinessUrl(Map<String,String> parMap){
        // Starts from the encrypted endpoint. Each entry adds key=value, the first after ? and the
        // rest after &, in the map's iteration order.
        String url = EN_HOST;

        int size = parMap.size();
        int index =0;
        for(Map.Entry<String,String> me:  parMap.entrySet()){
            String key = me.getKey();
            String value = me.getValue();
            if(index==0){
                // URLEncoder.encode(String) uses the platform default charset and turns spaces
                // into +, so the value a b becomes a+b. Keys are not encoded.
                url=url+"?"+key+"="+URLEncoder.encode(value);
            }else{
                url=url+"&"+key+"="+URLEncoder.encode(value);
            }
            index++;

        }
        // Only spaces left unencoded, such as any in keys or the host part, become %20; encoded
        // values no longer hold any. Example: a header map iterating TO=x then SI=y gives
        // EN_HOST?TO=x&SI=y.
        return url.replaceAll(" ", "%20");
    }

	/**
	 * 处理业务,进行加密处理
	 * @param context
	 * @param user_id
	 * @param parMap
	 * @param callback
	 * @param data token，解密后得到AES的key
	 * @param isReport 加密失败时是否重新获取token并再次请求
     */
	public static void handlerMsgTo(final Context context,int user_id,LinkedHashMap<String, Object> parMap,  final MyHttpRequestCallback callback,String data,boolean isReport){
		// Builds and sends one encrypted business call. The token yields the AES key, and the
		// method and parameters become JSON and are AES-encrypted. The ciphertext's MD5, a SHA1
		// signature over ciphertext + MD5 + timestamp, and the token go into the EN_HOST query as
		// L, SI and TO, with the timestamp as TI; the ciphertext goes in the body as SD. The reply
		// goes to a BusinessRequestCallback that keeps the original parMap so it can redo the
		// call. An empty token returns at once, with no request and no callback.
		if(!TextUtils.isEmpty(data)) {
			Date now = new Date();
			// Milliseconds since the epoch as a decimal string. It is sent as TI and is part of
			// the signed text, so the signature ties the body to this moment.
			String timestamp = Long.toString(now.getTime());
			String to = data;
			//字符串解密后的aesKey
			String key=null;
			try {
				// The AES key is recovered from the token together with user_id. If decoding
				// throws, key stays null and is still passed to AES.encrypt below.
				key= new IntefBlur().decode(to,user_id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			//组装请求参数【方法名，参数列表】
			ApiParam p=new ApiParam();
			// methodIdentifier must hold a String because of this cast; it becomes the remote
			// method name.
			p.setMethod((String)parMap.get("methodIdentifier"));
			//删除掉公共请求参数数据
			LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>(parMap);
			params.remove("methodIdentifier");
			p.setParams(params);
			// A missing or empty method ends the call here, with no request and no callback.
			if (p == null || StringUtils.isEmpty(p.getMethod())) {
				return;
			}
			//加密对象转json
			String todata=GsonUtils.toJson(p);

			//AES加密后数据
			String encrypted =null;
			try {
				// If encrypt throws, nothing is sent by this call.
				encrypted= AES.encrypt(todata, key);
			} catch (Exception e) {
				e.printStackTrace();
				// With isReport true, a fresh token is fetched and the request is replayed once
				// through handlerMsgToNoReSendPost, which passes false, so a second encryption
				// failure just returns. With false, the call ends silently.
				if(isReport){
					//重新获取Token，重复请求一次
					new RequestTokenAndRepost(context, user_id, parMap, callback);
				}
				return;
			}
			//加密后数据求取MD5值
			String md5 = MD5Util.getMD5Str(encrypted);
			//sha1签名
			String sign = SHA1.sign(encrypted+md5+timestamp, "","UTF-8");
			//token、签名、MD5和时间戳放入请求路径参数
			Map header= HashUtils.getMap("TO", to,"SI", sign, "L", md5, "TI", timestamp);
			//请求体
			Map body =HashUtils.getMap("SD", encrypted);

			//发起加密请求
			requestEncryptServer(context, getEncryptBusinessUrl(header),body, new BusinessRequestCallback(context, user_id,parMap,callback),key);
		}
	}

	/**
	 * 处理业务，加密失败时不再重新获取token
	 * @param context
	 * @param user_id
	 * @param parMap
     * @param callback
     * @param data
     */
	public static void handlerMsgToNoReSendPost(final Context context,int user_id,LinkedHashMap<String, Object> parMap,  final MyHttpRequestCallback callback,String data){
		// Same as handlerMsgTo with isReport false, so an encryption failure ends without fetching
		// another token. The RequestTokenAndRepost replay uses it to keep to one attempt.
		handlerMsgTo(context,user_id,parMap,callback,data,false);
	}

	/**
	 * 获取token，然后重新发起请求
	 */
	public static class RequestTokenAndRepost {

		 /**
		  * State captured so the Handler can replay the original call once the token arrives.
		  */
		 private Context context;
		private LinkedHashMap<String, Object> parMap;
		private int user_id;
		private MyHttpRequestCallback callback;

		/**
		 * new Handler() binds to the Looper of the thread that builds this object, so that thread
		 * needs a Looper. The replay runs there after InnerToRequestCallback posts message 0.
		 */
		private Handler innerhandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The token is read back from SharedPreferences, where InnerToRequestCallback has
				// just committed it, rather than carried in the message. The message's what value
				// is not checked.
				super.handleMessage(msg);

				//获取本地缓存token
				String token = getCurrentToken(context);

				//业务请求
				handlerMsgToNoReSendPost(context, user_id, parMap, callback, token);
			}
		};

		/**
		 * Literal getToken JSON; for user_id 42 it reads
		 * {"method":"AppSecurityService.getToken","params":{"user_id":42}}.
		 */
		private  String data;

		public RequestTokenAndRepost(Context context,int user_id,LinkedHashMap<String, Object> parMap,  final MyHttpRequestCallback callback) {
			this.context =context;
			this.user_id=user_id;
			this.parMap=parMap;
			this.callback=callback;

			data="{\"method\":\"AppSecurityService.getToken\",\"params\":{\"user_id\":"+user_id+"}}";
			// Constructing the object sends the token request to EN_HOST with the JSON in SD.
			// InnerToRequestCallback is an inner class so that it can reach innerhandler.
			requestServer(context, EN_HOST, HashUtils.getMap("SD",data), new InnerToRequestCallback(context, parMap, callback, user_id));
		}

		/**
		 * 请求token处理业务，获取的token存入SP
		 */
		public class InnerToRequestCallback implements MyHttpRequestCallback{

			private Context context;
			private LinkedHashMap<String, Object> parMap;
			private MyHttpRequestCallback callback;
			private int user_id;


			public InnerToRequestCallback(Context context, LinkedHashMap<String, Object> parMap, MyHttpRequestCallback callback,int user_id) {

				this.user_id =user_id;
				this.callback=callback;
				this.parMap=parMap;
				this.context=context;
			}

			@Override
			public void onStart() {

			}

			/**
			 * Only flag true with code 200 stores data as the token and posts message 0 to the
			 * replay Handler. Any other reply, like onFailure below, does nothing here.
			 */
			@Override
			public void onSuccess(String response) {
				//解密操作
				BaseResponse res=new BaseResponse(response);
				if(res.getFlag()){
					if(res.getCode()==200){
						////保存当前化token
						setCurrentToken(context,res.getData());
						//业务请求
						innerhandler.sendEmptyMessage(0);
					}
				}
			}

			@Override
			public void onFailure(int code, String msg) {

			}

			@Override
			public void onFinish() {

			}
		}
	}

	/**
	 * 业务请求回调分装对象
	 */
	public static class BusinessRequestCallback implements  MyHttpRequestCallback {
		/**
		 * Context, user_id and parMap are kept so that a rejected token can trigger a fresh
		 * getToken and a full rebuild of the same request.
		 */
		private Context context=null;

		private int user_id;
		private LinkedHashMap<String, Object> parMap;

		/**
		 * The caller's callback. Each event is forwarded to it, except that onFinish is held back
		 * once a token retry starts.
		 */
		private MyHttpRequestCallback callback;

		/**
		 * token是否有效
		 */
		private boolean isTokenEffective=true;

		public BusinessRequestCallback(Context context,int user_id,LinkedHashMap<String, Object> parMap, MyHttpRequestCallback callback){
			this.callback=callback;
			this.context=context;
			this.user_id=user_id;
			this.parMap=parMap;
		}


		@Override
		public void onStart() {
			callback.onStart();

		}

		@Override
		public void onSuccess(String response) {
			// 1.flag=true，code=200 正常返回结果
			// 2.flag=false，code=9003,9004 token失效或取值失败
			BaseResponse res = new BaseResponse(response);
			// Flag true with code 200 is a normal result. Flag true with any other code matches no
			// branch, so the caller's onSuccess is not called for it.
			if(res.getFlag()){
				if(res.getCode()==200){
					//处理解密后真正调取的业务
					handlerMsgBusiness(callback,res.getData(), response);
				}
			}else{
				//9003,9004 token问题需要重新获取
				if(res.getCode()==9003||res.getCode()==9004){
					// The stored token is cleared first, so a requestServerByType running
					// meanwhile sees none and fetches its own instead of reusing the rejected one.
					ClientAPI.setCurrentToken(context,"");
					//重新获取token
					String data="{\"method\":\"AppSecurityService.getToken\",\"params\":{\"user_id\":" + user_id + "}}";
					// ToRequestCallback stores the new token and calls handlerMsgTo with isReport
					// true, this same parMap and the caller's callback. The final result therefore
					// reaches the caller through a new BusinessRequestCallback.
					requestServer(context, EN_HOST, HashUtils.getMap("SD",data), new ToRequestCallback(context,parMap, callback, user_id));
					// Marks this exchange as superseded so its onFinish is not forwarded; the
					// replay's own callbacks report the end instead. Example: a 9004 reply leads
					// to getToken, then the replayed call, and only that last exchange forwards
					// onFinish.
					isTokenEffective=false;
				}else{
					//其他错误直接回调
					if(callback!=null){
						// Other failure codes reach the caller as onSuccess with the raw response,
						// so callers must check flag and code themselves.
						callback.onSuccess(response);
					}
				}
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			// Transport failures pass straight through, with no token retry.
			callback.onFailure(code,msg);

		}

		@Override
		public void onFinish() {
			// False only after a 9003 or 9004 reply has started a token retry.
			if(isTokenEffective){
				callback.onFinish();
			}
		}
	}

	/**
	 * 请求token处理业务，获取的token存入SP
	 */
	public static class ToRequestCallback implements MyHttpRequestCallback{

		/**
		 * Holds what handlerMsgTo needs to resend the original request once the token comes back.
		 */
		private Context context;
		private LinkedHashMap<String, Object> parMap;
		private MyHttpRequestCallback callback;
		private int user_id;


		public ToRequestCallback(Context context,LinkedHashMap<String, Object> parMap,MyHttpRequestCallback callback,int user_id) {

			this.user_id =user_id;
			this.callback=callback;
			this.parMap=parMap;
			this.context=context;
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(String response) {
			//解密操作
			BaseResponse res=new BaseResponse(response);
			// Success needs flag true and code 200. data is then the token: it is saved for later
			// calls and used at once as the key source for the replay, with isReport true.
			if(res.getFlag()){
				if(res.getCode()==200){
					////保存当前化token
					setCurrentToken(context,res.getData());
					//业务请求
					handlerMsgTo(context, user_id, parMap, callback,res.getData(),true );
					// Returning here leaves onSuccess and onFinish to the replay's
					// BusinessRequestCallback.
					return;
				}
			}
			//获取token失败直接回调
			callback.onSuccess(response);
			// Any other reply goes to the caller as onSuccess with the raw envelope, then
			// onFinish, which ends the call.
			callback.onFinish();
		}
		/**
		 * Empty data makes handlerMsgTo return at once, so the first call below sends nothing. The
		 * caller then gets onFailure with the original code and message, followed by onFinish.
		 */
		@Override
		public void onFailure(int code, String msg) {
			//获取token失败时以空token调用，不再发起业务请求
			handlerMsgTo(context, user_id, parMap, callback,"",true );
			callback.onFailure(code,msg);
			callback.onFinish();
		}

		@Override
		public void onFinish() {

		}
	}


	/**
	 * Routes one request by api_type. BATCH, APIM and BASE go unencrypted to their hosts. Anything
	 * else, including null from requestAPIServer, is encrypted unless a value is a File, in which
	 * case the map goes plainly to API_HOST.
	 */
	public static synchronized void requestServerByType(Context context,Map<String, Object> parMap, 
			final MyHttpRequestCallback callback,String api_type) {
		// onStart is called here before the network check; the named helpers never call it
		// themselves.
		callback.onStart();
		if (DeviceUtils.checkNetworkConnection(context) == 0) { 
			// On no network this path calls onFinish before onFailure, the reverse of the order in
			// the other entry points.
			callback.onFinish();
			callback.onFailure(0, context.getString(R.string.wifi_no));
		} else {

			//批量命令API请求
			if(BATCH.equals(api_type)){
				requestServer(context, BATCH_HOST, parMap, callback);
			}
			else if (APIM.equals(api_type)) {
                //API请求
                requestServer(context, API_HOST, parMap, callback);
			} else if (BASE.equals(api_type)) {
				//非加密公共请求
                requestServer(context, BASE_HOST, parMap, callback);
            }else if(isEncrypt(parMap)){
                //加密请求
				String token =getCurrentToken(context);

				// user_id stays 0 when MyUserManager has no user; that 0 is then used both in the
				// getToken request and in decoding the key.
				MyUser myuser= MyUserManager.getInstance(context).getUser();
					int user_id=0;
					if(myuser!=null){
						 user_id=myuser.getUserInfo().getUserId();
					}

					//原先没有token，先获取token，再请求
					if(TextUtils.isEmpty(token)){
						//获取token请求
						Map<String, Object> tmp= HashUtils.getMap("method", "AppSecurityService.getToken","params",HashUtils.getMap("user_id", user_id));
						// With no cached token, getToken is sent first, with the same method and
						// user_id as the literal JSON in RequestTokenAndRepost, and
						// ToRequestCallback replays the request. This branch and the next both
						// cast parMap to LinkedHashMap, so any other Map type that reaches
						// encryption throws ClassCastException.
						requestServer(context, EN_HOST, HashUtils.getMap("SD",GsonUtils.toJson(tmp)), new ToRequestCallback(context,(LinkedHashMap<String, Object>) parMap, callback, user_id));

					}else{

						//原先有token
						handlerMsgTo(context, user_id, (LinkedHashMap<String, Object>) parMap, callback,token,true);

					}
			}else{

				 //非加密请求
				 requestServer(context, API_HOST, parMap, callback);
			}
		}
	}
	/**
	 * API请求，参数中不含文件时加密传输
     */
    public static synchronized void requestAPIServer(Context context, Map<String, Object> parMap,
                                                     final MyHttpRequestCallback callback) {
        // Passing null as api_type selects the File check: a map with a File goes plainly to
        // API_HOST, and any other map goes through the token path.
        requestServerByType(context,parMap,callback, null);
    }

	/**
	 * 上传文件
	 *
	 * @param callback
	 */
	public static void uploadFile(Context context, File file, final MyHttpRequestCallback callback) {
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {
			// The File is put under filedata in a fresh map and sent to PIC_UPLOAD_HOST through
			// uploadFileAPI, never through the encryption path.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("filedata", file);
			uploadFileAPI(context, PIC_UPLOAD_HOST, map, callback);
		}
	}

	/**
	 * 上传文件
	 *
	 * @param callback
	 */
	public static void uploadFile(Context context, File file, Map<String, Object> map,
			final MyHttpRequestCallback callback) {
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {
			// Adds filedata to the caller's map in place, replacing any earlier value under that
			// key.
			map.put("filedata", file);
			uploadFileAPI(context, PIC_UPLOAD_HOST, map, callback);
		}
	}

	/**
	 * 获取服务器根地址
	 */
	public static String getBaseUrl() {
		// Returns the root only, without SERVER_URL; join it with paths such as PIC_GET or
		// RES_BANK_ICON.
		return SERVER_ROOT;
	}

    /**
     * 是否AES加密 所有参数不能是file
     * @param parMap
     * @return
     */
    private static boolean isEncrypt(Map<String, Object> parMap){
        //默认所有参数为非文件对象，用于加密，如果文件类型，则非加密传输
        boolean isEncry =true;

        // Every value is scanned. An empty map has no values, so it counts as encryptable.
        for(Map.Entry<String,Object> me:  parMap.entrySet()){
            Object value = me.getValue();
            // Only direct File values count; a File nested inside a collection or another map is
            // not seen.
            if(value instanceof File){
                //如果文件类型，则非加密传输
                isEncry=false;
                break;
            }
        }

        return isEncry;
    }

	/**
	 * 注册手机验证
	 * @param context
	 * @param parMap
	 * @param callback
	 */
	public static void registerPhoneCheck(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			// Like the helpers below, this writes methodIdentifier into the caller's map in place,
			// so reusing one map across helpers keeps only the last identifier. The request goes
			// plainly to API_HOST with no token step.
			parMap.put("methodIdentifier","userService.isRegisted");

			requestServer(context, API_HOST, parMap, callback);
		}
	}

	/**
	 * 验证车牌号
	 * @param context
	 * @param parMap
	 * @param callback
	 */
	public static void registerCheck(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","userService.validateCarNo");

			requestServer(context, API_HOST, parMap, callback);
		}
	}

	/**
	 * 获取注册短信
	 * @param context
	 * @param parMap
	 * @param callback
	 */
	public static void sendRegistSmsCode(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","userService.sendRegisterCode");

			requestServer(context, API_HOST, parMap, callback);
		}
	}

	/**
	 * 注册 验证短信
	 * @param context
	 * @param parMap
	 * @param callback
	 */
	public static void registerCheckCode(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","userService.validateRegisterCode");

			requestServer(context, API_HOST, parMap, callback);
		}
	}

	/**
	 * 进行车辆注册
	 * @param context
	 * @param parMap
	 * @param callback
	 */
	public static void registerCar(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","userService.carRegister");

			requestServer(context, API_HOST, parMap, callback);
		}
	}

	/**
	 * 注册
	 * @param context
	 * @param parMap
	 * @param callback
	 */
	public static void register(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","userService.register");

			requestServer(context, API_HOST, parMap, callback);
		}
	}

	/**
	 * 账户升级
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void accountUP(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","userService.userUpgrade");

			requestServer(context, API_HOST, parMap, callback);
		}
	}
	/**
	 * 修改密码
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void modPassword(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","userService.resetPassword");

			requestServer(context, API_HOST, parMap, callback);
		}
	}
	/**
	 * 获取忘记密码验证码
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void sendSmsCode(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","userService.sendSmsCode");
			// type is set after the identifier and replaces any type the caller put in the map;
			// validateSmsCode does the same.
			parMap.put("type","FindPassword");

			requestServer(context, API_HOST, parMap, callback);
		}
	}

	/**
	 * 验证 忘记密码验证码
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void validateSmsCode(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","userService.validateSmsCode");
			parMap.put("type","FindPassword");

			requestServer(context, API_HOST, parMap, callback);
		}
	}

	/**
	 * 验证 验证码
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void validateRegisterCode(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			// Sends the same methodIdentifier as registerCheckCode, so the two methods build
			// identical requests.
			parMap.put("methodIdentifier","userService.validateRegisterCode");

			requestServer(context, API_HOST, parMap, callback);
		}
	}

	/**
	 * 推送绑定
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void sendPushId(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","jPushService.bindPush");

			requestServer(context, API_HOST, parMap, callback);
		}
	}

	/**
	 * 获取新消息
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void getMessage(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","messageService.getNewMessage");

			requestServer(context, API_HOST, parMap, callback);
		}
	}

	/**
	 * 获取消息列表
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void getListMsg(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","messageService.getMessageList");

			requestServer(context, API_HOST, parMap, callback);
		}
	}

	/**
	 * 查询单子物品
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void researchGoods(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","orderService.searchOrderGoods");

			requestServer(context, API_HOST, parMap, callback);
		}
	}

	/**
	 * 是否是最高价格报价人
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void getMaxMan(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","orderService.getOrderIsMaxQuote");

			requestServer(context, API_HOST, parMap, callback);
		}
	}

	/**
	 * 获取推送订单详情
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void getPushOrderMsg(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","orderService.getPushOrderDetail");

			requestServer(context, API_HOST, parMap, callback);
		}
	}

	/**
	 * 获取周边订单详情
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void getOrderMsg(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","orderService.getNearOrderDetail");

			requestServer(context, API_HOST, parMap, callback);
		}
	}

	/**
	 * 获取周边运单
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void getNearOrder(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			// Differs from getOrderMsg only in the service prefix of the identifier.
			parMap.put("methodIdentifier","AppService.getNearOrderDetail");

			requestServer(context, API_HOST, parMap, callback);
		}
	}

	/**
	 * 拒绝单子
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void refuseOrder(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","orderService.denyPushOrder");

			requestServer(context, API_HOST, parMap, callback);
		}
	}

	/**
	 * 接受单子
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void acceptOrder(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","orderService.quotePushOrder");

			requestServer(context, API_HOST, parMap, callback);
		}
	}

	/**
	 * 接受一口价单子
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void acceptOnceOrder(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","orderService.onePriceQuote");

			requestServer(context, API_HOST, parMap, callback);
		}
	}
	/**
	 * 取消报价
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void cancelOrderPrice(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","orderService.cancelOrderQuote");

			requestServer(context, API_HOST, parMap, callback);
		}
	}
	/**
	 * 报价排名
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void getPriceRank(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","orderService.getOrderQuoteRanking");

			requestServer(context, API_HOST, parMap, callback);
		}
	}
	/**
	 * 修改订单
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void ModOrder(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","orderService.updateOrder");

			requestServer(context, API_HOST, parMap, callback);
		}
	}
	/**
	 * 获取回单图片
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void GetOrderElecBackPicId(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","orderService.getOrderReceiptPics");

			requestServer(context, API_HOST, parMap, callback);
		}
	}
	/**
	 * 获取账户信息
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void GetAccountInfo(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","VhcFnService.getVhcAccountInfo");

			requestServer(context, API_HOST, parMap, callback);
		}
	}
	/**
	 * 获取三方协议信息
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void GetThreeProtocol(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","PrcTransportService.viewTplWithOrderId");

			requestServer(context, API_HOST, parMap, callback);
		}
	}
	/**
	 * 获取三方协议信息
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void GetPreThreeProtocol(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			// Same doc text as GetThreeProtocol, but a different identifier is sent.
			parMap.put("methodIdentifier","PrcTransportService.getVhcContract");

			requestServer(context, API_HOST, parMap, callback);
		}
	}
	/**
	 * 获取运输中图片
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void GetOrderPhotoPicId(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","orderService.getOrderRunPic");

			requestServer(context, API_HOST, parMap, callback);
		}
	}
	/**
	 * 上传回单
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void SendOrderElecBack(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","orderService.upLoadOrderReceiptPic");

			requestServer(context, API_HOST, parMap, callback);
		}
	}
	/**
	 * 获取回单id
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void getOrderElecBackGuid(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","appService.getReceiptUUID");

			// The only call here that passes a fifth argument, get, to requestServer, which
			// selects that overload.
			requestServer(context, API_HOST, parMap, callback, "get");
		}
	}
	/**
	 * 删除回单
	 * @param context
	 * @param parMap
	 * @param callback
	 */
	public static void DelOrderElecBack(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","orderService.delOrderReceiptPic");

			requestServer(context, API_HOST, parMap, callback);
		}
	}
	/**
	 * 更新回单
	 * @param context
	 * @param parMap
	 * @param callback
	 */
	public static void ModOrderElecBack(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","orderService.updateOrderReceiptPic");

			requestServer(context, API_HOST, parMap, callback);
		}
	}

	//***************************变更手机号码******************************************

	/**
	 * 获取老的手机短信
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void sendMOldSmsCode(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			// This class keeps no state between the four changeMobile steps (send, check, new,
			// change); each step sends only the caller's map plus its identifier.
			parMap.put("methodIdentifier","userService.changeMobile_sendVerify");

			requestServer(context, API_HOST, parMap, callback);
		}
	}
	/**
	 * 验证老的手机短信
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void validateMOldSmsCode(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {
			parMap.put("methodIdentifier","userService.changeMobile_checkVerify");
			requestServer(context, API_HOST, parMap, callback);
		}
	}
	/**
	 * 获取新的手机短信
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void sendMNewSmsCode(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","userService.changeMobile_newVerify");

			requestServer(context, API_HOST, parMap, callback);
		}
	}
	/**
	 * 修改货主手机
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void modOwnerPhone(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","userService.changeMobile");

			requestServer(context, API_HOST, parMap, callback);
		}
	}

	//***************************修改司机手机号码******************************************

	/**
	 * 获取司机老的手机短信
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void sendDriverOldSmsCode(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			// The driver steps mirror the changeMobile sequence with changeDriverMobile
			// identifiers and likewise keep no state between calls.
			parMap.put("methodIdentifier","userService.changeDriverMobile_sendVerify");

			requestServer(context, API_HOST, parMap, callback);
		}
	}
	/**
	 * 验证司机老的手机短信
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void validateDriverOldSmsCode(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {
			parMap.put("methodIdentifier","userService.changeDriverMobile_checkVerify");
			requestServer(context, API_HOST, parMap, callback);
		}
	}
	/**
	 * 获取司机新的手机短信
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void sendDriverNewSmsCode(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			parMap.put("methodIdentifier","userService.changeDriverMobile_newVerify");

			requestServer(context, API_HOST, parMap, callback);
		}
	}
	/**
	 * 修改司机手机
	 * @param context
	 * @param parMap
	 * @param callback
     */
	public static void modDriverPhone(Context context, Map<String, Object> parMap, final MyHttpRequestCallback callback){
		if (DeviceUtils.checkNetworkConnection(context) == 0) {
			callback.onFailure(0, context.getString(R.string.wifi_no));
			callback.onFinish();
		} else {

			// Last driver step; like the others it goes unencrypted to API_HOST and reports only
			// through the given callback.
			parMap.put("methodIdentifier","userService.changeDriverMobile");

			requestServer(context, API_HOST, parMap, callback);
		}
	}
}
