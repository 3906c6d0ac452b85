/*
 * Calls "appService.getDict", passing the given code as its only parameter.
 */
package cn.wl01.car.common.http.request;

public class IllegalQueryRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "appService.getDict";
    }
    
    public IllegalQueryRequest(String code)
    {
        super();
        put("code", code);
    }

}
