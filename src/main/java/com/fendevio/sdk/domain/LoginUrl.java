/*
 * Serializable holder of URLs, texts, image values and numeric settings. It is filled through its
 * setters, and every getter returns its field unchanged. It has no constructor or logic. Until
 * set, each String field is null and each int field is 0.
 */
package com.fendevio.sdk.domain;

import java.io.Serializable;

public class LoginUrl implements Serializable {
    /**
     * These five URL fields carry no content or image partner, unlike the groups below.
     */
    String home_url;
    String server_url;
    String faxian_url;
    String fuli_url;
    String kefu_url;
    /**
     * This starts four parallel url, content and img triples: vip, zhanghaojiaoyi, daijinquan and
     * pingtaibi. Each field has its own getter and setter.
     */
    String vip_url;//vip充值
    String vip_content;//vip内容
    String vip_img;//vip图标
    String zhanghaojiaoyi_url;//账号交易
    String zhanghaojiaoyi_content;//账号交易内容
    String zhanghaojiaoyi_img;//账号交易图标
    String daijinquan_url;//代金券
    String daijinquan_content;//代金券内容
    String daijinquan_img;//代金券图标
    String pingtaibi_url;//平台币
    String pingtaibi_content;//平台币内容
    String pingtaibi_img;//平台币图标
    String message_url;//消息中心
    String user_center_url;//用户中心
    /**
     * The piaofu group has only a url and an img, with no content field.
     */
    String piaofu_url;
    String piaofu_img;
    /**
     * Both time fields are int, so a value that was never set reads as 0, the same as an explicit
     * zero.
     */
    int huodong_time;
    int fangchenmi_time;
    /**
     * Although it sits beside the int times, huodong_status is a String, so callers must compare
     * it as text.
     */
    String huodong_status;
    /**
     * The four new_sdk_* values are plain strings with nothing linking them to the older url
     * fields.
     */
    String new_sdk_faxian;
    String new_sdk_home;
    String new_sdk_huodong;
    String new_sdk_kefu;
    /**
     * This int defaults to 0 when no value was set.
     */
    int is_open_hezi;

    /**
     * Returns 0 when setIs_open_hezi was never called.
     */
    public int getIs_open_hezi() {
        return is_open_hezi;
    }

    public void setIs_open_hezi(int is_open_hezi) {
        this.is_open_hezi = is_open_hezi;
    }

    public String getNew_sdk_home() {
        return new_sdk_home;
    }

    public void setNew_sdk_home(String new_sdk_home) {
        this.new_sdk_home = new_sdk_home;
    }

    public String getNew_sdk_huodong() {
        return new_sdk_huodong;
    }

    public void setNew_sdk_huodong(String new_sdk_huodong) {
        this.new_sdk_huodong = new_sdk_huodong;
    }

    public String getNew_sdk_faxian() {
        return new_sdk_faxian;
    }

    public void setNew_sdk_faxian(String new_sdk_faxian) {
        this.new_sdk_faxian = new_sdk_faxian;
    }

    public String getNew_sdk_kefu() {
        return new_sdk_kefu;
    }

    public void setNew_sdk_kefu(String new_sdk_kefu) {
        this.new_sdk_kefu = new_sdk_kefu;
    }

    /**
     * Returns null if never set, and the value is text, not a number.
     */
    public String getHuodong_status() {
        return huodong_status;
    }

    public void setHuodong_status(String huodong_status) {
        this.huodong_status = huodong_status;
    }

    /**
     * Like getHuodong_time, this returns 0 when the value was never set.
     */
    public int getFangchenmi_time() {
        return fangchenmi_time;
    }

    public void setFangchenmi_time(int fangchenmi_time) {
        this.fangchenmi_time = fangchenmi_time;
    }

    public int getHuodong_time() {
        return huodong_time;
    }

    public void setHuodong_time(int huodong_time) {
        this.huodong_time = huodong_time;
    }

