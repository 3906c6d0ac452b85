/*
 * Has no parameters and a null method identifier, which the base constructor stores under
 * methodIdentifier.
 */
package cn.wl01.car.common.http.request;

public class OilListRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return null;
    }

}
