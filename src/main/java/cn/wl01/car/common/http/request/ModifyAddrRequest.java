/*
 * Sends an address change through "orderService.modifyTdoAddr". chg is set at construction, and
 * accept is added only when setAccept is called.
 */
package cn.wl01.car.common.http.request;

/**
 * 修改地址的request
 */
public class ModifyAddrRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "orderService.modifyTdoAddr";
    }

    public ModifyAddrRequest(int chg) {
        super();
        put("chg", chg);
    }

    public void setAccept(boolean accept) {
        put("accept", accept);
    }

}
