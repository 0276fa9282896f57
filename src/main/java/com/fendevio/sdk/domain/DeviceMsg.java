/*
 * Mutable record of device details in public fields, with defaults of empty strings, 0 for userip,
 * "aa" for userua and 2 for device.
 */
package com.fendevio.sdk.domain;

public class DeviceMsg {
    public String imeil = "";
    public String deviceinfo = "";
    public String devicename = "";
    public String ProvidersName = "";//运营商
    public int userip = 0;
    public String userua = "aa";
    public String dpi = "";
    public int device = 2;//设备类型
    public String net_type = "";//网络类型

    public DeviceMsg(){}
    /**
     * Both reg_time and username are accepted but neither is stored.
     */
    public DeviceMsg(String imeil, String deviceinfo, String devicename, String providersName, int userip
            , String userua, String dpi, int device, String reg_time, String username,String net_type) {
        this.imeil = imeil;
        this.deviceinfo = deviceinfo;
        this.devicename = devicename;
        ProvidersName = providersName;
        this.userip = userip;
        this.userua = userua;
        this.dpi = dpi;
        this.device = device;
        this.net_type = net_type;
    }

}
