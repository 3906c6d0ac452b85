/*
 * Holds three int counters that each start at 0. The fields are package-private, so code in
 * cn.wl01.car.entity can read and write them without the accessors.
 */
package cn.wl01.car.entity;

/**
 * 待提交数量总计
 */
public class PendingTip {
     int order;
     int recommand;
     int vhc;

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
}
