package com.brimerio.ghy.vhc.baidu.lbs;

/**
 * 车辆最后一次定位的位置，上报给服务器用
 */
public class LocationInfo {
    /**
     * Kept as text, not parsed, and sent exactly as stored by toLocsString.
     */
    private String locationTime;// 定位时间 yyyy/MM/dd HH:mm:ss
    private double latitude;// 纬度
    private double longitude;// 经度
    private String province;// 省
    private String city;// 城市
    private String district;// 县或区
    private float radius;// 定位精度（米）
    private String addrStr;// 详细地址
    private float speed;// 速度（公里/小时）

    public String getLocationTime() {
        return locationTime;
    }

    public void setLocationTime(String locationTime) {
        this.locationTime = locationTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * 批量上报时的一个点：经度,纬度,时间
     */
    public String toLocsString() {
        // Longitude comes before latitude. Doubles use Java's default text, so 116.4 and 39.9 give
        // "116.4,39.9," then the time. A whole 116 prints as 116.0, and a null time prints as
        // null.
        return longitude + "," + latitude + "," + locationTime;
    }
}
