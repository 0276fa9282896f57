/*
 * Plain form bean whose public field names become the POST parameter names. Renaming a field
 * therefore renames the parameter the server receives.
 */
package com.galderen.sdk_juhe.bean;

/** Sent as a form to /juhe/juhe_pay_new and /juhe/sdk/fake_pay. */
public class PayBean {
    public int appid;
    public int channelid;
    public int gameid;
    public String token;
    public String imeil;
    public String prefix;
    public String amount;
    public String serverid;
    public String servername;
    public String roleid;
    public String rolename;
    public String attach;
    public String cp_order;
    public String agent;
    public String system;
    public String packagename;
    public String account;
}
