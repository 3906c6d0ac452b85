/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor (a renderer's image handle): either a drawable
 * resource id or a bitmap, drawn by the stand-in MapView.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    final int resId;
    final Bitmap bitmap;

    BitmapDescriptor(int resId, Bitmap bitmap) {
        this.resId = resId;
        this.bitmap = bitmap;
    }
}
