/*
 * Calls "AppBdService.getRegCarType" with only the methodIdentifier entry.
 */
package cn.wl01.car.common.http.request;

public class RegCarTypeRequest extends Request {

    @Override
    public String getMethodIdentifier() {
       return "AppBdService.getRegCarType";
    }

}
