/*
 * Serializable model of one running waybill: identifiers, route cities, status codes, charge
 * amounts, goods and address lists, plus nested holders for account text and an address change.
 * Most members are plain getters and setters. The derived ones compute from shared fields:
 * getRealPay subtracts three charge fields from total_Amount, getGoodNo and getGoodsDes walk
 * orderGoods, and getOrderAddress(int) filters orderAddress by type and fills blank addresses from
 * fromcity or tocity. The lists and bank start non-null, so these helpers work on a freshly built
 * object.
 */
package cn.wl01.car.entity;

import android.text.TextUtils;

import cn.wl01.car.engine.MappingManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 运单列表（运行中）
 *
 */
public class RunOrderDetail extends BaseEntity implements Serializable {

    /**
     * fromcity and tocity also fill blank pick-up (type 1) and delivery (type 0) addresses in
     * getOrderAddress(int).
     */
    private String fromcity;
    private String tocity;
    /**
     * Public, so it can be assigned directly as well as through setAdd_chg, and both write the
     * same reference.
     */
    public AddrChg addr_chg;

    public int getShipper_id() {
        return shipper_id;
    }

    public void setShipper_id(int shipper_id) {
        this.shipper_id = shipper_id;
    }

    private int shipper_id;// 货源id


    private int order_rule;//规则ID

    private int charge_offline;//1、线下费用
    private int charge_online;//1、线上费用

    public int getChg_id() {
        return chg_id;
    }

    public void setChg_id(int chg_id) {
        this.chg_id = chg_id;
    }

    public boolean isChg_show() {
        return chg_show;
    }

    public void setChg_show(boolean chg_show) {
        this.chg_show = chg_show;
    }

    /**
     * chg_id and chg_show are separate from AddrChg.chg_id, and nothing in this class keeps them
     * in step.
     */
    private int chg_id;
    private boolean chg_show;

    public int getChg_status() {
        return chg_status;
    }

    public void setChg_status(int chg_status) {
        this.chg_status = chg_status;
    }

    public String getChg_status_name() {
        return chg_status_name;
    }

    public void setChg_status_name(String chg_status_name) {
        this.chg_status_name = chg_status_name;
    }


    private int chg_status;//0已添加1确认中2已确认3已拒绝

    private String chg_status_name;

    public String getAgent_right_name() {
        return agent_right_name;
    }

    public void setAgent_right_name(String agent_right_name) {
        this.agent_right_name = agent_right_name;
    }
    public String getAgent_right() {
        return agent_right;
    }

    public void setAgent_right(String agent_right) {
        this.agent_right = agent_right;
    }

    private String agent_right;//-1代表未设置，0代表不需要确认自动过户，1代表代办

    private String agent_right_name;

    private String cmt_status;

    public String getCargo_value() {
        return cargo_value;
    }

    public void setCargo_value(String cargo_value) {
        this.cargo_value = cargo_value;
    }

    private String cargo_value;// 货值

    //货主货源信息
    private GoodOwnerLv repute;

    public int getOrd_mode() {
        return ord_mode;
    }

    public void setOrd_mode(int ord_mode) {
        this.ord_mode = ord_mode;
    }

    private int ord_mode;//1外呼单，0系统单，2、推单

    public String getCmt_status() {
        return cmt_status;
    }

    public void setCmt_status(String cmt_status) {
        this.cmt_status = cmt_status;
    }

    public OrderCharge getCharge() {
        return charge;
    }

    public void setCharge(OrderCharge charge) {
        this.charge = charge;
    }


    public GoodOwnerLv getRepute() {
        return repute;
    }

    public void setRepute(GoodOwnerLv repute) {
        this.repute = repute;
    }

    /**
     * A non-static inner class: each Account holds a hidden reference to the RunOrderDetail that
     * created it. One can therefore only be built from an outer instance, and serializing it also
     * writes that outer object.
     */
    public class Account extends BaseEntity implements Serializable {
        private String card_info;
        private String ebank_info;

        public String getCard_info() {
            return card_info;
        }

        public void setCard_info(String card_info) {
            this.card_info = card_info;
        }

        public String getEbank_info() {
            return ebank_info;
        }

        public void setEbank_info(String ebank_info) {
            this.ebank_info = ebank_info;
        }
    }

    private Account account;


    /**
     * Of these codes, getOrderAddress(int) fills blank addresses only for TIHUO (1) and SHOUHUO
     * (0). Addresses of RECEIPT (10), or of any other type, come back unchanged.
     */
    public interface OrderType {
        /**
         * 收货单
         */
        public static final int SHOUHUO = 0;
        /**
         * 提货单
         */
        public static final int TIHUO = 1;
        /**
         * 回单
         */
        public static final int RECEIPT = 10;
    }

    private OrderCharge charge; // 费用

