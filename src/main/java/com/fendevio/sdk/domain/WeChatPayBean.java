/*
 * Plain mutable holder of the seven WeChat pay request values, all kept as text; each setter
 * stores its argument as given and each getter returns it unchanged, with no checks or defaults.
 */
package com.fendevio.sdk.domain;

/**
 * The WeChat pay request's parameters, as the pay screen receives them.
 */
public class WeChatPayBean {
    String appid;
    String partnerid;
    String prepayid;
    String noncestr;
    /**
     * Kept as text, so the value is passed on exactly as it was received.
     */
    String timestamp;
    /**
     * Named packages because package is a Java reserved word and cannot be a field name.
     */
    String packages;
    String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
