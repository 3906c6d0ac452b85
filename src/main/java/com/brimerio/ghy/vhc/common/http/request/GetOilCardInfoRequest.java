/*
 * Fetches one oil card by its number, under the key no, through "VhcOilCardService.getOilCard".
 */
package com.brimerio.ghy.vhc.common.http.request;

public class GetOilCardInfoRequest extends Request {


    public GetOilCardInfoRequest(String no) {
        put("no", no);
    }

    @Override
    public String getMethodIdentifier() {
        return "VhcOilCardService.getOilCard";
    }
}
