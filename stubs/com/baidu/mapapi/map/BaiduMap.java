/*
 * Stand-in for the Baidu map SDK's BaiduMap (a renderer's map model): keeps the markers, the "my
 * location" data, the info window and the centre and zoom that the app sets; its MapView draws
 * them plainly. Camera changes take effect at once (no animation).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    final List<Marker> markers = new ArrayList<>();
    MyLocationData myLocation;
    boolean myLocationEnabled;
    InfoWindow infoWindow;
    LatLng center;
    float zoom = 15f;
    OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    void changed() {
        view.invalidate();
    }

    /** The "my location" layer is drawn only while enabled. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        changed();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
        changed();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            center = update.target;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        changed();
    }

    public Marker addOverlay(OverlayOptions options) {
        Marker marker = options.newOverlay(this);
        markers.add(marker);
        changed();
        return marker;
    }

    /** Removes every overlay and the info window; the "my location" layer stays. */
    public void clear() {
        markers.clear();
        infoWindow = null;
        changed();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        changed();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        changed();
    }
}
