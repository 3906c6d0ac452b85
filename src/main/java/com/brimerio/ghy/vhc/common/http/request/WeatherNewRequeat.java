/*
 * Builds an AppService.queryWeatherByLonLat call with longitude and latitude passed as strings
 * under lon and lat.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class WeatherNewRequeat extends Request {

    public WeatherNewRequeat(String lon,String lat){
        put("lon", lon);
        put("lat", lat);
    }

    @Override
    public String getMethodIdentifier() {
        return "AppService.queryWeatherByLonLat";
    }
}
