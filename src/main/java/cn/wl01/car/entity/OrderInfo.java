/*
 * Carries one order's full detail as fields with accessors, and turns parts of it into Chinese
 * display strings: goods summaries, a quote message and a missed-order message. Money values go
 * through a shared two-decimal formatter, which is rebuilt after Java deserialization because it
 * is not serialized. Several accessors read or write a field under another name, and
 * setQuite_status writes two status fields at once, so check which field each accessor really
 * touches before changing one. Goods text comes either from the plain volume, weight and mileage
 * fields or from the orderGoods list.
 */
package cn.wl01.car.entity;

import android.text.TextUtils;

import cn.wl01.car.engine.MappingManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description  订单实体类
 */
@SuppressWarnings("serial")
public class OrderInfo implements Serializable {

	private String id;//订单ID
	private String no;
	/**
	 * Marked transient, so readObject sets it again after deserialization. Pattern "#0.00" always
	 * gives two decimals, e.g. 12.5 becomes "12.50" and 0.333 becomes "0.33".
	 */
	private transient DecimalFormat dformat = new DecimalFormat("#0.00");

	/**
	 * defaultReadObject must run first to restore the other fields. Without rebuilding dformat
	 * afterwards, getGoodUpPrice and getMissBottomText would throw NullPointerException on a
	 * deserialized order.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		dformat = new DecimalFormat("#0.00");
	}
	//线路
	private String fromcity;
	private String tocity;
	/**
	 * goods is a list of plain strings and is separate from orderGoods, which holds OrderGood
	 * objects. The description methods here read only orderGoods.
	 */
	private List<String> goods;//列表态货物List string 货物信息
	/**
	 * volume, weight and mileage are Strings pasted into descriptions as given, so a null prints
	 * as the text "null".
	 */
	private String volume;// 体积
	private String weight;// 重量
	private double amount;// 金额
	private String length;// 长
	private int cargo;// 货物类型
	private String mileage;// 里程
	private int ord_mode;

	/**
	 * quite_status is written only by setQuite_status; no getter here reads it.
	 */
	private int quite_status = 0;
	private String quoteId;
	/**
	 * Read by both getQ_status and getQuite_status, and written by both setQ_status and
	 * setQuite_status.
	 */
	private int q_status = 0;//当前用户操作状态
	private int O_lockflag;//是否被抢
	private int Q_lockflag;//是否被抢
	private String error;
	private String q_Id;
	private Account account;
	private double gpsx;
	private double gpsy;
	private String now_time;//服务器时间
	private String close_time;//订单关闭时间
	private String unfit;//是否不适合
	private double insurance_charge;//订单保险费
	private double loss_charge;//订单损失费
	private String action_length;//成交车辆长度
	private String action_board;//成交车辆标准
	private String action_plate;//成交车辆车牌号
	private int action_quoteId;//成交报价Id
	private int mine_quoteId;//我的报价Id
	private double mine_amount;//我的报价金额
	private String agent_right;//是否允许操作 1允许 0不能
	private String agent_right_name;//中间商是否可以操作文案信息
	private double Action_Amount;//成交金额
	private String cargo_value;
    private OrderCharge charge;
	private double over_dis_charge;
	private int shipper_id ;//货主ID
	private String agent;//中间商
	private String agent_name;//中间商
	private int agent_id;
	/**
	 * Both start at 1, so an order whose data never sets them reports 1.
	 */
	private int orderRight = 1;//1-允许报价等 0-不允许报价等
	private int orderOptRight = 1;//中间商是否允许操作

	public String getDisp_type_code() {
		return disp_type_code;
	}

	public void setDisp_type_code(String disp_type_code) {
		this.disp_type_code = disp_type_code;
	}

	/**
	 * Declared below its accessors; the position of a field declaration has no effect in Java.
	 */
	private String disp_type_code;//报价可抢单车长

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

	public double getMine_amount() {
		return mine_amount;
	}

	public void setMine_amount(double mine_amount) {
		this.mine_amount = mine_amount;
	}

	public String getBoard() {
		return board;
	}

