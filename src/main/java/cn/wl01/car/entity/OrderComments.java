/*
 * Groups an order's comments into two lists by direction: one for comments from the vehicle to the
 * service center, and one for the reverse. Both lists start empty rather than null, so callers can
 * add to them or loop over them straight away. The setters can still replace them with any list,
 * including null. Each comment is a non-static inner class, so it can only be created through an
 * existing OrderComments instance.
 */
package cn.wl01.car.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description  订单评论实体
 */
public class OrderComments {

    /**
     * The getters return the stored list itself, not a copy, so callers that add to it change this
     * object.
     */
    private List<OrderComment> V2S = new ArrayList<OrderComment>();//车辆-->服务中心
    private List<OrderComment> S2V = new ArrayList<OrderComment>();//服务中心-->车辆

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
     * As an inner class, each instance keeps a reference to the OrderComments that created it and
     * needs one to be built, as in outer.new OrderComment().
     */
    public class OrderComment {

        private int id;//评论ID
        private int ord;        //订单ID
        private String no;        //订单编码
        private String cmt_user;//评论人
        private String name;//评论人
        private String score_name;//评论分级文字描述
        /**
         * score is the numeric grade and score_name its text. They are set separately and not kept
         * in step here.
         */
        private int score;//评论分级
        private String cxt;//评论内容
        private String cmt_time;//评论时间
        /**
         * The rep_ fields describe a reply to the comment and stay null until set.
         */
        private String rep_user;//回复人
        private String rep_time;//回复时间
        private String rep;//回复内容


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
