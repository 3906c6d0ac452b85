/*
 * Holds an order's price as two string-to-string maps and a total string, and can be
 * Java-serialized. Serialization succeeds only if the map objects set here are themselves
 * serializable.
 */
package cn.wl01.car.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * @Description  订单价格
 */
@SuppressWarnings("serial")
public class OrderCharge implements Serializable {
    private Map<String, String> pre;
    private Map<String, String> aft;
    private String all;


    public Map<String, String> getPre() {
        return pre;
    }

    public void setPre(Map<String, String> pre) {
        this.pre = pre;
    }

    public Map<String, String> getAft() {
        return aft;
    }

    public void setAft(Map<String, String> aft) {
        this.aft = aft;
    }

    public String getAll() {
        return all;
    }

    public void setAll(String all) {
        this.all = all;
    }


}
