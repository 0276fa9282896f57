/*
 * Setter-only holder for one role's accounts, game id, role id, level, names and server. Because
 * it has no getters, anything that turns it into the upload form has to read the private fields
 * directly.
 */
package com.galvelin.sdk.sdk_inter.mvp.model;

/** The role report; its fields are sent as the form of the role upload. */
public class JuheUploadRoleBean {
    private String channelaccount;
    private String gameid;
    private String juheaccount;
    private String roleid;
    /**
     * The level is an int, so it stays 0 if never set rather than null.
     */
    private int rolelevel;
    private String rolename;
    private String rolename2;
    /**
     * An int here, unlike the String server id in MVPJuhePayBean, so an unset server reads as 0.
     */
    private int serverid;
    private String servername;

    public void setChannelaccount(String channelaccount) {
        this.channelaccount = channelaccount;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public void setJuheaccount(String juheaccount) {
        this.juheaccount = juheaccount;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolelevel(int rolelevel) {
        this.rolelevel = rolelevel;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setRolename2(String rolename2) {
        this.rolename2 = rolename2;
    }

    public void setServerid(int serverid) {
        this.serverid = serverid;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }
}
