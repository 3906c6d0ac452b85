/*
 * Serializable holder for one order: its route, cargo, quotes, charges, agent fields and an
 * attached payout account, read and written through plain accessors. Some accessor pairs expose
 * one field under two names: board through getBroad, repute through getGoodOwner, and q_status
 * through getQuite_status. The description methods build Chinese display strings from these
 * fields. They map the int cargo code through MappingManager.getCargo, take goods names and
 * descriptions from the orderGoods elements, and format money with the shared two-decimal
 * DecimalFormat.
 */
package com.brimerio.ghy.vhc.entity;

import android.text.TextUtils;

import com.brimerio.ghy.vhc.engine.MappingManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable entity for one order. dformat is transient and initialised at its field
 * declaration and again in readObject when an instance is restored by Java deserialization.
 */
public class OrderInfo implements Serializable{
    private List<OrderAddress> orderAddress = new ArrayList<>();
    /**
     * Both lists start empty, so the goods loops work on a freshly built instance. The setters
     * accept any list, including null: getGoodDetail and getGoodDetail2 then return an empty
     * string, while the for-each loop in getGoodsDes throws NullPointerException.
     */
    private List<OrderGood> orderGoods = new ArrayList<>();

    private List<String> goods;

    public List<String> getGoods() {
        return goods;
    }

    public void setGoods(List<String> goods) {
        this.goods = goods;
    }

    public String getDisp_type_code() {
        return disp_type_code;
    }

    public void setDisp_type_code(String disp_type_code) {
        this.disp_type_code = disp_type_code;
    }

    private String disp_type_code;
    private GoodOwnerLv repute;
    private String action_length;
    private String action_board;

    public String getAction_length() {
        return action_length;
    }

    public void setAction_length(String action_length) {
        this.action_length = action_length;
    }

    public String getAction_board() {
        return action_board;
    }

