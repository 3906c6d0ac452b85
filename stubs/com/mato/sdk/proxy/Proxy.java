/*
 * Stand-in for the network-acceleration SDK's Proxy (a proxy service): traffic goes directly, so
 * starting it and enabling it for WebView change nothing.
 */
package com.mato.sdk.proxy;

import android.content.Context;

public class Proxy {

    public static void supportWebview(Context context) {
    }

    public static void start(Context context) {
    }
}
