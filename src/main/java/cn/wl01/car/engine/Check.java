/*
 * Interface fields, implicitly public static final, naming three distinct int results.
 */
package cn.wl01.car.engine;

public interface Check {

    public int OK = 0;
    public int EMPTY = 1;
    public int FORMAT = 2;

}
