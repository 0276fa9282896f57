/*
 * Immutable pair of a server's name and id. Both are fixed at construction and may be null, since
 * the constructor checks nothing.
 */
package com.galderen.sdk_juhe.bean;

public class EnterServerBean {
    private final String servername;
    private final String serverid;

    public EnterServerBean(String servername, String serverid) {
        this.servername = servername;
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public String getServerid() {
        return serverid;
    }
}
