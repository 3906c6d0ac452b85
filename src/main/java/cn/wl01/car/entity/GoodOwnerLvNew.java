/*
 * Has the same shipper fields as GoodOwnerLv (id, name, float rate, int amt) plus kpis, a map from
 * string keys to float values. It is a separate class, not a subclass, so the two types are not
 * interchangeable.
 */
package cn.wl01.car.entity;

import java.io.Serializable;
import java.util.Map;

public class GoodOwnerLvNew implements Serializable {
    private static final long serialVersionUID = 827096650845380079L;
    private int shipper_id;
    private String shipper_name;
    private float rate;
    private int amt;

    /**
     * Null until set. getKpis returns the stored map itself, so changes made through it alter this
     * object.
     */
    private Map<String,Float> kpis;
    public int getId() {
        return shipper_id;
    }

    public void setName(int id) {
        this.shipper_id = id;
    }

    public String getShipperName() {
        return shipper_name;
    }

    public void setShipperName(String name) {
        this.shipper_name = name;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public int getAmt() {
        return amt;
    }

    public void setAmt(int amt) {
        this.amt = amt;
    }

    public Map<String, Float> getKpis() {
        return kpis;
    }

    public void setKpis(Map<String, Float> kpis) {
        this.kpis = kpis;
    }
}
