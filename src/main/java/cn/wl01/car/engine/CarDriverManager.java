/*
 * Chooses a CarDriver from a list or from JSON, and finds a driver by mobile number.
 */
package cn.wl01.car.engine;

import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.entity.CarDriver;

import java.util.List;

public class CarDriverManager {
    /**
     * Returns the first driver whose getIsDefaultDriver() is 1, or else the first element; a null
     * or empty list gives a new CarDriver, so the result is never null.
     */
    public static CarDriver getDefaultDriver(List<CarDriver> list) {
        CarDriver dirver;
        if (list != null && list.size() > 0) {
            for (CarDriver carDriver : list) {
                if (carDriver.getIsDefaultDriver() == 1) {
                    dirver = carDriver;
                    return dirver;
                }
            }
        }
        if (list == null || list.size() == 0) {
            dirver = new CarDriver();
        } else {
            dirver = list.get(0);
        }
        return dirver;
    }

    /**
     * Any exception while parsing is caught and replaced with a new CarDriver.
     */
    public static CarDriver getDefaultDriver(String json) {
        CarDriver dirver = new CarDriver();
        try {
            dirver = GsonUtils.fromJson(json, CarDriver.class);
        }catch (Exception e){
            dirver = new CarDriver();
        }
        return dirver;
    }

    /**
     * phone must be non-null because equals is called on it; returns null when the list is null or
     * empty or has no match.
     */
    public static CarDriver getDriverByPhone(List<CarDriver> list,String phone) {
        CarDriver dirver;
        if (list != null && list.size() > 0) {
            for (CarDriver carDriver : list) {
                if (phone.equals(carDriver.getMobile())) {
                    dirver = carDriver;
                    return dirver;
                }
            }
        }

        return null;
    }
}
