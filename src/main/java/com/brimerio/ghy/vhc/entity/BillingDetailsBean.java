/*
 * Plain data holder for one waybill's billing summary and its payment breakdown, with no logic
 * beyond getters and setters. The outer class carries the order, the route and the money totals.
 * PayDetail groups payment entries into four lists, each with its own sum, plus an overall sum.
 * PayDetailInfo is one payment entry, and PayDetailBean is a flatter per-payment record keyed by
 * ids. No amount is computed or checked here, so paid, unpaid and amount are stored exactly as
 * given.
 */
package com.brimerio.ghy.vhc.entity;

import java.util.List;

/**
 * 运单明细
 *
 */
public class BillingDetailsBean {
    private String agent_name; //企业名称
    /**
     * The date stays as text; nothing here parses it or checks its format.
     */
    private String deal_time; //日期
    /**
     * The id is a long; the number is text, as the platform writes it (e.g. YD2024040200021).
     */
    private long ord_id; //单据Id
    private String ord_no; //单据名称
    private String from_city; //始发地
    private String to_city; //目的地
    /**
     * Money values are plain doubles and stay 0.0 when never set.
     */
    private double paid; //已付
    private double unpaid; //欠款
    private double amount; //总运费
    private String shipper_name; //托运人名称
    /**
     * Null until set, so callers reading the breakdown should check it first.
     */
    private PayDetail detail; //付款明细

