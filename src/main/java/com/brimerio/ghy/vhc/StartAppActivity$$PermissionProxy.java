/*
 * Sends the result of permission request 1011 to StartAppActivity, calling permissionGranted or
 * permissionDenied; any other request code is ignored. No rationale is ever asked for, and
 * rationale does nothing.
 */
package com.brimerio.ghy.vhc;

import com.zhy.m.permission.PermissionProxy;

public class StartAppActivity$$PermissionProxy implements PermissionProxy<StartAppActivity> {
    @Override
    public void grant(StartAppActivity activity, int requestCode) {
        if (requestCode == 1011) {
            activity.permissionGranted();
        }
    }

    @Override
    public void denied(StartAppActivity activity, int requestCode) {
        if (requestCode == 1011) {
            activity.permissionDenied();
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }

    @Override
    public void rationale(StartAppActivity activity, int requestCode) {
    }
}