    public String getPiaofu_img() {
        return piaofu_img;
    }

    public void setPiaofu_img(String piaofu_img) {
        this.piaofu_img = piaofu_img;
    }

    public String getPiaofu_url() {
        return piaofu_url;
    }

    public void setPiaofu_url(String piaofu_url) {
        this.piaofu_url = piaofu_url;
    }

    public String getMessage_url() {
        return message_url;
    }

    public void setMessage_url(String message_url) {
        this.message_url = message_url;
    }

    public String getUser_center_url() {
        return user_center_url;
    }

    public void setUser_center_url(String user_center_url) {
        this.user_center_url = user_center_url;
    }

    public String getPingtaibi_url() {
        return pingtaibi_url;
    }

    public void setPingtaibi_url(String pingtaibi_url) {
        this.pingtaibi_url = pingtaibi_url;
    }

    public String getPingtaibi_content() {
        return pingtaibi_content;
    }

    public void setPingtaibi_content(String pingtaibi_content) {
        this.pingtaibi_content = pingtaibi_content;
    }

    public String getPingtaibi_img() {
        return pingtaibi_img;
    }

    public void setPingtaibi_img(String pingtaibi_img) {
        this.pingtaibi_img = pingtaibi_img;
    }

    public String getDaijinquan_url() {
        return daijinquan_url;
    }

    public void setDaijinquan_url(String daijinquan_url) {
        this.daijinquan_url = daijinquan_url;
    }

    public String getDaijinquan_content() {
        return daijinquan_content;
    }

    public void setDaijinquan_content(String daijinquan_content) {
        this.daijinquan_content = daijinquan_content;
    }

    public String getDaijinquan_img() {
        return daijinquan_img;
    }

    public void setDaijinquan_img(String daijinquan_img) {
        this.daijinquan_img = daijinquan_img;
    }

    public String getZhanghaojiaoyi_url() {
        return zhanghaojiaoyi_url;
    }

    public void setZhanghaojiaoyi_url(String zhanghaojiaoyi_url) {
        this.zhanghaojiaoyi_url = zhanghaojiaoyi_url;
    }

    public String getZhanghaojiaoyi_content() {
        return zhanghaojiaoyi_content;
    }

    public void setZhanghaojiaoyi_content(String zhanghaojiaoyi_content) {
        this.zhanghaojiaoyi_content = zhanghaojiaoyi_content;
    }

    public String getZhanghaojiaoyi_img() {
        return zhanghaojiaoyi_img;
    }

    public void setZhanghaojiaoyi_img(String zhanghaojiaoyi_img) {
        this.zhanghaojiaoyi_img = zhanghaojiaoyi_img;
    }

    public String getVip_url() {
        return vip_url;
    }

    public void setVip_url(String vip_url) {
        this.vip_url = vip_url;
    }

    public String getVip_content() {
        return vip_content;
    }

    public void setVip_content(String vip_content) {
        this.vip_content = vip_content;
    }

    public String getVip_img() {
        return vip_img;
    }

    public void setVip_img(String vip_img) {
        this.vip_img = vip_img;
    }

    /**
     * Like every String getter here, this returns null until the matching setter runs.
     */
    public String getHome_url() {
        return home_url;
    }

    public void setHome_url(String home_url) {
        this.home_url = home_url;
    }

    public String getServer_url() {
        return server_url;
    }

    public void setServer_url(String server_url) {
        this.server_url = server_url;
    }

    public String getFaxian_url() {
        return faxian_url;
    }

    public void setFaxian_url(String faxian_url) {
        this.faxian_url = faxian_url;
    }

    public String getFuli_url() {
        return fuli_url;
    }

    public void setFuli_url(String fuli_url) {
        this.fuli_url = fuli_url;
    }

    public String getKefu_url() {
        return kefu_url;
    }

    public void setKefu_url(String kefu_url) {
        this.kefu_url = kefu_url;
    }
}
