/*
 * Declares the JPUSH_MESSAGE permission name as a string constant.
 */
package com.brimerio.ghy.vhc;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.brimerio.ghy.vhc.permission.JPUSH_MESSAGE";
    }
}
