/*
 * Gson bean for one page of voucher rows. The same shape serves both lists, and Gson fills each
 * field from the reply key of the same name.
 */
package com.fendevio.sdk.domain;

import java.io.Serializable;

/**
 * Gson bean of the paged voucher lists (this game's and all games').
 */
public class DjqEdResult extends PagedResult<DjqEdResult.ListsBean> {

    /**
     * One voucher row. Every field is a String, including amounts and times such as rest_time. Any
     * numeric comparison needs parsing by the caller, and fields absent from the reply stay null.
     */
    public static class ListsBean implements Serializable {
        String amount;
        String av_time;
        String rest_time;
        String coupon_money;
        String coupon_name;
        String couponlogtype;
        String detail;
        String extrn;
        String gamename;
        String pay_money;
        String status;

        public String getAmount() {
            return amount;
        }

        public String getAv_time() {
            return av_time;
        }

        public String getRest_time() {
            return rest_time;
        }

        public String getCoupon_money() {
            return coupon_money;
        }

        public String getCoupon_name() {
            return coupon_name;
        }

        public String getCouponlogtype() {
            return couponlogtype;
        }

        public String getDetail() {
            return detail;
        }

        public String getExtrn() {
            return extrn;
        }

        public String getGamename() {
            return gamename;
        }

        public String getPay_money() {
            return pay_money;
        }

        public String getStatus() {
            return status;
        }
    }
}
