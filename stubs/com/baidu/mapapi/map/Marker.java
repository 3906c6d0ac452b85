/*
 * Stand-in for the Baidu map SDK's Marker (an overlay of a renderer): a point the map keeps and
 * draws, with a title and extra data that the app may attach.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {

    private final BaiduMap map;
    final LatLng position;
    final BitmapDescriptor icon;
    String title;
    private Bundle extraInfo;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon) {
        this.map = map;
        this.position = position;
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
        map.changed();
    }

    /**
     * Only stored: this stub has no getExtraInfo, unlike the real Marker.
     */
    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }
}
