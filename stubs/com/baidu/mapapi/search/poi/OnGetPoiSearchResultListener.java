/*
 * Stand-in for the Baidu map SDK's OnGetPoiSearchResultListener (a cloud search's callback),
 * called on the main thread.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
