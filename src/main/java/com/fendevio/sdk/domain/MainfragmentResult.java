/*
 * Gson bean for the float home-page reply. It is read top-down: getA gives the status, and getC
 * gives six sections, each its own nested bean. A section missing from the reply stays null, so
 * every getter in a chain needs a null check. All values are text, including money and the flags.
 * Only id_card has a setter, so the real-name flag can be changed after parsing.
 */
package com.fendevio.sdk.domain;

import java.io.Serializable;

/**
 * Gson bean of the float home page: a "1" = ok; c{uinfo, ginfo, post, tinfo, quaninfo,
 * activeinfo}. uinfo.id_card "1" = real name verified.
 */
public class MainfragmentResult implements Serializable {
    /**
     * Status flag, kept as text.
     */
    String a;
    CBean c;

    public String getA() {
        return a;
    }

    public CBean getC() {
        return c;
    }

    /**
     * Gson fills each of the six sections from the key of the same name under c.
     */
    public static class CBean implements Serializable {
        UinfoBean uinfo;
        GinfoBean ginfo;
        PostBean post;
        TinfoBean tinfo;
        QuaninfoBean quaninfo;
        ActiveinfoBean activeinfo;

        public UinfoBean getUinfo() {
            return uinfo;
        }

        public GinfoBean getGinfo() {
            return ginfo;
        }

        public PostBean getPost() {
            return post;
        }

        public TinfoBean getTinfo() {
            return tinfo;
        }

        public QuaninfoBean getQuaninfo() {
            return quaninfo;
        }

        public ActiveinfoBean getActiveinfo() {
            return activeinfo;
        }
    }

    /**
     * money arrives as text and must be parsed before any arithmetic.
     */
    public static class UinfoBean implements Serializable {
        String avatar;
        String nicename;
        String money;
        String id_card;
        String vippic;
        String vip_head_pic;

        public String getAvatar() {
            return avatar;
        }

        public String getNicename() {
            return nicename;
        }

        public String getMoney() {
            return money;
        }

        public String getId_card() {
            return id_card;
        }

        /**
         * The only setter in this bean. For example, setting "1" marks the account as verified
         * locally.
         */
        public void setId_card(String id_card) {
            this.id_card = id_card;
        }

        public String getVippic() {
            return vippic;
        }

        public String getVip_head_pic() {
            return vip_head_pic;
        }
    }

    public static class GinfoBean implements Serializable {
        String fanli;

        public String getFanli() {
            return fanli;
        }
    }

    /**
     * Has its own t_desc, separate from the one in TinfoBean.
     */
    public static class PostBean implements Serializable {
        String t_desc;
        String url;

        public String getT_desc() {
            return t_desc;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class TinfoBean implements Serializable {
        String t_title;
        String t_desc;

        public String getT_title() {
            return t_title;
        }

        public String getT_desc() {
            return t_desc;
        }
    }

    /**
     * status is kept as text, and this bean gives it no meaning.
     */
    public static class QuaninfoBean implements Serializable {
        String name;
        String pic;
        String status;
        String url;

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class ActiveinfoBean implements Serializable {
        String vipurl;

        public String getVipurl() {
            return vipurl;
        }
    }
}
