/*
 * Carries a single public, mutable type string with no accessors or checks.
 */
package cn.wl01.car.entity;

public class FeedExpMainInfo {
    public String type;

}
