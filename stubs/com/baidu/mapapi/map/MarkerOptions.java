/*
 * Stand-in for the Baidu map SDK's MarkerOptions (a renderer's marker description): the place and
 * the icon of a marker to add.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    @Override
    Marker newOverlay(BaiduMap map) {
        if (position == null) {
            throw new IllegalArgumentException("marker position must not be null");
        }
        return new Marker(map, position, icon);
    }
}
