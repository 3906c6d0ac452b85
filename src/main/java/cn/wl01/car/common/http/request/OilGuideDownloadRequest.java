/*
 * Its method identifier is null, so the base constructor stores methodIdentifier as null.
 */
package cn.wl01.car.common.http.request;

public class OilGuideDownloadRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return null;
    }
    
    public OilGuideDownloadRequest()
    {
        super();
        put("", "");
    }
}
