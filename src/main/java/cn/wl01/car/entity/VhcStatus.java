/*
 * Holds three int status codes, one each for the driver, the vehicle and the city, each with a
 * plain getter and setter and 0 until set. It is Serializable so it can be passed or stored as a
 * serialized object.
 */
package cn.wl01.car.entity;

import java.io.Serializable;

public class VhcStatus implements Serializable
{
    /**
     * Fixed at 1L, so serialized copies stay readable after field changes until this number is
     * changed.
     */
    private static final long serialVersionUID = 1L;

    private int driver_status;
    
    private int vhc_status;
    
    private int city_status;

    public int getDriver_status()
    {
        return driver_status;
    }

    public void setDriver_status(int driver_status)
    {
        this.driver_status = driver_status;
    }

    public int getVhc_status()
    {
        return vhc_status;
    }

    public void setVhc_status(int vhc_status)
    {
        this.vhc_status = vhc_status;
    }

    public int getCity_status()
    {
        return city_status;
    }

    public void setCity_status(int city_status)
    {
        this.city_status = city_status;
    }
    
    
}
