/*
 * Calls "regionService.getProvinceAndCity" with no parameters besides methodIdentifier.
 */
package cn.wl01.car.common.http.request;

public class ProvinceAndCityRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "regionService.getProvinceAndCity";
    }

}
