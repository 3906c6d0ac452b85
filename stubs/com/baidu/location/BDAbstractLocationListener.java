/*
 * Stand-in for the Baidu location SDK's BDAbstractLocationListener (a device's callback): the
 * class form of BDLocationListener, accepted by the same LocationClient methods.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {

    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
