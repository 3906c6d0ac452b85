/*
 * Carries a paged query for "appService.queryDieselOil", filtered by name, keywords and location,
 * plus a nested holder for one page of results.
 */
package com.brimerio.ghy.vhc.common.http.request;

import com.brimerio.ghy.vhc.entity.OilItem;

import java.util.List;

public class DieselOilRequest extends Request {
    /**
     * lat and lon are taken and put as strings, while page is put as an int.
     */
    public DieselOilRequest(int page, String name, String keyWords,
                            String lat, String lon) {
        put("lon", lon);
        put("keyWords", keyWords);
        put("lat", lat);
        put("page", page);
        put("name", name);
    }

    @Override
    public String getMethodIdentifier() {
        return "appService.queryDieselOil";
    }

    /**
     * Overridden with an empty body, so only the five entries put by the constructor are present.
     */
    @Override
    public void setOptionalParams() {
    }

    /**
     * Non-static inner class, so creating one needs an enclosing DieselOilRequest instance; it
     * holds the total count, the page number and that page's OilItem list.
     */
    public class DieselOilDetail {
        private int total;
        private int page;
        private List<OilItem> list;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public List<OilItem> getList() {
            return list;
        }

        /**
         * Stores the given list reference as is; the list is null until this is called.
         */
        public void setList(List<OilItem> list) {
            this.list = list;
        }
    }
}
