/*
 * Holds constant strings: a share app id and secret, and YM_KEY.
 */
package com.brimerio.ghy.vhc;

public class AppKey {
    public static final String WX_SHARE_ID = "YOUR_WX_APP_ID";
    public static final String WX_SHARE_APPSECRET = "YOUR_WX_APP_SECRET";
    public static final String YM_KEY = "YOUR_UMENG_APP_KEY";
}
