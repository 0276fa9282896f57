package com.galderen.sdk_juhe.bean;

/** The game's role; roleLevel and serverId hold whole numbers. roletype "2" is not reported. */
public class RoleInfo {
    public String roletype;
    public String roleId;
    public String roleLevel;
    public String roleName;
    public String serverId;
    public String serverName;
    public String gameid;
    public String gamename;
    public String ip;
    public String roleBalance;
    public String roleCreateTime;
    public String packageinfo;
    public String machineid;
}
