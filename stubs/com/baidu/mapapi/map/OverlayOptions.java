/*
 * Stand-in for the Baidu map SDK's OverlayOptions (a renderer's overlay description): what
 * BaiduMap.addOverlay turns into an overlay on the map.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Marker newOverlay(BaiduMap map);
}
