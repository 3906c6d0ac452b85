/*
 * Holds one run order as the driver side receives it: the parties, route cities, goods, addresses,
 * vehicle requirement, charges, review state and address-change state, plus two nested holders for
 * account strings and address changes. Most members are plain accessors. A few derived getters
 * work from the stored fields: one subtracts the insurance, loss and transport charges from the
 * total, two join or sum the goods, and one filters addresses by type while filling blank ones
 * from the order's cities. These getters read the current lists at call time, and
 * getOrderAddress(int) writes back into the stored address objects.
 */
package com.brimerio.ghy.vhc.entity;

import android.text.TextUtils;

import com.brimerio.ghy.vhc.engine.MappingManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RunOrderDetail extends BaseEntity implements Serializable {

    /**
     * The order id is a string, while shipper_id and agent_id are ints, so the ids of this object
     * do not share one type.
     */
    private String id;//订单id
    private String no;//订单号
    private int shipper_id;//发货人 id
    private String agent;//经办人电话号	<String>
    private String agent_name;//经办人名称	<String>
    private int agent_id;//经办人 id
    private Account account;
    private String transname;		//运输特征 中文描述#1#320.00
    /**
     * Weight, hand_Amount, volume, length and mileage are strings, so nothing here parses or sums
     * them; only the double charge fields feed getRealPay.
     */
    private String weight;
    /**
     * getRealPay subtracts this from total_Amount, together with insurance_charge and loss_charge.
     */
    private double trans_charge;		// 运费
    private double loss_charge;		//货损赔付金额

    private String agent_right_name;
    private String agent_right;
    private double insurance_charge;		// 保险费
    private String tocity;			//收货城市	<String>
    private String fromcity;		//发货城市	<String>
    private String hand_Amount;//计费重量	如：70
    /**
     * Starting figure for getRealPay, which takes the three charge fields off it.
     */
    private double total_Amount;	// 总金额单位：元	<Double>
    private String arri_time;//时间字符串
    /**
     * Starts as an empty list, so getGoodsDes returns an empty string and getGoodNo returns 0 on a
     * fresh object; setOrderGoods replaces the whole list.
     */
    private List<OrderGood> orderGoods = new ArrayList<>();
    private String broad;
    private String remark;	//包含运费及其他费	<String>
    private String notice;	//	备注信息	<String>
    private String mileage;//总里程
    private int cargo;	// 要求车型， 0 箱式车, 1 篷式车, 2 飞翼车(默认), 3 高栏车, 6 平板车	<Integer>
    private String volume;	//体积	<String>
    private String length;//长度	<String>
    /**
     * Starts empty; getOrderAddress(int) scans it and may overwrite the address text on its
     * elements.
     */
    private List<OrderAddress> orderAddress = new ArrayList<>();
    private int status = 0;		//	0	未结束, 1 已签收, 2 拒收, 3 破损	<Integer>
    private int orderRight;
    private int orderOptRight;
    private String cargo_value;	//货物价格
    private  GoodOwnerLv repute;	//货主等级	对象 repute	object
    private String cmt_status;	//点评状态 0-未评价，1-已评价	0/1	String
    /**
     * Unlike bank, charge starts null, so getCharge can return null until setCharge runs.
     */
    private OrderCharge charge;
    /**
     * Created at construction, so getBank returns an object on a fresh instance; setBank can still
     * replace it, including with null.
     */
    private OrderBank bank = new OrderBank();
    private boolean chg_show;	//是否显示评价	true 是；false 否	Boolean
    private int chg_status;
    private String chg_status_name;
	private int charge_online;		//运费缴纳方式 0非1现金 2电子券
	private int charge_offline;		//voucher	运费缴纳方式 0非1现金 2电子券
	private	int order_rule;		//单据规则 0普通订单2、填单3、运单

    /**
     * Separate from orderGoods: these are plain strings, the list is not initialized, and
     * getGoodsDes and getGoodNo do not read it.
     */
    private List<String> goods;//货物列表
    private int ord_mode;

    /**
     * Order-level change id, a field of its own apart from the chg_id inside AddrChg; nothing here
     * keeps the two in step.
     */
    private  int chg_id;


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

    public OrderCharge getCharge() {
        return charge;
    }

    public void setCharge(OrderCharge charge) {
        this.charge = charge;
    }

    public String getCargo_value() {
        return cargo_value;
    }

    public void setCargo_value(String cargo_value) {
        this.cargo_value = cargo_value;
    }

    public int getOrd_mode() {
        return ord_mode;
    }

    public void setOrd_mode(int ord_mode) {
        this.ord_mode = ord_mode;
    }

    public String getCmt_status() {
        return cmt_status;
    }

    public void setCmt_status(String cmt_status) {
        this.cmt_status = cmt_status;
    }

    public GoodOwnerLv getRepute() {
        return repute;
    }

    public void setRepute(GoodOwnerLv repute) {
        this.repute = repute;
    }

    public int getShipper_id() {
        return shipper_id;
    }

    public void setShipper_id(int shipper_id) {
        this.shipper_id = shipper_id;
    }

    public OrderBank getBank() {
        return bank;
    }

    public void setBank(OrderBank bank) {
        this.bank = bank;
    }

    public String getTransname() {
        return transname;
    }

    public void setTransname(String transname) {
        this.transname = transname;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public double getTrans_charge() {
        return trans_charge;
    }

    public void setTrans_charge(double trans_charge) {
        this.trans_charge = trans_charge;
    }

    public double getInsurance_charge() {
        return insurance_charge;
    }

    public void setInsurance_charge(double insurance_charge) {
        this.insurance_charge = insurance_charge;
    }

    public String getBroad() {
        return broad;
    }

    public void setBroad(String broad) {
        this.broad = broad;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getTocity() {
        return tocity;
    }

    public void setTocity(String tocity) {
        this.tocity = tocity;
    }

    public List<OrderAddress> getOrderAddress() {
        return orderAddress;
    }

    public void setOrderAddress(List<OrderAddress> orderAddress) {
        this.orderAddress = orderAddress;
    }

    public String getHand_Amount() {
        return hand_Amount;
    }

    public void setHand_Amount(String hand_Amount) {
        this.hand_Amount = hand_Amount;
    }

    public String getArri_time() {
        return arri_time;
    }

    public void setArri_time(String arri_time) {
        this.arri_time = arri_time;
    }

    public int getCargo() {
        return cargo;
    }

    public void setCargo(int cargo) {
        this.cargo = cargo;
    }

    public double getTotal_Amount() {
        return total_Amount;
    }

    public void setTotal_Amount(double total_Amount) {
        this.total_Amount = total_Amount;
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

    public double getLoss_charge() {
        return loss_charge;
    }

    public void setLoss_charge(double loss_charge) {
        this.loss_charge = loss_charge;
    }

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

    public int getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(int agent_id) {
        this.agent_id = agent_id;
    }

    public interface OrderType {
        public static final int SHOUHUO = 0;//收货
        public static final int TIHUO = 1;	//提货
        public static final int RECEIPT = 10;//回单
    }

    /**
     * Computed on every call from the stored doubles as total minus insurance, loss and transport
     * charges; for example 1000 − 20 − 30 − 100 gives 850. The result goes negative when the
     * charges exceed the total, and double subtraction can leave small rounding tails.
     */
    public double getRealPay() {
        return total_Amount - insurance_charge - loss_charge -trans_charge;
    }

    /**
     * Builds one line per good from getDes, each followed by CRLF; a null description is appended
     * as the text "null" by string concatenation.
     */
    public String getGoodsDes() {
        StringBuilder sb = new StringBuilder();
        for (OrderGood good : orderGoods) {
            sb.append(good.getDes() + "\r\n");
        }
        // drop the trailing line break
        int len = sb.length() - 2;
        // The guard covers the empty list, where the length is 0 and len would be −2. With goods
        // "A" and "B" the buffer is "A\r\nB\r\n" of length 8, cut to 6, which gives "A\r\nB".
        sb.setLength(len <= 0 ? 0 : sb.length() - 2);
        return sb.toString();
    }

    /**
     * Passes the cargo code to MappingManager.getCargo and returns that lookup's result unchanged.
     */
    public String getCargoDes() {
        return MappingManager.getCargo(cargo);
    }

    /**
     * Adds each good's getAmt into a float, so large or fractional totals can lose precision; an
     * empty list yields 0.
     */
    public float getGoodNo() {
        float i = 0f;
        for (OrderGood good : orderGoods) {
            i += good.getAmt();
        }
        return i;
    }

    /**
     * Returns a new list holding the stored addresses whose type equals the argument, in their
     * original order; the elements are the same objects, not copies.
     */
    public List<OrderAddress> getOrderAddress(int type) {
        List<OrderAddress> orderAddressT = new ArrayList<OrderAddress>();
        for (OrderAddress address : orderAddress) {
            if (address.getType() == type) {
                // A blank address or the literal text "null" counts as missing. Type 1 is filled
                // from fromcity, type 0 from tocity, and any other type is left as is. The fill is
                // written into the shared object, so later calls and getOrderAddress() see the
                // city text.
                if (TextUtils.isEmpty(address.getAddress()) || "null".equals(address.getAddress())) {
                    if (type == 1) {
                        address.setAddress(fromcity);
                    } else if (type == 0) {
                        address.setAddress(tocity);
                    }
                }
                orderAddressT.add(address);
            }
        }
        return orderAddressT;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }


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

    public List<String> getGoods() {
        return goods;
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
     * Public field whose accessors are named getAdd_chg and setAdd_chg; the field and its
     * accessors read and write the same reference.
     */
    public AddrChg addr_chg;

    public AddrChg getAdd_chg() {
        return addr_chg;
    }

    public void setAdd_chg(AddrChg addr_chg) {
        this.addr_chg = addr_chg;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing RunOrderDetail and can only
     * be created through one; serializing it also serializes that enclosing order. Its public
     * fields hold a change id and the old and new addr_deli and addr_arri texts, which the
     * accessors mirror.
     */
    public class AddrChg extends BaseEntity implements Serializable{
        public int chg_id;
        public String oldAddr_deli;
        public String oldAddr_arri;
        public String newAddr_deli;
        public String newAddr_arri;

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

    /**
     * Non-static inner class like AddrChg, so it also needs an enclosing order; it carries the
     * same two strings as VhcAccountInfo, card_info and ebank_info, but the two types are
     * unrelated.
     */
    public class Account extends BaseEntity implements Serializable{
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
}
