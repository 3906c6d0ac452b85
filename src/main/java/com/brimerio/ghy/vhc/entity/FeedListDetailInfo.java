package com.brimerio.ghy.vhc.entity;

import java.util.List;

/**
 * 反馈单详情：货物及附件图片
 */
public class FeedListDetailInfo {
	private String oms_no;
	private String event_name;
	private String opt_time;
	private String remark;
	/**
	 * goods and atta are not initialised, so they are null until filled.
	 */
	private List<Goods> goods;
	private List<Atta> atta;

	public String getOms_no() {
		return oms_no;
	}

	public String getEvent_name() {
		return event_name;
	}

	public String getOpt_time() {
		return opt_time;
	}

	public String getRemark() {
		return remark;
	}

	public List<Goods> getGoods() {
		return goods;
	}

	public List<Atta> getAtta() {
		return atta;
	}

	public static class Goods {
		private String goods_name;
		private String goods_code;
		/**
		 * The event amount is kept as a String.
		 */
		private String goods_event_amt;

		public String getGoods_name() {
			return goods_name;
		}

		public String getGoods_code() {
			return goods_code;
		}

		public String getGoods_event_amt() {
			return goods_event_amt;
		}
	}

	/** 附件图片 */
	public static class Atta {
		/**
		 * Each attachment is referenced only by its guid.
		 */
		private String guid;

		public String getGuid() {
			return guid;
		}
	}
}
