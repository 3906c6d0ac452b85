/*
 * Sends GET, POST, download and upload requests through one shared static AsyncHttpClient, so
 * every method here and every caller of getClient works on the same client and the same settings.
 * Each request method tests the URL with isHttps and, for HTTPS, puts the socket factory from
 * HttpsUtils on the client before queueing the request; plain HTTP requests keep whatever factory
 * was set before. Settings changed by one call, such as the connection limit in get or the 60000
 * ms timeouts in uploadFile, stay on the client for all later requests. Results arrive only
 * through the handler passed in.
 */
package com.brimerio.ghy.vhc.common.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

/**
 * http请求封装，集合了http客户端，http访问请求，回调三个部分。
 * 这里写成静态的，主要图个方便，执行异步请求时直接用类进行调用
 */
public class AsyncHttpUtils {


    /**
     * Created once when the class loads. In the library's three-argument constructor, false leaves
     * the no-HTTP-response workaround off, and 80 and 443 are the default ports for http and
     * https.
     */
    private static AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

    /**
     * Returns the shared instance itself, so settings a caller changes on it also apply to
     * requests sent from this class.
     */
    public static AsyncHttpClient getClient() {
        return client;
    }

    public static void get(Context context, String url, RequestParams params, TextHttpResponseHandler responseHandler) {
        // Allows the shared client one connection at a time. This is set only here, but once set
        // it also holds for posts, uploads and downloads sent later.
        client.setMaxConnections(1);
        if (isHttps(url)) {
            // The socket factory is set before the request is queued, so this request uses it too;
            // it is fetched again on every HTTPS call.
            client.setSSLSocketFactory(HttpsUtils.getSocketFactory(context));
            client.get(context, url, params, responseHandler);
        } else {
            client.get(context, url, params, responseHandler);
        }

    }

    public static void post(Context context, String url, RequestParams params, TextHttpResponseHandler responseHandler) {
        if (isHttps(url)) {
            client.setSSLSocketFactory(HttpsUtils.getSocketFactory(context));
            client.post(context, url, params, responseHandler);
        } else {
            client.post(context, url, params, responseHandler);
        }
    }

    public static void downloadFile(Context context, String url, FileAsyncHttpResponseHandler callBack) {
        if (isHttps(url)) {
            client.setSSLSocketFactory(HttpsUtils.getSocketFactory(context));
            // This overload sends a GET with no parameters and no Context, so cancelling requests
            // by Context does not reach it.
            client.get(url, callBack);
        } else {
            client.get(url, callBack);
        }
    }

    /**
     * Although this is a download, the parameters are sent by POST; downloadFileGet is the GET
     * form.
     */
    public static void downloadFile(Context context, String url, RequestParams params, FileAsyncHttpResponseHandler callBack) {
        if (isHttps(url)) {
            client.setSSLSocketFactory(HttpsUtils.getSocketFactory(context));
            client.post(context, url, params, callBack);
        } else {
            client.post(context, url, params, callBack);
        }
    }

    public static void downloadFileGet(Context context, String url, RequestParams params,
            FileAsyncHttpResponseHandler callBack) {
        if (isHttps(url)) {
            client.setSSLSocketFactory(HttpsUtils.getSocketFactory(context));
            client.get(context, url, params, callBack);
        } else {
            client.get(context, url, params, callBack);
        }
    }

    public static void uploadFile(Context context, String url, Map<String, Object> parameters,
            TextHttpResponseHandler res) {
        // These timeouts are written to the shared client and stay in force after the upload;
        // 60000 ms is one minute, and the client retries up to 3 times.
        client.setTimeout(60000);
        client.setConnectTimeout(60000);
        client.setMaxRetriesAndTimeout(3, 60000);
        client.setResponseTimeout(60000);
        RequestParams params = new RequestParams();
        if (parameters != null) {
            for (Map.Entry<String, Object> me : parameters.entrySet()) {
                String key = me.getKey();
                Object value = me.getValue();
                // A File value becomes a multipart file part. If the library throws
                // FileNotFoundException, the stack trace is printed and the request is still sent
                // without that key.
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
        if (isHttps(url)) {
            client.setSSLSocketFactory(HttpsUtils.getSocketFactory(context));
            client.post(context, url, params, res);
        } else {
            client.post(context, url, params, res);
        }
    }

    public static void uploadFile(Context context, String url, File file, TextHttpResponseHandler res) {
        client.setTimeout(60000);
        client.setResponseTimeout(60000);
        RequestParams params = new RequestParams();
        // With a null file nothing is sent and the handler is never called, so the caller gets no
        // start, failure or finish event.
        if (file != null) {
            try {
                // The file part is always named filedata.
                params.put("filedata", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (isHttps(url)) {
                client.setSSLSocketFactory(HttpsUtils.getSocketFactory(context));
                client.post(context, url, params, res);
            } else {
                client.post(context, url, params, res);
            }
        }
    }

    /**
     * Case-sensitive prefix test: a URL starting with https: gives true, while one starting with
     * HTTPS: or http: gives false. A null url throws NullPointerException.
     */
    public static boolean isHttps(String url) {
        return url.startsWith("https:");
    }

}
