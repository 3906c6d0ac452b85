/*
 * Result codes for an input check: valid, empty or badly formatted.
 */
package com.brimerio.ghy.vhc.engine;

public interface Check {
    public static final int OK = 0;
    public static final int EMPTY = 1;
    public static final int FORMAT = 2;
}
