/*
 * Holds one waybill summary as text: number, status code and status name, trade and send times,
 * arrival count, main charge, carrier name, cargo value, mileage, volume and weight. Each accessor
 * only reads or writes its own field, with no parsing, so numbers and times stay as given and
 * unset fields read back as null.
 */
package cn.wl01.car.entity;

public class WayBillInfo
{
    private String no; // 运单号

    /**
     * The status code and status_name are set apart, and nothing here keeps them in step, so a
     * caller that changes one must also change the other.
     */
    private String status; // 状态标识
    
    private String status_name;//状态名
    
    private String trade_time; // 交易时间
    
    private String deli_time; // 发货时间
    
    /**
     * An arrival count kept as a String, so it must be parsed before any sum or comparison.
     */
    private String arri_cnt;
    
    private String main_charge; //主要费用

    public String getMain_charge()
    {
        return main_charge;
    }

    public void setMain_charge(String main_charge)
    {
        this.main_charge = main_charge;
    }

    public String getArri_cnt()
    {
        return arri_cnt;
    }

    public void setArri_cnt(String arri_cnt)
    {
        this.arri_cnt = arri_cnt;
    }

    public String getNo()
    {
        return no;
    }

    public void setNo(String no)
    {
        this.no = no;
    }

    public String getDeli_time()
    {
        return deli_time;
    }

    public void setDeli_time(String deli_time)
    {
        this.deli_time = deli_time;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getStatus_name()
    {
        return status_name;
    }

    public void setStatus_name(String status_name)
    {
        this.status_name = status_name;
    }

    public String getTrade_time()
    {
        return trade_time;
    }

    public void setTrade_time(String trade_time)
    {
        this.trade_time = trade_time;
    }

    /**
     * This field is declared after earlier accessors. In Java the position of a field among
     * methods has no effect, so it starts as null like the others.
     */
    private String shipper_name; //物流商名字

    public String getShipper_name()
    {
        return shipper_name;
    }

    public void setShipper_name(String shipper_name)
    {
        this.shipper_name = shipper_name;
    }
    
    private String cargo_value; //货物价值

    public String getCargo_value()
    {
        return cargo_value;
    }

    public void setCargo_value(String cargo_value)
    {
        this.cargo_value = cargo_value;
    }

    /**
     * mileage, volume and weight are text with no unit attached here, so "12.5" means whatever
     * unit the sender used.
     */
    private String mileage; //公里数

    public String getMileage()
    {
        return mileage;
    }

    public void setMileage(String mileage)
    {
        this.mileage = mileage;
    }

    private String volume; //体积
    
    private String weight; //重量

    public String getVolume()
    {
        return volume;
    }

    public void setVolume(String volume)
    {
        this.volume = volume;
    }

    public String getWeight()
    {
        return weight;
    }

    public void setWeight(String weight)
    {
        this.weight = weight;
    }
}
