/*
 * Declares an empty interface with no methods for other types to implement.
 */
package cn.wl01.car.entity;

public interface Order {
}
