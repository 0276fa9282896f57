/*
 * Mutable order description that the game fills through setters before a payment. JuhePayActivity
 * reads it back from the Intent as a Serializable extra, shows the product name and amount, and
 * passes the whole object to both presenters. Some fields have only a setter, so they leave this
 * class only through serialization or reflective reads, never through a getter.
 */
package com.galvelin.sdk.sdk_inter.mvp.model;

import java.io.Serializable;

/** The order handed to JuheSdkPay; it travels to the pay screen in the Intent. */
public class MVPJuhePayBean implements Serializable {
    /**
     * Both ids are ints that default to 0 when unset, and 0 cannot be told apart from a real id of
     * 0.
     */
    private int appid;
    private int gameid;
    private String token;
    private String imeil;
    private String prefix;
    /**
     * The amount is kept as text, so nothing here checks that it is a number; JuhePayActivity
     * shows it exactly as given.
     */
    private String amount;
    private String serverid;
    private String servername;
    private String roleid;
    private String attach;
    private String rolename;
    private String cp_order;
    private String agent;
    private String system;
    private String packagename;
    private String productName;
    private String productDesc;
    private String juheaccount;

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public int getAppid() {
        return appid;
    }

    public void setGameid(int gameid) {
        this.gameid = gameid;
    }

    public int getGameid() {
        return gameid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setImeil(String imeil) {
        this.imeil = imeil;
    }

    public String getImeil() {
        return imeil;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServerid() {
        return serverid;
    }

    /**
     * The server name is write-only: there is no getter, so only serialization or a reflective
     * reader carries it on.
     */
    public void setServername(String servername) {
        this.servername = servername;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getAttach() {
        return attach;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolename() {
        return rolename;
    }

    /**
     * The cp_order field is write-only like servername; no getter exposes it.
     */
    public void setCp_order(String cp_order) {
        this.cp_order = cp_order;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getAgent() {
        return agent;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getSystem() {
        return system;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductDesc() {
        return productDesc;
    }

    /**
     * The juheaccount field is write-only as well, so it travels only inside the serialized bean.
     */
    public void setJuheaccount(String juheaccount) {
        this.juheaccount = juheaccount;
    }
}
