/*
 * Requests "AppAgentService.getNewAgentInfo" for the given user_id and agent_id, both sent as
 * strings.
 */
package cn.wl01.car.common.http.request;

public class GetNewAgentInfoRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "AppAgentService.getNewAgentInfo";
    }

    public GetNewAgentInfoRequest(String user_id, String agent_id)
    {
        super();
        put("user_id", user_id);
        put("agent_id", agent_id);
    }
}
