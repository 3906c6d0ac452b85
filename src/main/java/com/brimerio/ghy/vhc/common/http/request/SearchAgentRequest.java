/*
 * Builds an AppAgentService.searchAgent call carrying the int user id, a search string, a string
 * rownum and an int load_size.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class SearchAgentRequest extends Request {
    public SearchAgentRequest(int userId, String search, String rownum, int loadSize){
        put("user_id",userId);
        put("search",search);
        put("rownum",rownum);
        put("load_size",loadSize);
    }

    @Override
    public String getMethodIdentifier() {
        return "AppAgentService.searchAgent";
    }
}
