/*
 * Stand-in for the Baidu map SDK's PoiOverlay helper (part of a renderer): keeps a search result,
 * puts one marker per place on the map, frames them, and turns a tap on one of its markers into
 * onPoiClick(index of that place in the result).
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap map;
    private PoiResult result;
    private final List<Marker> markers = new ArrayList<>();

    public PoiOverlay(BaiduMap map) {
        this.map = map;
    }

    public void setData(PoiResult result) {
        this.result = result;
    }

    public PoiResult getPoiResult() {
        return result;
    }

    /** Adds a marker for each place of the result; markers.get(i) stands for place i. */
    public void addToMap() {
        markers.clear();
        if (result == null || result.getAllPoi() == null) {
            return;
        }
        for (PoiInfo info : result.getAllPoi()) {
            markers.add(info.location == null ? null
                    : map.addOverlay(new MarkerOptions().position(info.location)));
        }
    }

    /** Centres the map on the markers and zooms so that all of them fit. */
    public void zoomToSpan() {
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        int count = 0;
        for (PoiInfo info : result == null ? new ArrayList<PoiInfo>() : result.getAllPoi()) {
            if (info.location != null) {
                minLat = Math.min(minLat, info.location.latitude);
                maxLat = Math.max(maxLat, info.location.latitude);
                minLng = Math.min(minLng, info.location.longitude);
                maxLng = Math.max(maxLng, info.location.longitude);
                count++;
            }
        }
        if (count == 0) {
            return;
        }
        double span = Math.max(
                DistanceUtil.getDistance(new LatLng(minLat, minLng), new LatLng(maxLat, minLng)),
                DistanceUtil.getDistance(new LatLng(minLat, minLng), new LatLng(minLat, maxLng)));
        // About 400 px for the span at 2^(18 - zoom) metres per pixel.
        float zoom = span < 1 ? 16f : (float) (18 - Math.log(span / 400) / Math.log(2));
        zoom = Math.max(3f, Math.min(19f, zoom));
        map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2), zoom));
    }

    /** Called with the index of the tapped place; true when the tap was handled. */
    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        int index = markers.indexOf(marker);
        return index >= 0 && onPoiClick(index);
    }
}
