/*
 * Serializable holder of two String-to-String maps, pre and aft, plus a String all. No
 * serialVersionUID is declared, so Java computes one from the class structure, and editing the
 * class can break reading instances serialized earlier.
 */
package com.brimerio.ghy.vhc.entity;

import java.io.Serializable;
import java.util.Map;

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
