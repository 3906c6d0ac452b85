/*
 * Carries the same shipper id, name, rate and amt fields as GoodOwnerLv, with the same
 * setName(int) and getId() pairing. It adds a kpis map from String keys to Float values.
 */
package com.brimerio.ghy.vhc.entity;

import java.io.Serializable;
import java.util.Map;

public class GoodOwnerLvNew implements Serializable {

    /**
     * This is the same number as in GoodOwnerLv, but the serialization check also compares the
     * class name, so instances of the two classes still cannot be read as each other.
     */
    private static final long serialVersionUID = 827096650845380079L;
    private int shipper_id;
    private String shipper_name;
    private float rate;
    private int amt;

    /**
     * null until setKpis is called. The setter stores the given map reference directly, and the
     * getter returns that same reference, so changes made to the caller's map show up here.
     */
    private Map<String, Float> kpis;

    public int getId() {
        return shipper_id;
    }

    public void setName(int id) {
        this.shipper_id = id;
    }

    public String getShipperName() {
        return shipper_name;
    }

    public void setShipperName(String shipperName) {
        this.shipper_name = shipperName;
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
