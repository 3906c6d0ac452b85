/*
 * Stand-in for the Baidu map SDK's PoiDetailResult (a cloud search's answer about one place):
 * NO_ERROR when the place is known, else RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

    PoiDetailResult(boolean found) {
        error = found ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND;
    }
}
