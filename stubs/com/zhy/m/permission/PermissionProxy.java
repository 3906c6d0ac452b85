/*
 * Stand-in for MPermissions' PermissionProxy: what a class named <Activity>$$PermissionProxy
 * implements so that MPermissions can hand it the outcome of a permission request.
 */
package com.zhy.m.permission;

public interface PermissionProxy<T> {

    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
