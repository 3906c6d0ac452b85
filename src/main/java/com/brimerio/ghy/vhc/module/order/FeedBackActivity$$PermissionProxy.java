/*
 * Routes permission results for FeedBackActivity by request code: when code 1008 is granted it
 * calls target.permissionError(), and when it is denied it calls target.permissionOk(). Any other
 * code is ignored, rationale does nothing, and needShowRationale returns false for every code.
 */
package com.brimerio.ghy.vhc.module.order;

import com.zhy.m.permission.PermissionProxy;

public class FeedBackActivity$$PermissionProxy implements PermissionProxy<FeedBackActivity> {
  @Override
  public void grant(FeedBackActivity target, int requestCode) {
    if (requestCode == 1008) {
      target.permissionError();
    }
  }

  @Override
  public void denied(FeedBackActivity target, int requestCode) {
    if (requestCode == 1008) {
      target.permissionOk();
    }
  }

  @Override
  public void rationale(FeedBackActivity target, int requestCode) {
    switch (requestCode) {
      case 1008:
        break;
      default:
        
    }
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    switch (requestCode) {
      case 1008:
        return false;
      default:
        return false;
    }
  }
}
