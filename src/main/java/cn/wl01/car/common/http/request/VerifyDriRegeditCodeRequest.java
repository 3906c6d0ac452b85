/*
 * Builds the userService.verifyDriRegeditCode request, which sends a mobile number together with a
 * code, both as strings under their own names.
 */
package cn.wl01.car.common.http.request;

public class VerifyDriRegeditCodeRequest extends Request {
    @Override
    public String getMethodIdentifier() {
        return "userService.verifyDriRegeditCode";
    }
    public VerifyDriRegeditCodeRequest(String mobile,String code){
        put("mobile",mobile);
        put("code",code);
    }
}
