/*
 * Stand-in for the Baidu map SDK's PoiSearch (a cloud service): answers from the small data file
 * pois.json beside this class on the classpath (places around the stand-in location's default
 * place). A nearby search keeps the places whose name, kinds or address contain the keyword and
 * whose great-circle distance from the centre is within the radius, nearest first, and hands the
 * page asked for (10 a page, from 0) to the listener on the main looper, as the service answers
 * asynchronously. An empty page is RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    private static final int PAGE_CAPACITY = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final LatLng centre = option.location;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject place : places()) {
            if (matches(place, option.keyword)
                    && DistanceUtil.getDistance(centre, locationOf(place)) <= option.radius) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(DistanceUtil.getDistance(centre, locationOf(a)),
                        DistanceUtil.getDistance(centre, locationOf(b)));
            }
        });
        List<PoiInfo> page = new ArrayList<>();
        for (int i = option.pageNum * PAGE_CAPACITY;
             i >= 0 && i < found.size() && page.size() < PAGE_CAPACITY; i++) {
            page.add(toInfo(found.get(i)));
        }
        final PoiResult result = new PoiResult(page);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        if (destroyed || option == null) {
            return false;
        }
        boolean found = false;
        for (JSONObject place : places()) {
            found |= place.optString("uid").equals(option.uid);
        }
        final PoiDetailResult result = new PoiDetailResult(found);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiDetailResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static boolean matches(JSONObject place, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        String k = keyword.trim();
        return place.optString("name").contains(k) || place.optString("kinds").contains(k)
                || place.optString("address").contains(k);
    }

    private static LatLng locationOf(JSONObject place) {
        return new LatLng(place.optDouble("lat"), place.optDouble("lng"));
    }

    private static PoiInfo toInfo(JSONObject place) {
        PoiInfo info = new PoiInfo();
        info.uid = place.optString("uid");
        info.name = place.optString("name");
        info.address = place.optString("address");
        info.phoneNum = place.optString("phone");
        info.location = locationOf(place);
        return info;
    }

    private static List<JSONObject> places() {
        try (InputStream in = PoiSearch.class.getResourceAsStream("pois.json")) {
            if (in == null) {
                throw new IllegalStateException("pois.json is not on the classpath");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(bytes.toString("UTF-8"));
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getJSONObject(i));
            }
            return list;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read pois.json", e);
        }
    }
}
