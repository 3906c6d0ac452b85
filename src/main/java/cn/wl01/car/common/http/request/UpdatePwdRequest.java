/*
 * Builds the userService.updatePassword request, carrying userId together with the current
 * password and newPassword exactly as the caller gives them.
 */
package cn.wl01.car.common.http.request;

public class UpdatePwdRequest extends Request {
    @Override
    public String getMethodIdentifier() {
        return "userService.updatePassword";
    }

    public UpdatePwdRequest(String userId,String password,String newPassword){
        put("userId",userId);
        put("password",password);
        put("newPassword",newPassword);
    }
}
