/*
 * Builds an AppService.queryWeather call; unless setCity is called, the map carries only
 * methodIdentifier and no cityName.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class WeatherRequest extends Request {

    public void setCity(String cityName) {
        put("cityName", cityName);
    }

    @Override
    public String getMethodIdentifier() {
        return "AppService.queryWeather";
    }
}
