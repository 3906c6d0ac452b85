/*
 * Holds a vehicle account's e-bank info and card info as two independent strings, each with a
 * plain getter and setter, and both null until set.
 */
package cn.wl01.car.entity;

public class VhcAccountInfo {
    private String ebank_info;
    
    private String card_info;

    public String getEbank_info()
    {
        return ebank_info;
    }

    public void setEbank_info(String ebank_info)
    {
        this.ebank_info = ebank_info;
    }

    public String getCard_info()
    {
        return card_info;
    }

    public void setCard_info(String card_info)
    {
        this.card_info = card_info;
    }
    
    
}
