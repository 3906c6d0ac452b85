/*
 * Assembles a driver registration for "userService.carRegisterDriver" from a user id, a mobile
 * number and five image ids.
 */
package com.brimerio.ghy.vhc.common.http.request;

import android.text.TextUtils;

public class DriverCarCardRequest extends Request {

    public DriverCarCardRequest(String userId, String mobile, String driverImgId, String reserved, String headImgId, String idCardImgId,
                                String driverIdcardReId,
                                String qualificationId
    ) {
        put("userId", userId);
        put("mobile", mobile);
        // Each image id follows the same rule: TextUtils.isEmpty treats null and "" alike, and the
        // integer 0 is then put in place of the string, so the key is always present. For example,
        // a null driverImgId gives driverImgId=0, while "57" gives "57".
        if (TextUtils.isEmpty(driverImgId)) {//驾驶证
            put("driverImgId", 0);
        } else {
            put("driverImgId", driverImgId);
        }

        if (TextUtils.isEmpty(idCardImgId)) {//身份证
            put("idCardImgId", 0);
        } else {
            put("idCardImgId", idCardImgId);
        }

        if (TextUtils.isEmpty(headImgId)) {//头像
            put("headImgId", 0);
        } else {
            put("headImgId", headImgId);
        }

        if (TextUtils.isEmpty(driverIdcardReId)) {//反身份证
            put("driverIdcardReId", 0);
        } else {
            put("driverIdcardReId", driverIdcardReId);
        }

        if (TextUtils.isEmpty(qualificationId)) {//从业资格证
            put("qualificationId", 0);
        } else {
            put("qualificationId", qualificationId);
        }

    }

    /**
     * Empty override; every key is set in the constructor.
     */
    public void setOptionalParams() {
    }

    @Override
    public String getMethodIdentifier() {
        return "userService.carRegisterDriver";
    }

}
