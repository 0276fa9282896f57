package com.fendevio.sdk.domain;

/**
 * One pay channel of the geChargerchannel reply: z id, t flow type (1 H5 page, 2 server order),
 * c label. b and d are passed in but not used.
 */
public class ChannelMessage {
    public int channelId;
    public int type;
    public String channelDes;
    private int currentId;

    public ChannelMessage(int channelId, int type, String channelDes, String b, String d) {
        this.channelId = channelId;
        this.type = type;
        this.channelDes = channelDes;
    }

    public int getCurrentId() {
        return currentId;
    }

    public void setCurrentId(int currentId) {
        this.currentId = currentId;
    }
}
