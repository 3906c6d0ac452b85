/*
 * Groups the comments on an order into two lists of OrderComment, V2S and S2V, with accessors.
 * OrderComment is a non-static inner class, so each instance is tied to an OrderComments object
 * and must be created through one, for example outer.new OrderComment().
 */
package com.brimerio.ghy.vhc.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单的评论和评分
 */
public class OrderComments{

	/**
	 * Both lists start as empty ArrayLists, so the getters return an empty list rather than null
	 * until a setter replaces it. The setters store the list passed in directly, and a null list
	 * is accepted.
	 */
	private List<OrderComment> V2S = new ArrayList<OrderComment>();
	private List<OrderComment> S2V = new ArrayList<OrderComment>();

	public List<OrderComment> getV2S() {
		return V2S;
	}
	public void setV2S(List<OrderComment> v2s) {
		V2S = v2s;
	}
	public List<OrderComment> getS2V() {
		return S2V;
	}
	public void setS2V(List<OrderComment> s2v) {
		S2V = s2v;
	}

	/**
	 * Because it is not static, every instance holds a hidden reference to its enclosing
	 * OrderComments, and it cannot be constructed without one.
	 */
	public class OrderComment{
		private int id;
		private int ord;
		private String no;
		private String cmt_user;
		private String cxt;
		private String cmt_time;
		private String rep_user;
		private String rep;
		private String rep_time;
		private String name;//名字
		private String score_name;//分数名字
		/**
		 * score is an int that defaults to 0, and it is set independently of score_name, so
		 * changing one never updates the other.
		 */
		private int score;

		public String getRep() {
			return rep;
		}
		public void setRep(String rep) {
			this.rep = rep;
		}
		public String getRep_time() {
			return rep_time;
		}
		public void setRep_time(String rep_time) {
			this.rep_time = rep_time;
		}

		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getOrd() {
			return ord;
		}
		public void setOrd(int ord) {
			this.ord = ord;
		}

		public String getNo() {
			return no;
		}
		public void setNo(String no) {
			this.no = no;
		}
		public String getCmt_user() {
			return cmt_user;
		}
		public void setCmt_user(String cmt_user) {
			this.cmt_user = cmt_user;
		}
		public String getCxt() {
			return cxt;
		}
		public void setCxt(String cxt) {
			this.cxt = cxt;
		}
		public String getCmt_time() {
			return cmt_time;
		}
		public void setCmt_time(String cmt_time) {
			this.cmt_time = cmt_time;
		}
		public String getRep_user() {
			return rep_user;
		}
		public void setRep_user(String rep_user) {
			this.rep_user = rep_user;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getScore_name() {
			return score_name;
		}
		public void setScore_name(String score_name) {
			this.score_name = score_name;
		}
		public int getScore() {
			return score;
		}
		public void setScore(int score) {
			this.score = score;
		}

	}
}
