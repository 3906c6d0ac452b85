/*
 * Stand-in for Umeng's UMShareAPI (a social sharing service): no share platform is reached, so
 * there is never a share flow to finish; results handed on to it are ignored and release frees
 * nothing.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
