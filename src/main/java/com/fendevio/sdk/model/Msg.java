/*
 * Holds one message record as eight independent strings: an id, a status, the content text and
 * several picture names with their URLs, each behind a plain getter and setter. Objects can be
 * built empty or with every field at once, can go through Java serialization, and can be copied
 * with clone.
 */
package com.fendevio.sdk.model;

import java.io.Serializable;

public class Msg implements Serializable, Cloneable {
    /**
     * Fields are package-private, so other classes in this package can read or change them
     * directly, without the setters.
     */
    String id;
    String status; // 消息状态
    String content; // 消息内容
    String logopic; // logo 图片
    String tuichupic; // 退出图片
    String tuichupicurl; // 退出图片 URL
    String paysucpic; // 支付成功图片
    String paysucpicurl; // 支付成功图片 URL

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLogopic() {
        return logopic;
    }

    public void setLogopic(String logopic) {
        this.logopic = logopic;
    }

    public String getTuichupic() {
        return tuichupic;
    }

    public void setTuichupic(String tuichupic) {
        this.tuichupic = tuichupic;
    }

    public String getTuichupicurl() {
        return tuichupicurl;
    }

    public void setTuichupicurl(String tuichupicurl) {
        this.tuichupicurl = tuichupicurl;
    }

    public String getPaysucpic() {
        return paysucpic;
    }

    public void setPaysucpic(String paysucpic) {
        this.paysucpic = paysucpic;
    }

    public String getPaysucpicurl() {
        return paysucpicurl;
    }

    public void setPaysucpicurl(String paysucpicurl) {
        this.paysucpicurl = paysucpicurl;
    }

    /**
     * Arguments go into the fields in declaration order, and nulls are stored as given.
     */
    public Msg(String id, String status, String content, String logopic, String tuichupic, String tuichupicurl, String paysucpic, String paysucpicurl) {
        this.id = id;
        this.status = status;
        this.content = content;
        this.logopic = logopic;
        this.tuichupic = tuichupic;
        this.tuichupicurl = tuichupicurl;
        this.paysucpic = paysucpic;
        this.paysucpicurl = paysucpicurl;
    }

    public Msg() {
    }

    /**
     * Object.clone makes a shallow field-by-field copy. Every field is an immutable String, so
     * changing a copy through its setters leaves the original unchanged.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
