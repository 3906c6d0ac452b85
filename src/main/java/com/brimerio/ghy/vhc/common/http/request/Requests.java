/*
 * Like Request, except the subclass picks its method identifier from the int type passed to the
 * constructor, and the parameters sit in an unordered HashMap.
 */
package com.brimerio.ghy.vhc.common.http.request;

import java.util.HashMap;
import java.util.Map;

public abstract class Requests {
    private Map<String, Object> map;

    public Requests(int type) {
        map = new HashMap<>();
        // This is called before subclass fields are initialised, so the identifier may depend only
        // on type.
        map.put("methodIdentifier", getMethodIdentifier(type));
        setOptionalParams();
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public void put(String key, Object value) {
        map.put(key, value);
    }

     public abstract String getMethodIdentifier( int type);

    public void setOptionalParams() {
        //直接覆写即可
    }

}
