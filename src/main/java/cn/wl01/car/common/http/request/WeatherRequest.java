/*
 * Builds the AppService.queryWeather request. The class has no constructor arguments and adds
 * cityName only in setCity.
 */
package cn.wl01.car.common.http.request;

/**
 * 天气接口
 */

public class WeatherRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "AppService.queryWeather";
    }

    public void setCity(String city){
        put("cityName", city);
    }

}
