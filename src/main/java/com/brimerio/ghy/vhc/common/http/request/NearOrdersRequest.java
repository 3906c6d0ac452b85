/*
 * Builds an "appService.getNearOrdersWithCondition" query with no constructor parameters; each
 * setter adds its own keys, so only the setters that are called contribute.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class NearOrdersRequest extends Request {

    /**
     * The coordinates go under the keys x and y, as strings.
     */
    public void setGps(String  gpsX,String  gpsY){
        put("x",gpsX);
        put("y",gpsY);
    }

    public void setAddress(String city){
        put("city",city);
    }

    public void setTime(String pubTime){
    	put("pubTime",pubTime);
    }
    
    /**
     * Takes no argument and puts the fixed string "0" under data_identify_key.
     */
    public void setIdentiry(){
        put("data_identify_key", "0");
    }

    public void setUserId(String userId){
        put("user_id",userId);
    }

    @Override
    public String getMethodIdentifier() {
        return "appService.getNearOrdersWithCondition";
    }

}