    public String getAgent_name() {
        return agent_name;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    public String getDeal_time() {
        return deal_time;
    }

    public void setDeal_time(String deal_time) {
        this.deal_time = deal_time;
    }

    /**
     * Returns 0 if the id was never set.
     */
    public long getOrd_id() {
        return ord_id;
    }

    public void setOrd_id(long ord_id) {
        this.ord_id = ord_id;
    }

    public String getOrd_no() {
        return ord_no;
    }

    public void setOrd_no(String ord_no) {
        this.ord_no = ord_no;
    }

    public String getFrom_city() {
        return from_city;
    }

    public void setFrom_city(String from_city) {
        this.from_city = from_city;
    }

    public String getTo_city() {
        return to_city;
    }

    public void setTo_city(String to_city) {
        this.to_city = to_city;
    }

    public double getPaid() {
        return paid;
    }

    public void setPaid(double paid) {
        this.paid = paid;
    }

    public double getUnpaid() {
        return unpaid;
    }

    public void setUnpaid(double unpaid) {
        this.unpaid = unpaid;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getShipper_name() {
        return shipper_name;
    }

    public void setShipper_name(String shipper_name) {
        this.shipper_name = shipper_name;
    }

    public PayDetail getDetail() {
        return detail;
    }

    public void setDetail(PayDetail detail) {
        this.detail = detail;
    }

    /**
     * Non-static inner class, so creating one with new needs an enclosing BillingDetailsBean
     * instance.
     */
    public class PayDetail{
        /**
         * Each category keeps its total beside its list. The class never adds up the list amounts
         * itself; each sum is stored as given.
         */
        private double aft_sum;
        private List<PayDetailInfo> aft; //到付
        /**
         * all_sum has no list of its own and is not derived here from the four category sums.
         */
        private double all_sum;
        private double agt_sum;
        private List<PayDetailInfo> agt; //中转
        private double pre_sum;
        private List<PayDetailInfo> pre; //预付
        private double bak_sum;
        private List<PayDetailInfo> bak; //回单

        /**
         * Lists are null when never set; no empty list is created in their place.
         */
        public List<PayDetailInfo> getBak() {
            return bak;
        }

        public void setBak(List<PayDetailInfo> bak) {
            this.bak = bak;
        }

        public double getBak_sum() {
            return bak_sum;
        }

        public void setBak_sum(double bak_sum) {
            this.bak_sum = bak_sum;
        }

        public double getAgt_sum() {
            return agt_sum;
        }

        public void setAgt_sum(double agt_sum) {
            this.agt_sum = agt_sum;
        }

        public List<PayDetailInfo> getAgt() {
            return agt;
        }

        public void setAgt(List<PayDetailInfo> agt) {
            this.agt = agt;
        }

        public List<PayDetailInfo> getPre() {
            return pre;
        }

        public void setPre(List<PayDetailInfo> pre) {
            this.pre = pre;
        }

        public List<PayDetailInfo> getAft() {
            return aft;
        }

        public void setAft(List<PayDetailInfo> aft) {
            this.aft = aft;
        }

        public double getAll_sum() {
            return all_sum;
        }

        public void setAll_sum(double all_sum) {
            this.all_sum = all_sum;
        }

        public double getPre_sum() {
            return pre_sum;
        }

        public void setPre_sum(double pre_sum) {
            this.pre_sum = pre_sum;
        }

        public double getAft_sum() {
            return aft_sum;
        }

        public void setAft_sum(double aft_sum) {
            this.aft_sum = aft_sum;
        }








    }

    /**
     * One payment entry, also a non-static inner class. pay_way is a numeric code and pay_way_name
     * is text; they are stored separately, with no mapping between them in this class.
     */
    public class PayDetailInfo{
        /**
         * Bank and card details are kept as free text, exactly as received.
         */
        private String ebank_info;
        private String card_info;

        private int pay_way;
        private String pay_way_name;
        private double amt;
        /**
         * The payment date is kept as text and never parsed.
         */
        private String pay_date;
        private String pay_intef_name;
        /**
         * No meaning for status is defined here; 0 is also its value when unset.
         */
        private int status;


        public String getEbank_info() {
            return ebank_info;
        }

        public void setEbank_info(String ebank_info) {
            this.ebank_info = ebank_info;
        }

        public String getCard_info() {
            return card_info;
        }

        public void setCard_info(String card_info) {
            this.card_info = card_info;
        }



        public int getPay_way() {
            return pay_way;
        }

        public void setPay_way(int pay_way) {
            this.pay_way = pay_way;
        }

        public String getPay_way_name() {
            return pay_way_name;
        }

        public void setPay_way_name(String pay_way_name) {
            this.pay_way_name = pay_way_name;
        }

        public String getPay_intef_name() {
            return pay_intef_name;
        }

        public void setPay_intef_name(String pay_intef_name) {
            this.pay_intef_name = pay_intef_name;
        }

        public double getAmt() {
            return amt;
        }

        public void setAmt(double amt) {
            this.amt = amt;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getPay_date() {
            return pay_date;
        }

        public void setPay_date(String pay_date) {
            this.pay_date = pay_date;
        }

    }


    /**
     * Per-payment record tied to an order by ord_id and ord_no; unlike in the outer class, ord_no
     * here is a long.
     */
    public class PayDetailBean {
        private long id;
        private long ord_id;
        private long ord_no;
        /**
         * paid and unpaid are stored per payment, and nothing here relates them to amt in
         * PayDetailInfo.
         */
        private double paid;
        private double unpaid;
        private int pay_way;
        private String pay_way_name;
        private String pay_date;
        private String pay_intef_name;//支付渠道

        public String getPay_intef_name() {
            return pay_intef_name;
        }

        public void setPay_intef_name(String pay_intef_name) {
            this.pay_intef_name = pay_intef_name;
        }

        public String getPay_date() {
            return pay_date;
        }

        public void setPay_date(String pay_date) {
            this.pay_date = pay_date;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getOrd_id() {
            return ord_id;
        }

        public void setOrd_id(long ord_id) {
            this.ord_id = ord_id;
        }

        public long getOrd_no() {
            return ord_no;
        }

        public void setOrd_no(long ord_no) {
            this.ord_no = ord_no;
        }

        public double getPaid() {
            return paid;
        }

        public void setPaid(double paid) {
            this.paid = paid;
        }

        public double getUnpaid() {
            return unpaid;
        }

        public void setUnpaid(double unpaid) {
            this.unpaid = unpaid;
        }

        public int getPay_way() {
            return pay_way;
        }

        public void setPay_way(int pay_way) {
            this.pay_way = pay_way;
        }

        public String getPay_way_name() {
            return pay_way_name;
        }

        public void setPay_way_name(String pay_way_name) {
            this.pay_way_name = pay_way_name;
        }
    }


}