    private String no;

    private String mileage;

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    /**
     * 运单号
     *
     */
    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    /**
     * 终点城市
     *
     */
    public String getTocity() {
        return tocity;
    }

    public void setTocity(String tocity) {
        this.tocity = tocity;
    }

    private String hand_Amount;

    /**
     * 提货费用
     *
     */
    public String getHand_Amount() {
        return hand_Amount;
    }

    public void setHand_Amount(String hand_Amount) {
        this.hand_Amount = hand_Amount;
    }

    private String arri_time;

    public String getArri_time() {
        return arri_time;
    }

    public void setArri_time(String arri_time) {
        this.arri_time = arri_time;
    }

    private String id;

    /**
     * Gross amount from which getRealPay subtracts insurance_charge, loss_charge and trans_charge.
     */
    private double total_Amount;

    public int getCargo() {
        return cargo;
    }

    public void setCargo(int cargo) {
        this.cargo = cargo;
    }

    private int cargo;

    /**
     * 货款总包含保险
     *
     */
    public double getTotal_Amount() {
        return total_Amount;
    }

    public void setTotal_Amount(double total_Amount) {
        this.total_Amount = total_Amount;
    }

    /**
     *
     * 获取实际到手的费用
     *
     * @return
     *
     */
    public double getRealPay() {
        // Plain double subtraction with no rounding and no floor. A total of 1000 with insurance
        // 20, loss 30 and trans 50 gives 900, and charges larger than the total give a negative
        // result. hand_Amount, kept as a String, is not part of the calculation.
        return this.total_Amount - this.insurance_charge - this.loss_charge
                - this.trans_charge;
    }

    private String broad;//0:没有广播，1：广播信息;

    public String getBroad() {
        return broad;
    }

    public void setBroad(String broad) {
        this.broad = broad;
    }

    /**
     * Starts as an empty list so getOrderAddress(int) can loop on a new object. Passing null to
     * setOrderAddress makes that loop throw NullPointerException.
     */
    private List<OrderAddress> orderAddress = new ArrayList<>();

    public List<OrderAddress> getOrderAddress() {
        return orderAddress;
    }