    public void setAction_board(String action_board) {
        this.action_board = action_board;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    private String no;
    private String action_plate;
    private int action_quoteId;
    private int mine_quoteId;

    public String getAction_plate() {
        return action_plate;
    }

    public void setAction_plate(String action_plate) {
        this.action_plate = action_plate;
    }

    public int getAction_quoteId() {
        return action_quoteId;
    }

    public void setAction_quoteId(int action_quoteId) {
        this.action_quoteId = action_quoteId;
    }

    public int getMine_quoteId() {
        return mine_quoteId;
    }

    public void setMine_quoteId(int mine_quoteId) {
        this.mine_quoteId = mine_quoteId;
    }

    private double TRANS_fee;

    public double getMine_amount() {
        return mine_amount;
    }

    public void setMine_amount(double mine_amount) {
        this.mine_amount = mine_amount;
    }

    private double mine_amount;

    private String id;

    private String volume;
    private String length;
    private String weight;

    public double getTRANS_fee() {
        return TRANS_fee;
    }

    public void setTRANS_fee(double TRANS_fee) {
        this.TRANS_fee = TRANS_fee;
    }

    private int cargo;

    public String getCargo_value() {
        return cargo_value;
    }

    public void setCargo_value(String cargo_value) {
        this.cargo_value = cargo_value;
    }

    private String cargo_value;

    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    private String board;
    private String tocity;
    private String fromcity;

    public String getFromcity() {
        return fromcity;
    }

    public void setFromcity(String fromcity) {
        this.fromcity = fromcity;
    }

    private String mileage;

    /**
     * Used by getGoodUpPrice, getMissBottomText, getFormatActionAmount and getMyAmount. The
     * pattern always gives two decimals and no grouping, e.g. 1234.5 becomes "1234.50" and 0.456
     * becomes "0.46". Being transient, it is not written to the serialized stream.
     */
    private transient DecimalFormat dformat = new DecimalFormat("#0.00");

    /**
     * Java deserialization does not run field initialisers for a Serializable class, so after
     * defaultReadObject restores the other fields dformat would still be null. Every formatting
     * method would then throw NullPointerException without the reassignment below.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        dformat = new DecimalFormat("#0.00");
    }

    public String getAgent_right_name() {
        return agent_right_name;
    }

    public void setAgent_right_name(String agent_right_name) {
        this.agent_right_name = agent_right_name;
    }
    private int O_lockflag;
    private int Q_lockflag;

    public String getAgent_right() {
        return agent_right;
    }

    public void setAgent_right(String agent_right) {
        this.agent_right = agent_right;
    }

    private String agent_right_name;
    private String agent_right;

    public OrderCharge getCharge() {
        return charge;
    }

    public void setCharge(OrderCharge charge) {
        this.charge = charge;
    }

    private OrderCharge charge;
    /**
     * Starts at 0 and is also what getQuite_status returns. setQ_status changes only this field,
     * so quite_status can keep an older value afterwards.
     */
    private int q_status = 0;

    public int getQ_status() {
        return q_status;
    }

    public void setQ_status(int q_status) {
        this.q_status = q_status;
    }

    private int ord_mode;

    public int getOrdMode() {
        return ord_mode;
    }

    public void setOrdMode(int ord_mode) {
        this.ord_mode = ord_mode;
    }

    private String transname;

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

    public double getInsurance_charge() {
        return insurance_charge;
    }

    public void setInsurance_charge(double insurance_charge) {
        this.insurance_charge = insurance_charge;
    }

    private double insurance_charge;

    public String getClose_time() {
        return close_time;
    }

    public void setClose_time(String close_time) {
        this.close_time = close_time;
    }

    private String close_time;

    public String getNow_time() {
        return now_time;
    }

    public void setNow_time(String now_time) {
        this.now_time = now_time;
    }

    private String now_time;

    /**
     * Second name for getBoard/setBoard; both pairs read and write the same board field.
     */
    public String getBroad() {
        return board;
    }

    public void setBroad(String board) {
        this.board = board;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    private String remark;

    public double getOver_time_charge() {
        return over_time_charge;
    }

    public void setOver_time_charge(double over_time_charge) {
        this.over_time_charge = over_time_charge;
    }

    private double over_time_charge;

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

    public double getGpsy() {
        return gpsy;
    }

    public void setGpsy(double gpsy) {
        this.gpsy = gpsy;
    }

    private double gpsy;

    public double getGpsx() {
        return gpsx;
    }

    public void setGpsx(double gpsx) {
        this.gpsx = gpsx;
    }

    private double gpsx;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    private double amount;
    private double Action_Amount;

    public double getAction_Amount() {
        return Action_Amount;
    }

    public void setAction_Amount(double Action_Amount) {
        this.Action_Amount = Action_Amount;
    }

    public double getOver_dis_charge() {
        return over_dis_charge;
    }

    public void setOver_dis_charge(double over_dis_charge) {
        this.over_dis_charge = over_dis_charge;
    }

    private double over_dis_charge;

    public int getCargo() {
        return cargo;
    }

    public void setCargo(int cargo) {
        this.cargo = cargo;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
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


    public double getLoss_charge() {
        return loss_charge;
    }

    public void setLoss_charge(double loss_charge) {
        this.loss_charge = loss_charge;
    }

    private double loss_charge;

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

    public int getQ_lockflag() {
        return Q_lockflag;
    }

    public void setQ_lockflag(int q_lockflag) {
        this.Q_lockflag = q_lockflag;
    }

    public int getO_lockflag() {
        return O_lockflag;
    }

    public void setO_lockflag(int o_lockflag) {
        this.O_lockflag = o_lockflag;
    }

    private String quoteId;

    public String getQuoteId() {
        return quoteId;
    }

    public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
    }

    public String getQ_Id() {
        return q_Id;
    }

    public void setQ_Id(String q_Id) {
        this.q_Id = q_Id;
    }

    private String q_Id;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    private String error;

    private Account account;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public String getUnfit() {
        return unfit;
    }

    public void setUnfit(String unfit) {
        this.unfit = unfit;
    }

    private String unfit;

    private int quite_status = 0;

    /**
     * Returns q_status rather than quite_status. Because setQuite_status writes both, a value set
     * through it reads back unchanged.
     */
    public int getQuite_status() {
        return q_status;
    }

    /**
     * Writes both fields, so this also changes what getQ_status returns.
     */
    public void setQuite_status(int quite_status) {
        this.quite_status = quite_status;
        q_status = quite_status;
    }

    private String cancel_time_range;

    public String getCancelTimeRange() {
        return cancel_time_range;
    }

    public void setCancelTimeRange(String cancel_time_range) {
        this.cancel_time_range = cancel_time_range;
    }

    private String cancel_time;

    public String getCancelTime() {
        return cancel_time;
    }

    public void setCancelTime(String cancel_time) {
        this.cancel_time = cancel_time;
    }

    /**
     * Accessor pair for the repute field under another name.
     */
    public GoodOwnerLv getGoodOwner() {
        return repute;
    }

    public void setGoodOwner(GoodOwnerLv repute) {
        this.repute = repute;
    }

    private int shipper_id;

    public int getShipperId() {
        return shipper_id;
    }

    public void setShipperId(int shipper_id) {
        this.shipper_id = shipper_id;
    }

    private String agent;

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    private String agent_name;

    public String getAgent_name() {
        return agent_name;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    private int agent_id;

    public int getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(int agent_id) {
        this.agent_id = agent_id;
    }

    /**
     * A non-static inner class, so every Account holds a reference to an enclosing OrderInfo. It
     * must be created from one (order.new Account()), and serializing it also serializes that
     * order.
     */
    public class Account implements Serializable {
        private String vhc_id;
        private String account_id;

        public String getVhc_id() {
            return vhc_id;
        }

        public void setVhc_id(String vhc_id) {
            this.vhc_id = vhc_id;
        }

        public String getAccount_id() {
            return account_id;
        }

        public void setAccount_id(String account_id) {
            this.account_id = account_id;
        }

        public String getCard_no() {

            return card_no;
        }

        public void setCard_no(String card_no) {
            this.card_no = card_no;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCard_user() {
            return card_user;
        }

        public void setCard_user(String card_user) {
            this.card_user = card_user;
        }

        private String card_no;
        private String name;
        private String card_user;
    }

    /**
     * Joins volume, weight, cargo text and mileage into one line ending in a newline. A null
     * String field appends as "null". With volume "12", weight "3" and mileage "500" this gives
     * "12方/3吨 <cargo>,总里程500公里" plus "\n".
     */
    public String getGoodDecs(){
        StringBuilder builder = new StringBuilder();
        builder.append(volume);
        builder.append("方/");
        builder.append(weight);
        builder.append("吨 ");
        builder.append(MappingManager.getCargo(cargo) + ",");
        builder.append("总里程" + mileage);
        builder.append("公里" + "\n");
        return builder.toString();
    }

    /**
     * Puts each good's getDes() on its own line, separated by "\r\n".
     */
    public String getGoodsDes(){
        StringBuilder builder = new StringBuilder();
        for (OrderGood good : orderGoods) {
            builder.append(good.getDes() + "\r\n");
        }
        // Cuts the trailing "\r\n" left by the loop. Two goods "A" and "B" give "A\r\nB\r\n"
        // (length 6), trimmed to length 4 as "A\r\nB". With no goods, 0 - 2 is not positive, so
        // the length is set to 0 instead of a negative value that setLength would reject.
        builder.setLength(builder.length() - 2 <= 0 ? 0 : builder.length() - 2);
        return builder.toString();
    }
    /**
     * Same cargo text that the description methods embed.
     */
    public String getCargoDes(){
        return MappingManager.getCargo(cargo);
    }

    /**
     * Same fields as getGoodDecs, but with a space instead of a comma after the cargo text, a
     * colon after 总里程, and no trailing newline.
     */
    public String getGoodDecsInOrder(){
        StringBuilder builder = new StringBuilder();
        builder.append(volume);
        builder.append("方/");
        builder.append(weight);
        builder.append("吨 ");
        builder.append(MappingManager.getCargo(cargo) + " ");
        builder.append("总里程:" + mileage);
        builder.append("公里");
        return builder.toString();
    }

    /**
     * Concatenates the good names with no separator; either branch appends the same name.
     */
    public String getGoodDetail(){
        String gDesc = "";
        if(orderGoods != null ){
            for(OrderGood g: orderGoods){
                if("正品".equals(g.getGoods_status())){
                    gDesc += g.getName();
                }else{
                    gDesc += g.getName();
                }
            }
        }
        // Drops the last character only when the result has at least two. For example "ab" plus
        // "cd" gives "abcd", then "abc"; a one-character result is returned untouched.
        if(gDesc.length() > 1){
            gDesc = gDesc.substring(0,gDesc.length() - 1);
        }
        return gDesc;
    }

    /**
     * 不做最后一个/的处理
     * @return
     */
    public String getGoodDetail2(){
        // Same concatenation as getGoodDetail, but the full string is returned.
        String gDesc = "";
        if(orderGoods != null ){
            for(OrderGood g: orderGoods){
                if("正品".equals(g.getGoods_status())){
                    gDesc += g.getName();
                }else{
                    gDesc += g.getName();
                }
            }
        }
        return gDesc;
    }

    /**
     * Returns an empty string when no account is attached. Otherwise price is unboxed in the
     * arithmetic below, so a null argument throws NullPointerException.
     */
    public String getGoodUpPrice(Double price){

        if(account == null){
            return "";
        }

        Double insPrice = 0.00;
        Double payPrice = price - this.insurance_charge - this.getTRANS_fee() * price - this.loss_charge;

        String cardUser = "";
        if(!TextUtils.isEmpty(this.account.getCard_user())){
            cardUser = "(" +this.account.getCard_user() + ")";
        }else{
            cardUser = "";
        }

        StringBuilder builder = new StringBuilder();
        // With price 1500.0 and cities X and Y the result is "报价1500.00元\n\n订单信息： X-->Y\n"
        // followed by the getGoodDecs line.
        builder.append("报价" + dformat.format(price) + "元" + "\n\n");
        builder.append("订单信息： " + fromcity +"-->" + tocity + "\n");
        builder.append(getGoodDecs());
        return builder.toString();
    }

    public String getOrderBottomText(double price){
        StringBuilder builder = new StringBuilder();

        Double insPrice = this.insurance_charge;
        Double payPrice = price - (this.insurance_charge + this.getTRANS_fee() * price + this.loss_charge);
        return builder.toString();
    }

    /**
     * Your own quote line is appended in every case and has no trailing newline. With plate P,
     * action_length 9.6, action_board B, Action_Amount 3000 and mine_amount 2800, the three lines
     * read P(9.6/B), 3000.00元 and 2800.00元 after their labels.
     */
    public String getMissBottomText(int mySrcVhcLength){
        StringBuilder builder = new StringBuilder();

        // Both conditions are needed for the deal lines. An empty plate or a negative
        // mySrcVhcLength gives the fixed "交易取消" line instead.
        if(!TextUtils.isEmpty(action_plate) && mySrcVhcLength >= 0){
            builder.append("成交车辆："+ action_plate +"(" + action_length + "/" + action_board + ")" + "\n");
            builder.append("成交价格： " + dformat.format(Action_Amount) + "元" +"\n");
        }else{
            builder.append("交易取消\n");
        }
        builder.append("我的报价： " + dformat.format(mine_amount) + "元");
        return builder.toString();
    }

    /**
     * Same vehicle text as the deal line, without labels. It returns null rather than an empty
     * string when no plate is set.
     */
    public String getMissCarInfo(){
        if(!TextUtils.isEmpty(action_plate)){
            return action_plate +"(" + action_length + "/" + action_board + ")";
        }else {
            return null;
        }
    }

    /**
     * Two-decimal amount plus the 元 suffix, e.g. 88 gives "88.00元".
     */
    public String getFormatActionAmount(){
        return dformat.format(Action_Amount) + "元";
    }

    public String getMyAmount(){
        return dformat.format(mine_amount) + "元";
    }

    /**
     * Both start at 1 here, whereas PushOrder leaves its copies at 0 until set.
     */
    private int orderRight = 1;
    private int orderOptRight = 1;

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


    public String getCancelTimeText(boolean isHasLossAmt,String text){
        return "";
    }

    private int oilCardType;

    public int getOilCardType() {
        return oilCardType;
    }

    public void setOilCardType(int oilCardType) {
        this.oilCardType = oilCardType;
    }
}