	public void setBoard(String board) {
		this.board = board;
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

	public String getCargo_value() {
		return cargo_value;
	}

	public void setCargo_value(String cargo_value) {
		this.cargo_value = cargo_value;
	}

	public OrderCharge getCharge() {
		return charge;
	}

	public void setCharge(OrderCharge charge) {
		this.charge = charge;
	}

	public int getQ_status() {
		return q_status;
	}

	public void setQ_status(int q_status) {
		this.q_status = q_status;
	}

	/**
	 * The bean property name here is ordMode, while the field is ord_mode.
	 */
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
	private double  TRANS_fee;// 运费

	public double getTRANS_fee() {
		return TRANS_fee;
	}

	public void setTRANS_fee(double tRANS_fee) {
		TRANS_fee = tRANS_fee;
	}
	public double getInsurance_charge() {
		return insurance_charge;
	}

	public void setInsurance_charge(double insurance_charge) {
		this.insurance_charge = insurance_charge;
	}
	public String getClose_time() {
		return close_time;
	}

	public void setClose_time(String close_time) {
		this.close_time = close_time;
	}
	
	public String getNow_time() {
		return now_time;
	}

	public void setNow_time(String now_time) {
		this.now_time = now_time;
	}

	/**
	 * An alias of getBoard/setBoard: both pairs read and write the same board field.
	 */
	public String getBroad() {
		return board;
	}

	public void setBroad(String broad) {
		this.board = broad;
	}

	private String board;//车辆标准

	private String remark;

	private double over_time_charge;

	/**
	 * orderAddress and orderGoods start as empty lists. setOrderGoods(null) would make getGoodsDes
	 * throw, while getGoodDetail checks for null.
	 */
	private List<OrderAddress> orderAddress = new ArrayList<OrderAddress>();

	private List<OrderGood> orderGoods = new ArrayList<OrderGood>();

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public double getOver_time_charge() {
		return over_time_charge;
	}

	public void setOver_time_charge(double over_time_charge) {
		this.over_time_charge = over_time_charge;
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

	public double getGpsy() {
		return gpsy;
	}

	public void setGpsy(double gpsy) {
		this.gpsy = gpsy;
	}

	public double getGpsx() {
		return gpsx;
	}

	public void setGpsx(double gpsx) {
		this.gpsx = gpsx;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getAction_Amount() {
		return Action_Amount;
	}

	public void setAction_Amount(double action_Amount) {
		Action_Amount = action_Amount;
	}

	public double getOver_dis_charge() {
		return over_dis_charge;
	}

	public void setOver_dis_charge(double over_dis_charge) {
		this.over_dis_charge = over_dis_charge;
	}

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

	

	public int getQ_lockflag() {
		return Q_lockflag;
	}

	public void setQ_lockflag(int q_lockflag) {
		Q_lockflag = q_lockflag;
	}

	public int getO_lockflag() {
		return O_lockflag;
	}

	public void setO_lockflag(int o_lockflag) {
		O_lockflag = o_lockflag;
	}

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

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	/**
	 * Returns q_status, not quite_status, so after setQ_status(2) this getter also returns 2.
	 */
	public int getQuite_status() {
		return q_status;
	}

	/**
	 * Writes the same value into both q_status and quite_status; setQ_status writes only q_status.
	 */
	public void setQuite_status(int quite_status) {
		this.q_status = quite_status;
		this.quite_status = quite_status;
	}


	private String cancel_time_range;// 取消时间范围
	private String cancel_time;// 订单取消时间

	public String getCancelTimeRange() {
		return cancel_time_range;
	}

	public void setCancelTimeRange(String cancel_time_range) {
		this.cancel_time_range = cancel_time_range;
	}

	public String getCancelTime() {
		return cancel_time;
	}

	public void setCancelTime(String cancel_time) {
		this.cancel_time = cancel_time;
	}

	/**
	 * The field is named repute, but its accessors are getGoodOwner and setGoodOwner.
	 */
	private GoodOwnerLv repute;
	public GoodOwnerLv getGoodOwner() {
		return repute;
	}

	public void setGoodOwner(GoodOwnerLv goodOwner) {
		this.repute = goodOwner;
	}
	public int getShipperId() {
		return shipper_id;
	}

	public void setShipperId(int shipperId) {
		this.shipper_id = shipperId;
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


	/**
	 * Builds "<volume>方/<weight>吨 <cargo text>,总里程<mileage>公里" followed by a newline, taking the
	 * cargo text from MappingManager.getCargo(cargo). Volume "12", weight "3" and mileage "500"
	 * give "12方/3吨 …,总里程500公里\n".
	 */
	public String getGoodDecs() {
        StringBuilder sb = new StringBuilder();
       sb.append(volume+"方/"+weight+"吨 ");
       sb.append(MappingManager.getCargo(cargo)+",");
       sb.append("总里程"+mileage+"公里").append("\n");
        return  sb.toString();
	}
	/**
	 * Joins each good's getDes() with "\r\n", then cuts the trailing two-character separator.
	 * Goods "A" and "B" give "A\r\nB" (6 characters cut to 4), and an empty list gives "".
	 */
	public String getGoodsDes() {
		StringBuilder sb = new StringBuilder();
		for(OrderGood goodInfo:orderGoods){
			sb.append(goodInfo.getDes()).append("\r\n");
		}
		// The ternary clamps the new length at 0, so setLength never receives a negative value
		// when the list is empty.
		sb.setLength(sb.length()-2<=0?0:sb.length()-2);
		return  sb.toString();
	}
	/**
	 * 获取货物类型
	 * @return
	 */
	public String getCargoDes() {
		return  MappingManager.getCargo(cargo);
	}
	/**
	 * Uses the same facts as getGoodDecs on one line, with a space and a colon around 总里程 and no
	 * trailing newline.
	 */
	public String getGoodDecsInOrder() {
		return volume+"方/"+weight+"吨 "+MappingManager.getCargo(cargo)
				+" "+"总里程:"+getMileage()+"公里";
	}
	/**
	 * Concatenates every good's name with no separator, then drops the final character when the
	 * result is longer than one character. Names "AB" and "CD" give "ABC". A null list or no goods
	 * gives "".
	 */
	public String getGoodDetail() {
		String goodDescriptions = "";
		if (orderGoods != null) {

			for (OrderGood good : orderGoods) {
				if ("正品".equals(good.getGoods_status())) {
					goodDescriptions = goodDescriptions + good.getName() ;
				} else {
					goodDescriptions = goodDescriptions + good.getName() ;
				}
			}
		}
		if(goodDescriptions.length()>1){
			goodDescriptions=goodDescriptions.substring(0,goodDescriptions.length()-1);
		}
		return goodDescriptions;
	}
	/**
	 * Same concatenation as getGoodDetail, but returns the full string without dropping a
	 * character.
	 */
	public String getGoodDetail2() {
		String goodDescriptions = "";
		if (orderGoods != null) {

			for (OrderGood good : orderGoods) {
				if ("正品".equals(good.getGoods_status())) {
					goodDescriptions = goodDescriptions + good.getName() ;
				} else {
					goodDescriptions = goodDescriptions + good.getName() ;
				}
			}
		}
		return goodDescriptions;
	}
	/**
	 * 获取报价描述
	 * @param des
	 * @return
	 */
	public String getGoodUpPrice(Double des) {
		// Returns "" when no account is set. Otherwise it returns "报价", then des in two decimals
		// and "元", a blank line, the route as fromcity-->tocity, and getGoodDecs(). A des of 1200
		// starts the text with "报价1200.00元".
		if(account==null)return "";
		Double  cx = 0.0 ;
		Double price = des-(insurance_charge + (TRANS_fee*des)+loss_charge );
		String cardUser = "";
		if(!TextUtils.isEmpty(account.getCard_user()))cardUser = "("+account.getCard_user()+")";
		return "报价" + dformat.format(des) + "元\n\n订单信息： "+fromcity+"-->"+tocity+"\n"
				+ getGoodDecs();

	}
	/**
	 * 获取订单底部描述
	 */
	public String getOrderBottomText( double des) {
		double price = des-(insurance_charge + (TRANS_fee*des)+loss_charge);
		return "";
	}
	/**
	 * 错过了订单信息
	 * @param str
	 * @return
	 */
	public String getMissBottomText( int str) {
		// Shows "交易取消" when no deal plate is set or str is negative; otherwise it shows the deal
		// plate with length and board, plus the deal amount. Either way the text ends with my
		// quote, so an empty plate with mine_amount 800 gives "交易取消\n我的报价： 800.00元".
		String temp_car="";
		if(TextUtils.isEmpty(action_plate)||str<0){
			temp_car= "交易取消\n";
		}else{
			temp_car= "成交车辆："+action_plate+"("+action_length+"/"+action_board+")"+"\n"
				+"成交价格： "+dformat.format(Action_Amount)+"元\n";
		}
		String temp= temp_car+"我的报价： "+dformat.format(mine_amount)+"元";
		return temp;
	}
	/**
	 * A non-static inner class: each instance keeps a reference to its OrderInfo, so serializing
	 * an Account also writes the enclosing order. Creating one needs an existing order, as in
	 * order.new Account().
	 */
	public class Account implements Serializable {
		private String account_id;
		private String card_no;
		private String name;
		private String card_user;
		private String vhc_id;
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

	}

	public String getUnfit() {
		return unfit;
	}

	public void setUnfit(String unfit) {
		this.unfit = unfit;
	}

	public String getCancelTimeText(boolean autoCancel,String time) {
		return "";
	}

	/**
	 * 1-允许报价等 0-不允许报价等
	 */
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

	/**
	 * Returns the stored list itself, which is null until setGoods is called, since this field,
	 * unlike orderGoods, has no initial value.
	 */
	public List<String> getGoods() {
		return goods;
	}

	public void setGoods(List<String> goods) {
		this.goods = goods;
	}
}
