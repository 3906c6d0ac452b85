package com.brimerio.ghy.vhc.common.http;

import android.content.Context;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * HTTPS请求用的SSLSocketFactory：信任系统自带的根证书，并校验主机名。
 */
public class HttpsUtils {

    /**
     * context is not used; the factory comes from SSLSocketFactory.getSocketFactory() alone.
     */
    public static SSLSocketFactory getSocketFactory(Context context) {
        return SSLSocketFactory.getSocketFactory();
    }
}
