package com.fendevio.sdk.domain;

import java.io.Serializable;

/**
 * One coupon of the getUrlCheckdeduction reply (Gson, keys = field names). type "3" is a
 * stackable voucher worth amount; other types are exclusive coupons worth coupon_money. av "1" =
 * usable. selected is local state only.
 */
public class DeductionInfo implements Serializable {
    String id;
    String type;
    String amount;
    String coupon_money;
    String av;
    String gamename;
    String pay_money;
    String av_time;
    String least_money;
    String dead_line;
    boolean selected;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public String getAv() {
        return av;
    }

    public String getGamename() {
        return gamename;
    }

    public String getPay_money() {
        return pay_money;
    }

    public String getAv_time() {
        return av_time;
    }

    public String getLeast_money() {
        return least_money;
    }

    public String getDead_line() {
        return dead_line;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
