/*
 * Calls "OpenOmsOrderService.listBaseEvent" with no parameters beyond methodIdentifier.
 */
package cn.wl01.car.common.http.request;

/**
 * 代运营费明细的request
 */
public class FeedTypeRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "OpenOmsOrderService.listBaseEvent";
    }

}
