/*
 * Mutable holder for three int values (order, recommand, vhc), each 0 until set. The fields are
 * package-private, so same-package code can bypass the accessors.
 */
package com.brimerio.ghy.vhc.entity;

public class PendingTip {
    int order;
    int recommand;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getRecommand() {
        return recommand;
    }

    public void setRecommand(int recommand) {
        this.recommand = recommand;
    }

    public int getVhc() {
        return vhc;
    }

    public void setVhc(int vhc) {
        this.vhc = vhc;
    }

    int vhc;

}
