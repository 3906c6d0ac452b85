/*
 * Builds the userService.sendDriRegeditCode request from a mobile number and a vhcId, which is
 * taken here as a string.
 */
package cn.wl01.car.common.http.request;

public class SendDriRegeditCodeRequest extends Request {
    @Override
    public String getMethodIdentifier() {
        return "userService.sendDriRegeditCode";
    }
    public SendDriRegeditCodeRequest(String mobile,String vhcId){
        put("mobile",mobile);
        put("vhcId",vhcId);
    }
}
