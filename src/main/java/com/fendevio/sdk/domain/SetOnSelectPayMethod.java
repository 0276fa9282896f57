package com.fendevio.sdk.domain;

/**
 * Hands the chosen pay channel and its row back to the pay view.
 */
public interface SetOnSelectPayMethod {
    void setPayData(ChannelMessage data, int selectedId);
}
