/*
 * Mutable holder of the game's order; money is a string, so its format is up to whoever reads it.
 */
package com.galderen.sdk_juhe.bean;

/** The game's order. */
public class PayParam {
    public String money;
    public String serverid;
    public String servername;
    public String roleId;
    public String roleName;
    public String attach;
    public String cp_order;
    public String productName;
    public String productDesc;
    public int gameid;
}
