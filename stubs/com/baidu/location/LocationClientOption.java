/*
 * Stand-in for the Baidu location SDK's LocationClientOption (settings of a device): only the scan
 * span changes what the stand-in LocationClient does (0 or under 1000 ms: one fix per start or
 * request; 1000 ms or more: a fix every span while started). Mode, coordinate type, GPS, address,
 * timeout and notify settings are accepted and have no effect: the place always comes from the
 * baidu.location.* system properties (see LocationClient).
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    private int scanSpan;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setTimeOut(int timeOut) {
    }

    public void setLocationNotify(boolean notify) {
    }
}
