/*
 * Serves as the base for every request by holding an insertion-ordered parameter map. During
 * construction its first entry is set to methodIdentifier, taken from the subclass's
 * getMethodIdentifier(); subclasses then add their own parameters with put.
 */
package cn.wl01.car.common.http.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 *
 * 请求父类
 *
 */
public abstract class Request {
    private Map<String, Object> map;

    public abstract String getMethodIdentifier();

    public synchronized Map<String, Object> getMap() {
        return map;
    }

    /**
     * A repeated key replaces its value but keeps its original position in the LinkedHashMap.
     */
    public void put(String key, Object value) {
        map.put(key, value);
    }

    public Request() {
        if (map == null)
            map = new LinkedHashMap<String, Object>();
        // getMethodIdentifier and setOptionalParams are overridable calls that run before the
        // subclass constructor body does, so any subclass fields are not yet set when they
        // execute.
        map.put("methodIdentifier", getMethodIdentifier());
        setOptionalParams();
    }

    /**
     * 设置可选参数
     */
    public void setOptionalParams() {

    }

}
