/*
 * Builds the vhcFnService.listVhcInc request and declares VhcIncomeDetail, a plain holder with a
 * getter and setter pair for each field of one income row. The constructor sends vhc_id under the
 * key userId and order_id as a long. Nothing in this file fills the holder; other code has to set
 * its fields.
 */
package cn.wl01.car.common.http.request;

public class VhcIncomeDetailRequest extends Request {
    @Override
    public String getMethodIdentifier() {
        return "vhcFnService.listVhcInc";
    }

    public VhcIncomeDetailRequest(int vhc_id,long order_id) {
        put("userId", vhc_id);
        put("order_id", order_id);
    }

    /**
     * VhcIncomeDetail is a non-static inner class, so each instance belongs to an enclosing
     * VhcIncomeDetailRequest and cannot be created with a plain new from outside without one.
     */
    public class VhcIncomeDetail {
        /**
         * deal_time is kept as a raw string and is not parsed into a date here.
         */
        private String deal_time;
        private long ord_id;
        private long ord_no;
        /**
         * amount, paid and unpaid are held as doubles, while the two order fields above are longs.
         */
        private double amount;
        private String shipper_name;
        private double paid;
        private double unpaid;
        /**
         * from_city and to_city are plain strings, stored by their setters without any checks.
         */
        private String from_city;
        private String to_city;

        public String getDeal_time() {
            return deal_time;
        }

        public void setDeal_time(String deal_time) {
            this.deal_time = deal_time;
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
    }
}
