/*
 * Gson bean for the cashier-order reply, nested three levels deep: getC, then getShande_url, then
 * the order's own fields. A level the reply lacks comes back null, so each step of the chain needs
 * a null check. Every order field is kept exactly as the server sent it, as text.
 */
package com.fendevio.sdk.domain;

import java.io.Serializable;

/**
 * Gson bean of the getUrlChargerWxh5Dong reply: c{shande_url{...}}, the cashier order's fields.
 */
public class DongWxResult implements Serializable {
    /**
     * Null when the reply has no "c" key.
     */
    CBean c;

    public CBean getC() {
        return c;
    }

    /**
     * Its only content is the order object. It is null when "c" carries no shande_url key.
     */
    public static class CBean implements Serializable {
        ShandeUrlBean shande_url;

        public ShandeUrlBean getShande_url() {
            return shande_url;
        }
    }

    /**
     * All fields are Strings, including order_amt and the create and expire times. Nothing here
     * parses or validates them.
     */
    public static class ShandeUrlBean implements Serializable {
        String version;
        String mer_no;
        String mer_key;
        String mer_order_no;
        String create_time;
        String expire_time;
        String order_amt;
        String notify_url;
        String return_url;
        String create_ip;
        String goods_name;
        String store_id;
        String product_code;
        String clear_cycle;
        String pay_extra;
        String accsplit_flag;
        String jump_scheme;
        String gh_static_url;
        String sign_type;

        public String getVersion() {
            return version;
        }

        public String getMer_no() {
            return mer_no;
        }

        public String getMer_key() {
            return mer_key;
        }

        public String getMer_order_no() {
            return mer_order_no;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public String getOrder_amt() {
            return order_amt;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public String getReturn_url() {
            return return_url;
        }

        public String getCreate_ip() {
            return create_ip;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getStore_id() {
            return store_id;
        }

        public String getProduct_code() {
            return product_code;
        }

        public String getClear_cycle() {
            return clear_cycle;
        }

        public String getPay_extra() {
            return pay_extra;
        }

        public String getAccsplit_flag() {
            return accsplit_flag;
        }

        public String getJump_scheme() {
            return jump_scheme;
        }

        public String getGh_static_url() {
            return gh_static_url;
        }

        public String getSign_type() {
            return sign_type;
        }
    }
}
