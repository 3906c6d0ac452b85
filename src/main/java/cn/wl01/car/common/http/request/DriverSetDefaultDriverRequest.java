/*
 * Sends "userService.vhcChoiceDriver" with vhcId, driverId and a boolean addFlag, inserted in that
 * order after methodIdentifier.
 */
package cn.wl01.car.common.http.request;

public class DriverSetDefaultDriverRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "userService.vhcChoiceDriver";
    }
    
    public DriverSetDefaultDriverRequest(String vhcId, String driverId, boolean addFlag)
    {
        put("vhcId",vhcId);
        put("driverId",driverId);
        put("addFlag",addFlag);
    }

    @Override
    public void setOptionalParams() {
    }
}
