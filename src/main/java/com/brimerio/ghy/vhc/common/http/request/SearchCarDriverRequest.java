/*
 * Builds a userService.searchCarDriver call with vhcId as an int plus realName and mobile strings,
 * all under camelCase keys.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class SearchCarDriverRequest extends Request {
    public SearchCarDriverRequest(int vhcId, String realName, String mobile){
        put("vhcId",vhcId);
        put("realName",realName);
        put("mobile",mobile);
    }

    @Override
    public String getMethodIdentifier() {
        return "userService.searchCarDriver";
    }


}
