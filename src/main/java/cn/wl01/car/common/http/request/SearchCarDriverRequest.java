/*
 * Builds the userService.searchCarDriver request from an int vhcId and the realName and mobile
 * strings, each under its own key.
 */
package cn.wl01.car.common.http.request;

public class SearchCarDriverRequest extends Request {
    @Override
    public String getMethodIdentifier() {
        return "userService.searchCarDriver";
    }

    public SearchCarDriverRequest(int vhcId,String realName,String mobile){
        put("vhcId",vhcId);
        put("realName",realName);
        put("mobile",mobile);
    }
}
