/*
 * Adapts the library's response handlers to two callback interfaces of its own and sends requests
 * through the static methods of AsyncHttpUtils. Each public method turns a parameter Map into
 * RequestParams, putting File values in as file parts and other values as plain ones. It then
 * picks GET or POST and wraps the caller's callback in a handler that forwards start, success,
 * failure and finish. Encrypted variants decrypt the body with the given secret first, the upload
 * variant writes its progress log to a text file when it fails, and the download variants write
 * the body into the given file. Methods return as soon as the request is queued.
 */
package com.brimerio.ghy.vhc.common.http;

import android.content.Context;
import android.util.Log;

import com.brimerio.ghy.vhc.common.util.FileUtils;
import com.brimerio.ghy.vhc.common.util.date.DateUtil;
import com.brimerio.ghy.vhc.constant.Constant;
import com.brimerio.ghy.vhc.safe.AES;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public abstract class ClientAPIAbstract {
    private static final String TAG = ClientAPIAbstract.class.getSimpleName();
    /**
     * Text callback fed by the handlers below. Each method is forwarded from the library handler
     * method of the same meaning, so calls follow the library's order: start, then success or
     * failure, then finish.
     */
    public interface MyHttpRequestCallback {
        void onStart();

        void onFailure(int statusCode, String responseString);

        void onSuccess(String responseString);

        void onFinish();
    }

    /**
     * File callback for downloads. The progress values are the byte counts passed on from the
     * library, and onSuccess receives the target file that was given to the download method.
     */
    public interface MyFileCallBack {
        void onStart();

        void onProgress(long bytesWritten, final long totalSize);

        void onSuccess(File file);

        void onFailure(int statusCode, String errorMessage);

        void onFinish();
    }

    // GET
    public static final String HTTP_REQUEST_TYPE_GET = "get";
    // POST
    public static final String HTTP_REQUEST_TYPE_POST = "post";

    /**
     * Builds the upload handler. It keeps a running text log in sb for this one upload and writes
     * that log to a file only on failure. The file is named N plus the uploaded file's name plus
     * .txt, under Constant.CAMERA_PATH, so file must not be null. Progress example: at 1536 of
     * 10240 bytes, integer division logs 1 and 10, while sb gets 1.5/10.0 through double division.
     */
    private static TextHttpResponseHandler getFileHttpRequestCallBack(
            final MyHttpRequestCallback callBack, final File file) {
        return new TextHttpResponseHandler() {
            Long startTime;
            String name;
            String tmp;
            // 用于保存数据并进行处理
            private StringBuilder sb = new StringBuilder();

            @Override
            public void onStart() {
                callBack.onStart();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                Log.i("file", name + "上传：" + bytesWritten / 1024 + "K;总大小："
                        + totalSize / 1024);
                sb.append(name + " 时间：" + DateUtil.getNowTime() + ";进度："
                        + (double) bytesWritten / 1024 + "/" + (double) totalSize
                        / 1024 + "\r\n");
            }

            @Override
            public void onPreProcessResponse(ResponseHandlerInterface instance,
                                             HttpResponse response) {
                // Called by the library before the response body is handled. The super call keeps
                // the default behaviour, and the raw response's toString is added both to the log
                // and to sb.
                super.onPreProcessResponse(instance, response);
                Log.i("file", name + " onPreProcessResponse响应时间："
                        + DateUtil.getNowTime() + ";返回结果：" + response.toString());
                sb.append(name + " onPreProcessResponse响应时间："
                        + DateUtil.getNowTime() + ";返回结果：" + response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // Unlike the other two handlers, this one has no fallback text, so the caller gets
                // the response string as received, which may be null.
                callBack.onFailure(statusCode, responseString);
                Log.i("file", name + "失败响应时间：" + DateUtil.getNowTime()
                        + ";开始时间：" + startTime + ";返回结果：" + responseString
                        + ";错误信息" + throwable.getMessage());
                sb.append(name + " 失败响应时间：" + DateUtil.getNowTime()
                        + ";返回结果：" + responseString + ";错误信息"
                        + throwable.getMessage());
                // The collected progress lines and this failure line are written together. Success
                // writes nothing, so the log file is written only for failed uploads.
                FileUtils.writeFileSdcardFile(Constant.CAMERA_PATH + "/N"
                        + file.getName() + ".txt", sb.toString());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                // On success the body is passed on unchanged, and sb is neither written nor saved.
                callBack.onSuccess(responseString);
            }

            @Override
            public void onFinish() {
                callBack.onFinish();
            }
        };
    }

    /**
     * 客户端返回给视图的回调
     *
     * @param callBack
     * @return
     */
    private static TextHttpResponseHandler getEncryptHttpRequestCallBack(
            final MyHttpRequestCallback callBack, final String secret) {
        return new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                callBack.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                String str;
                // A null body is replaced with a fixed message telling the user the network signal
                // is poor and to retry later, so onFailure never receives null from this handler.
                if (responseString == null) {
                    str = "网络信号不好，请稍后再试";
                }else{
                    str = responseString;
                }
                callBack.onFailure(statusCode, str);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                String json = responseString;
                try {
                    Log.d(TAG, "requestAPIServer responseString="
                            + responseString);
                    // If decryption throws, json keeps the raw responseString, so onSuccess is
                    // still called, with the undecrypted text.
                    json = AES.decrypt(responseString, secret);
                } catch (Exception e) {
                    Log.d(TAG, "requestAPIServer decrypt Exception=" + e);
                    e.printStackTrace();
                }
                Log.d(TAG, "解密结果:" + json);
                callBack.onSuccess(json);
            }

            @Override
            public void onFinish() {
                callBack.onFinish();
            }
        };
    }

    /**
     * Forwards like the encrypted handler but without decryption: the body reaches onSuccess as
     * received, and a null failure body gets the same fallback message.
     */
    private static TextHttpResponseHandler getHttpRequestCallBack(
            final MyHttpRequestCallback callBack) {
        return new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                callBack.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                String str;
                if (responseString == null) {
                    str = "网络信号不好，请稍后再试";
                }else{
                    str = responseString;
                }


                callBack.onFailure(statusCode, str);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                Log.d(TAG, "onSuccess , responseString=" + responseString);
                callBack.onSuccess(responseString);
            }

            @Override
            public void onFinish() {
                callBack.onFinish();
            }
        };
    }

    /**
     * 用于请求有加密需求的 请求
     *
     * @param context
     * @param url
     * @param parameters
     * @param callback
     * @param requestType
     * @param secret
     */
    public static void requestServerEncrypt(Context context, String url,
                                            Map<String, Object> parameters, MyHttpRequestCallback callback,
                                            String requestType, String secret) {
        // A null map sends no parameters. A File that cannot be opened is left out after its stack
        // trace is printed, and the request still goes out.
        RequestParams params = new RequestParams();
        if (parameters != null) {
            for (Map.Entry<String, Object> me : parameters.entrySet()) {
                String key = me.getKey();
                Object value = me.getValue();
                if (value instanceof File) {
                    try {
                        params.put(key, (File) value);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    params.put(key, value);
                }
            }
        }
        // Only "get", in any letter case, picks GET; null, "post" or any other text falls through
        // to POST, so requestEncryptServer's null always means POST.
        if (requestType != null
                && requestType.equalsIgnoreCase(HTTP_REQUEST_TYPE_GET))  {
            AsyncHttpUtils.get(context, url, params,
                    getEncryptHttpRequestCallBack(callback, secret));
        } else {// 默认使用post
            AsyncHttpUtils.post(context, url, params,
                    getEncryptHttpRequestCallBack(callback, secret));
        }
    }

    /**
     * 用于请求不需要加密请求
     *
     * @param context
     * @param parMap
     * @param callback
     */
    public static synchronized void requestServer(Context context, String url,
                                                  Map<String, Object> parMap, MyHttpRequestCallback callback,
                                                  String requestType) {
        // The method is synchronized on the class, but the lock covers only building and queueing
        // the request; the response comes back later through the handler, outside the lock.
        RequestParams params = new RequestParams();
        if (parMap != null) {
            for (Map.Entry<String, Object> me : parMap.entrySet()) {
                String key = me.getKey();
                Object value = me.getValue();
                if (value instanceof File) {
                    try {
                        params.put(key, (File) value);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    params.put(key, value);
                }
            }
        }
        Log.d(TAG, "requestServer requestType=" + requestType);
        // For example, a requestType of "GET" or "Get" sends a GET, while null, as passed by the
        // four-argument overload, sends a POST.
        if (requestType != null
                && requestType.equalsIgnoreCase(HTTP_REQUEST_TYPE_GET)) {
            Log.d(TAG, "get");
            AsyncHttpUtils.get(context, url, params,
                    getHttpRequestCallBack(callback));
        } else {// 默认使用post
            Log.d(TAG, "post");
            AsyncHttpUtils.post(context, url, params,
                    getHttpRequestCallBack(callback));
        }
    }
    /**
     * Delegates with a null request type, so this form always posts. Both overloads lock the
     * class, and the nested call re-enters the lock it already holds.
     */
    public static synchronized void requestServer(Context context, String url,
                                                  Map<String, Object> parMap, MyHttpRequestCallback callback) {
        Log.d(TAG, "requestServer");
        requestServer(context, url, parMap, callback, null);
    }

    /**
     * 用于请求需要加密的请求
     *
     * @param context
     * @param url
     * @param parMap
     * @param callback
     * @param secret
     */
    public static void requestEncryptServer(Context context, String url,
                                            Map<String, Object> parMap, MyHttpRequestCallback callback,
                                            String secret) {
        // Passes null as the request type, so encrypted requests made through here always use
        // POST.
        requestServerEncrypt(context, url, parMap, callback, null, secret);
    }

    /**
     *
     * @param context
     * @param url
     * @param parMap--filedata
     *            -key
     * @param callback
     */
    public static void uploadFileAPI(Context context, String url,
                                     Map<String, Object> parMap, MyHttpRequestCallback callback) {
        // parMap must not be null, and its filedata entry must be a File, because the entry is
        // cast and the failure handler reads the file's name. The same File also goes into the
        // request parameters. The whole map is sent through AsyncHttpUtils.uploadFile, which sets
        // one-minute timeouts on the shared client.
        AsyncHttpUtils.uploadFile(context, url, parMap,
                getFileHttpRequestCallBack(callback,
                        (File) parMap.get("filedata")));
    }

    /**
     * 用于下载 文件
     *
     * @param context
     * @param url
     * @param callback
     */
    public static void downloadFile(Context context, String url, File file,
                                    final MyFileCallBack callBack) {
        // Sends a GET with no parameters. FileAsyncHttpResponseHandler writes the body into file,
        // and that file is what onSuccess passes on.
        AsyncHttpUtils.downloadFile(context, url,
                new FileAsyncHttpResponseHandler(file) {

                    @Override
                    public void onStart() {
                        // super.onStart runs before the caller is told, so the library's own start
                        // handling still happens; onSuccess and onFailure do not call super.
                        super.onStart();
                        callBack.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          File file) {
                        callBack.onSuccess(file);
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        callBack.onProgress(bytesWritten, totalSize);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, File file) {
                        // The caller gets the library's error message after a fixed prefix meaning
                        // server error. The file handed to this method is not passed on.
                        callBack.onFailure(statusCode, "服务器异常 : " + throwable.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        callBack.onFinish();
                    }
                });
    }

    public static void downloadFile(Context context, String url, File file,
                                    Map<String, Object> parameters, final MyFileCallBack callBack) {
        // Same Map-to-RequestParams conversion as the text requests: a null map means no
        // parameters, and a File that cannot be opened is skipped.
        RequestParams params = new RequestParams();
        if (parameters != null) {
            for (Map.Entry<String, Object> me : parameters.entrySet()) {
                String key = me.getKey();
                Object value = me.getValue();
                if (value instanceof File) {
                    try {
                        params.put(key, (File) value);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    params.put(key, value);
                }
            }
        }
        // This variant sends the parameters by POST, through the params overload of
        // AsyncHttpUtils.downloadFile; the handler works as in the first downloadFile.
        AsyncHttpUtils.downloadFile(context, url, params,
                new FileAsyncHttpResponseHandler(file) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        callBack.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          File file) {
                        callBack.onSuccess(file);
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        callBack.onProgress(bytesWritten, totalSize);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, File file) {
                        // As in the first downloadFile, only the status code and the prefixed
                        // error message reach the caller.
                        callBack.onFailure(statusCode, "服务器异常 : " + throwable.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        callBack.onFinish();
                    }
                });
    }

    public static void downloadFileGet(Context context, String url, File file,
                                    Map<String, Object> parameters, final MyFileCallBack callBack) {
        RequestParams params = new RequestParams();
        if (parameters != null) {
            for (Map.Entry<String, Object> me : parameters.entrySet()) {
                String key = me.getKey();
                Object value = me.getValue();
                if (value instanceof File) {
                    try {
                        params.put(key, (File) value);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    params.put(key, value);
                }
            }
        }
        // Same conversion and handler as the POST variant, but sent as a GET, with the parameters
        // added to the query string.
        AsyncHttpUtils.downloadFileGet(context, url, params,
                new FileAsyncHttpResponseHandler(file) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        callBack.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          File file) {
                        callBack.onSuccess(file);
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        callBack.onProgress(bytesWritten, totalSize);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, File file) {
                        callBack.onFailure(statusCode, "服务器异常 : " + throwable.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        callBack.onFinish();
                    }
                });
    }
}