    public void setOrderAddress(List<OrderAddress> orderAddress) {
        this.orderAddress = orderAddress;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<OrderGood> getOrderGoods() {
        return orderGoods;
    }

    public void setOrderGoods(List<OrderGood> orderGoods) {
        this.orderGoods = orderGoods;
    }

    public String getFromcity() {
        return fromcity;
    }

    public void setFromcity(String fromcity) {
        this.fromcity = fromcity;
    }

    /**
     * Starts empty, so getGoodNo returns 0 and getGoodsDes returns "" before any goods are set. As
     * with orderAddress, a null list here makes both methods throw.
     */
    private List<OrderGood> orderGoods = new ArrayList<OrderGood>();
    /**
     * Independent of orderGoods and null until setGoods is called. None of the derived methods
     * read it.
     */
    private List<String> goods;

    public List<String> getGoods() {
        return goods;
    }

    public double getLoss_charge() {
        return loss_charge;
    }

    public void setLoss_charge(double loss_charge) {
        this.loss_charge = loss_charge;
    }

    private double loss_charge;// 运损费用

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    //体积 长度
    private String volume;
    private String length;
    private String notice;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private int status = 0;

    private String agent;

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    private String agent_name;

    /**
     * @return the agent_id
     */
    public int getAgent_id() {
        return agent_id;
    }

    /**
     * @param agent_id
     *            the agent_id to set
     */
    public void setAgent_id(int agent_id) {
        this.agent_id = agent_id;
    }

    private int agent_id;

    /**
     * Subtracted in getRealPay together with loss_charge and trans_charge.
     */
    private double insurance_charge;

    public double getInsurance_charge() {
        return insurance_charge;
    }

    public void setInsurance_charge(double insurance_charge) {
        this.insurance_charge = insurance_charge;
    }

    public double getTrans_charge() {
        return trans_charge;
    }

    public void setTrans_charge(double trans_charge) {
        this.trans_charge = trans_charge;
    }

    private double trans_charge;

    /**
     * 获取货物的数量
     *
     */
    public float getGoodNo() {
        // Adds each good's getAmt() into a float in list order, so amounts 2 and 3.5 give 5.5. A
        // float keeps about seven significant digits, so large totals lose precision.
        float numb = 0f;
        for (OrderGood good : orderGoods) {
            numb = numb + good.getAmt();
        }
        return numb;
    }

    /**
     * 货物名称和总数量
     *
     */
    public String getGoodsDes() {
        // Appends each good's getDes() followed by "\r\n", then cuts the final two characters. For
        // goods A and B it builds "A\r\nB\r\n" (6 characters) and returns "A\r\nB".
        StringBuilder sb = new StringBuilder();
        for (OrderGood good : orderGoods) {
            sb.append(good.getDes() + "\r\n");
        }
        // The guard keeps the new length from going negative, which setLength would reject with an
        // exception. An empty list gives length 0 and returns "".
        sb.setLength(sb.length()-2>0?sb.length()-2:0);
        return sb.toString(); // 去除最后一个换行符
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    private String remark;

    /**
     * The text comes from MappingManager.getCargo for the int cargo code; this class does no
     * mapping of its own.
     */
    public String getCargoDes() {
        return MappingManager.getCargo(cargo);
    }

    /**
     * 按类型获取地址，地址为空时用起点（1:提货）或终点（0:收货）城市补全
     *
     * @param type
     * @return List<OrderAddress>
     */
    public List<OrderAddress> getOrderAddress(int type) {

        // Returns a new list, but its elements are the same OrderAddress objects held in
        // orderAddress. The address filled in below is therefore written into the stored entries
        // as well, and later calls see it.
        List<OrderAddress> list = new ArrayList<>();
        for (OrderAddress ord : orderAddress) {
            if (ord.getType() == type) {
                // A null address, an empty one or the literal text "null" counts as blank. Type 1
                // takes fromcity and type 0 takes tocity; if that city is itself null, the address
                // stays null.
                if (TextUtils.isEmpty(ord.getAddress()) || "null".equals(ord.getAddress())) {
                    if (type == 1)
                        ord.setAddress(fromcity);
                    else if (type == 0)
                        ord.setAddress(tocity);
                }
                // Added whether or not it was filled, so every entry of the requested type is
                // returned, in stored order.
                list.add(ord);
            }
        }

        return list;
    }

    public OrderBank getBank() {
        return bank;
    }

    public void setBank(OrderBank bank) {
        this.bank = bank;
    }

    /**
     * Starts as a new OrderBank, so getBank returns non-null until setBank is given null.
     */
    private OrderBank bank=new OrderBank();

    public String getTransname() {
        return transname;
    }

    public void setTransname(String transname) {
        this.transname = transname;
    }

    private String transname;

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    private String weight;

    /**
     * orderRight and orderOptRight are plain stored ints that no other method here reads.
     */
    private int orderRight;
    private int orderOptRight;

    public int getOrderRight() {
        return orderRight;
    }

    public void setOrderRight(int orderRight) {
        this.orderRight = orderRight;
    }

    public int getOrderOptRight() {
        return orderOptRight;
    }

    public void setOrderOptRight(int orderOptRight) {
        this.orderOptRight = orderOptRight;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setGoods(List<String> goods) {
        this.goods = goods;
    }

    public int getCharge_online() {
        return charge_online;
    }

    public void setCharge_online(int charge_online) {
        this.charge_online = charge_online;
    }

    public int getCharge_offline() {
        return charge_offline;
    }

    public void setCharge_offline(int charge_offline) {
        this.charge_offline = charge_offline;
    }

    public int getOrder_rule() {
        return order_rule;
    }

    public void setOrder_rule(int order_rule) {
        this.order_rule = order_rule;
    }

    /**
     * The property name add_chg differs from the field name addr_chg. This getter and its setter
     * read and write that same public field.
     */
    public AddrChg getAdd_chg() {
        return addr_chg;
    }

    public void setAdd_chg(AddrChg add_chg) {
        this.addr_chg = add_chg;
    }

    /**
     * Non-static inner class with public fields and matching accessors, so values can be written
     * either way. Like Account, it carries a reference to its outer RunOrderDetail, which is
     * serialized with it. Its chg_id is not tied to the outer chg_id.
     */
    public class AddrChg extends BaseEntity implements Serializable{
        public String oldAddr_arri;

        public int chg_id;

        public String oldAddr_deli;

        public String newAddr_arri;

        public String newAddr_deli;

        public String getOldAddr_deli() {
            return oldAddr_deli;
        }

        public void setOldAddr_deli(String oldAddr_deli) {
            this.oldAddr_deli = oldAddr_deli;
        }

        public String getOldAddr_arri() {
            return oldAddr_arri;
        }

        public void setOldAddr_arri(String oldAddr_arri) {
            this.oldAddr_arri = oldAddr_arri;
        }

        public String getNewAddr_deli() {
            return newAddr_deli;
        }

        public void setNewAddr_deli(String newAddr_deli) {
            this.newAddr_deli = newAddr_deli;
        }

        public String getNewAddr_arri() {
            return newAddr_arri;
        }

        public void setNewAddr_arri(String newAddr_arri) {
            this.newAddr_arri = newAddr_arri;
        }

        public int getChg_id() {
            return chg_id;
        }

        public void setChg_id(int chg_id) {
            this.chg_id = chg_id;
        }
    }

}
