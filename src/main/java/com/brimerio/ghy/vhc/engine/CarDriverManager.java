/*
 * Selects a driver record from a list, by default flag or by phone number, or reads one from JSON.
 */
package com.brimerio.ghy.vhc.engine;

import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.entity.CarDriver;

import java.util.List;

public class CarDriverManager {

    /**
     * Returns the first driver whose default flag is 1, otherwise the first in the list, and an
     * empty CarDriver for a null or empty list.
     */
    public static CarDriver getDefaultDriver(List<CarDriver> drivers){
        if(null != drivers && drivers.size() > 0){
            for(CarDriver driver:drivers){
                if(driver.getIsDefaultDriver() == 1){
                    return driver;
                }
            }
        }
        if(null == drivers || drivers.size()==0){
            return new CarDriver();
        }
        return drivers.get(0);
    }

    public static CarDriver getDefaultDriver(String info){
        CarDriver driver = new CarDriver();
        try{
            // A parse error is swallowed, leaving the blank CarDriver created above.
            driver = GsonUtils.fromJson(info,CarDriver.class);
        }catch (Exception e){}
        return driver;
    }

    public static CarDriver getDriverByPhone(List<CarDriver> drivers,String mobile){
        if(null == drivers || drivers.size() ==0){
            return null;
        }
        for(CarDriver d:drivers){
            // Returns null when no driver matches; mobile must not be null, since equals is called
            // on it.
            if(mobile.equals(d.getMobile())){
                return d;
            }
        }
        return null;
    }
}
