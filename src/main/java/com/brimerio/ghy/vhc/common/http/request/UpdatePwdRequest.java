package com.brimerio.ghy.vhc.common.http.request;

public class UpdatePwdRequest extends Request{


    /**
     * 修改密码
     * @param userId 用户id
     * @param password 当前密码
     * @param newPassword 新密码
     */
    public UpdatePwdRequest(String userId,String password,String newPassword) {

        // The password and new password are put into the map as given.
        put("userId", userId);
        put("password", password);
        put("newPassword",newPassword);

    }

    @Override
    public String getMethodIdentifier() {

        return "userService.updatePassword";
    }
}
