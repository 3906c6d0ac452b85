/*
 * Stand-in for the Baidu map SDK's SDKInitializer (set-up of a renderer and cloud service): there
 * is no key to check and no engine to load, so initialize() has nothing to do; the stand-in map
 * classes work without it.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
