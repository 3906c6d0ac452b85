/*
 * Asks "vhcService.getVhcStatus" for a vehicle's status, sending the numeric vehicle id as vhc_id.
 */
package cn.wl01.car.common.http.request;

public class GetVhcStatusRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "vhcService.getVhcStatus";
    }
    
    public GetVhcStatusRequest(int vhc_id)
    {
        super();
        put("vhc_id", vhc_id);
    }

}
