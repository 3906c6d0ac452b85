/*
 * Builds the AppAgentService.searchAgent request from the user id and the search text, plus
 * rownum, which is a string, and load_size, which is an int.
 */
package cn.wl01.car.common.http.request;

public class SearchAgentRequest extends Request {
    @Override
    public String getMethodIdentifier() {
        return "AppAgentService.searchAgent";
    }

    public SearchAgentRequest(int user_id, String search, String rownum, int load_size) {
        put("user_id", user_id);
        put("search", search);
        put("rownum", rownum);
        put("load_size", load_size);
    }
}
