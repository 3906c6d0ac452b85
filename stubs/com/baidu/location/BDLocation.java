/*
 * Stand-in for the Baidu location SDK's BDLocation (a device's fix): one place as LocationClient
 * read it from the baidu.location.* system properties at the moment of the fix.
 */
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;
    private float radius;
    private int locType;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String addrStr;
    private String time;

    BDLocation(double latitude, double longitude, float radius, int locType, String province,
               String city, String cityCode, String district, String addrStr, String time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.locType = locType;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
        this.addrStr = addrStr;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    /** 61 GPS fix, 161 network fix, 62/63/162..167 failures (no usable place). */
    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        switch (locType) {
            case 61:
                return "GPS location successful";
            case 161:
                return "NetWork location successful";
            default:
                return "location failed, type " + locType;
        }
    }

    public String getLocationDescribe() {
        return addrStr == null || addrStr.isEmpty() ? null : "在" + addrStr + "附近";
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }

    /** Time of the fix, "yyyy-MM-dd HH:mm:ss". */
    public String getTime() {
        return time;
    }
}
