package cn.wl01.car.entity;

import cn.wl01.car.common.util.StringUtils;
import cn.wl01.car.common.util.date.DateUtil;
import cn.wl01.car.engine.MappingManager;

public class PushOrder implements Order {
	private int orderRight;
	private int orderOptRight;
	private int ord_mode;
	private String no; // 运单号
	private String now_time;
	private String transname;
	/**
	 * Capitalised field name; the accessors are still getAmount and setAmount.
	 */
	private double Amount;

	private String goostype;
	private String fromcity;
	private String tocity;
	private String id;
	private String delitime;
	private String attention;// 关注数
	private String qu_amt;
	private String send_amt;
	private int status;

	private String disp_type_code;

	private int agent;
	private String agent_status;
	private String agent_name;
	private String mileage;

	public int getOrd_mode() {
		return ord_mode;
	}

	public void setOrd_mode(int ord_mode) {
		this.ord_mode = ord_mode;
	}

	/**
	 * @return the no
	 */
	public String getNo() {
		return no;
	}

	/**
	 * @param no
	 *            the no to set
	 */
	public void setNo(String no) {
		this.no = no;
	}

	/**
	 * @return the goostype
	 */
	public String getGoostype() {
		return goostype;
	}

	/**
	 * @param goostype
	 *            the goostype to set
	 */
	public void setGoostype(String goostype) {
		this.goostype = goostype;
	}

	/**
	 * @return the fromcity
	 */
	public String getFromcity() {
		return fromcity;
	}

	/**
	 * @param fromcity
	 *            the fromcity to set
	 */
	public void setFromcity(String fromcity) {
		this.fromcity = fromcity;
	}

	/**
	 * @return the tocity
	 */
	public String getTocity() {
		return tocity;
	}

	/**
	 * @param tocity
	 *            the tocity to set
	 */
	public void setTocity(String tocity) {
		this.tocity = tocity;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	private String deli_time;

	private String formatDeliTime;
	// 单位是“方”和“吨”
	private double volume;
	private double weight;

	/**
	 * @return the weight
	 */
	public double getWeight() {
		return weight;
	}

	/**
	 * @param weight
	 *            the weight to set
	 */
	public void setWeight(double weight) {
		this.weight = weight;
	}

	/**
	 * @return the volume
	 */
	public double getVolume() {
		return volume;
	}

	/**
	 * @param volume
	 *            the volume to set
	 */
	public void setVolume(double volume) {
		this.volume = volume;
	}

	/**
	 * @return the deli_time
	 */
	public String getDeli_time() {
		return deli_time;
	}

	/**
	 * @param deli_time
	 *            the deli_time to set
	 */
	public void setDeli_time(String deli_time) {
		this.deli_time = deli_time;
	}

	/**
	 * @return the formatDeliTime
	 */
	public String getFormatDeliTime() {
		return formatDeliTime;
	}

	/**
	 * @param formatDeliTime
	 *            the formatDeliTime to set
	 */
	public void setFormatDeliTime(String formatDeliTime) {
		this.formatDeliTime = formatDeliTime;
	}

	/**
	 * @return the delitime
	 */
	public String getDelitime() {
		return delitime;
	}

	/**
	 * @param delitime
	 *            the delitime to set
	 */
	public void setDelitime(String delitime) {
		this.delitime = delitime;
	}

	/**
	 * @return the transname
	 */
	public String getTransname() {
		return transname;
	}

	/**
	 * @param transname
	 *            the transname to set
	 */
	public void setTransname(String transname) {
		this.transname = transname;
	}

	/**
	 * @return the amount
	 */
	public double getAmount() {
		return Amount;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public void setAmount(double amount) {
		Amount = amount;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public String getNow_time() {
		return now_time;
	}

	public void setNow_time(String now_time) {
		this.now_time = now_time;
	}

	/**
	 * Overload for boxed values. Passing null fails with a NullPointerException when it is unboxed
	 * into the double field.
	 */
	public void setAmount(Double amount) {
		Amount = amount;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getSend_amt() {
		return send_amt;
	}

	public void setSend_amt(String send_amt) {
		this.send_amt = send_amt;
	}

	public String getQu_amt() {
		return qu_amt;
	}

	/**
	 * Weight and volume are shown only when above 0, then the pickup day. For example, weight 12.5
	 * and volume 30 give "12.5吨/30.0方 " followed by DateUtil's text for deli_time and "提货". With
	 * weight 0 the text starts with "/".
	 */
	public String getDes() {
		StringBuilder sb = new StringBuilder();
		if (weight > 0)
			sb.append(weight).append("吨");
		if (volume > 0)
			sb.append("/").append(volume).append("方");
		sb.append(" ").append(DateUtil.getTodayZh(deli_time) + "提货");
		return sb.toString();
	}

	/**
	 * Same as getDes but without the pickup date. Returns "" when both values are 0 or less.
	 */
	public String getWeightDes() {
		StringBuilder sb = new StringBuilder();
		if (weight > 0)
			sb.append(weight).append("吨");
		if (volume > 0)
			sb.append("/").append(volume).append("方");
		return sb.toString();
	}


	/**
	 * 标签描述：有disp_type_code时按其映射，否则按transname映射
	 */
	public String getTransnameDes() {
		// An empty or null disp_type_code falls back to transname, so one of the two always drives
		// the label.
		if (StringUtils.isEmpty(disp_type_code)) {
			return MappingManager.getTransnameMate(transname, Amount);
		} else return MappingManager.getTransnameMate(disp_type_code, Amount);
	}

	/**
	 * 同getTransnameDes，并按状态映射标签
	 */
	public String getTransnameDesWithStatus() {
		if (StringUtils.isEmpty(disp_type_code)) {
			// Same choice as getTransnameDes; status is passed through to the mapping as well.
			return MappingManager.getTransnameMate(transname, Amount, status);
		} else
			return MappingManager.getTransnameMate(disp_type_code, Amount,
					status);

	}

	public void setQu_amt(String qu_amt) {
		this.qu_amt = qu_amt;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public String getDisp_type_code() {
		return disp_type_code;
	}

	public void setDisp_type_code(String disp_type_code) {
		this.disp_type_code = disp_type_code;
	}

	public int getAgent() {
		return agent;
	}

	public void setAgent(int agent) {
		this.agent = agent;
	}

	public String getAgent_status() {
		return agent_status;
	}

	public void setAgent_status(String agent_status) {
		this.agent_status = agent_status;
	}

	public String getAgent_name() {
		return agent_name;
	}

	public void setAgent_name(String agent_name) {
		this.agent_name = agent_name;
	}

	@Override
	public int getOrderRight() {
		return orderRight;
	}

	@Override
	public void setOrderRight(int orderRight) {
		this.orderRight = orderRight;
	}

	@Override
	public int getOrderOptRight() {
		return orderOptRight;
	}

	@Override
	public void setOrderOptRight(int orderOptRight) {
		this.orderOptRight = orderOptRight;
	}

}
