/*
 * Stand-in for the Baidu map SDK's PoiDetailSearchOption (a cloud search's question about one
 * place, by its uid).
 */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {

    String uid;

    public PoiDetailSearchOption poiUid(String uid) {
        this.uid = uid;
        return this;
    }
}
