/*
 * Base class for each request here. It holds an insertion-ordered parameter map that starts with
 * the subclass's method identifier and then receives the subclass parameters through put.
 */
package com.brimerio.ghy.vhc.common.http.request;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request {

    private Map<String, Object> map;

    public synchronized Map<String, Object> getMap() {
        return map;
    }

    public void put(String key, Object value) {
        map.put(key, value);
    }

    public Request() {
        if (map == null) {
            map = new LinkedHashMap<>();
        }

        // This runs before the subclass constructor body, so getMethodIdentifier must not rely on
        // subclass fields, and subclass keys follow this entry.
        map.put("methodIdentifier", getMethodIdentifier());

        setOptionalParams();
    }


    abstract public String getMethodIdentifier();

    public void setOptionalParams() {
        //直接覆写即可
    }

}
