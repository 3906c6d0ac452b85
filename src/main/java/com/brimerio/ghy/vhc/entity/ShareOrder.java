package com.brimerio.ghy.vhc.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机分享的运单
 */
public class ShareOrder {
	private String id;
	private String fromcity;
	private String tocity;
	private String goods;
	private String remark;
	/**
	 * orderAddress starts as an empty list, but sharedUser can be null.
	 */
	private List<OrderAddress> orderAddress = new ArrayList<OrderAddress>();
	private SharedUser sharedUser;

	public String getId() {
		return id;
	}

	public String getFromcity() {
		return fromcity;
	}

	public String getTocity() {
		return tocity;
	}

	public String getGoods() {
		return goods;
	}

	public String getRemark() {
		return remark;
	}

	public List<OrderAddress> getOrderAddress() {
		return orderAddress;
	}

	public SharedUser getSharedUser() {
		return sharedUser;
	}

	/** 分享的司机，车牌号已打码 */
	public static class SharedUser {
		/**
		 * Only the masked plate is held here.
		 */
		private String encrptPlate;

		public String getEncrptPlate() {
			return encrptPlate;
		}
	}
}
