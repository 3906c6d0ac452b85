/*
 * Builds the vhcFnService.getVhcIncome request, sending vhc_id under the key userId. It also
 * declares VhcIncome, a getter and setter holder for the income totals.
 */
package cn.wl01.car.common.http.request;

public class VhcIncomeRequest extends Request {
    @Override
    public String getMethodIdentifier() {
        return "vhcFnService.getVhcIncome";
    }
    public VhcIncomeRequest(int vhc_id){
        put("userId",vhc_id);
    }



    /**
     * VhcIncome is a non-static inner class, so each instance is tied to an enclosing
     * VhcIncomeRequest.
     */
    public class VhcIncome{
        private double allpaid;
        /**
         * paid_amt and unpaid_amt are longs, while allpaid, paid and unpaid are doubles.
         */
        private long paid_amt;
        private long unpaid_amt;
        private double paid;
        private double unpaid;

        public double getAllpaid() {
            return allpaid;
        }

        public void setAllpaid(double allpaid) {
            this.allpaid = allpaid;
        }

        public long getPaid_amt() {
            return paid_amt;
        }

        public void setPaid_amt(long paid_amt) {
            this.paid_amt = paid_amt;
        }

        /**
         * This accessor pair is spelled UnPaid_amt but reads and writes the unpaid_amt field.
         */
        public long getUnPaid_amt() {
            return unpaid_amt;
        }

        public void setUnPaid_amt(long unPaid_amt) {
            this.unpaid_amt = unPaid_amt;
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
    }
}
