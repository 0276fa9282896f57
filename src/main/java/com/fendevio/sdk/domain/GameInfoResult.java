/*
 * Gson bean for the game-info reply. getData is null when the reply lacks data, and setData lets a
 * caller fill in or replace it by hand.
 */
package com.fendevio.sdk.domain;

import java.io.Serializable;

/**
 * Gson bean of the game-info reply: data{gamename, pic1}.
 */
public class GameInfoResult implements Serializable {
    DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Name and picture of the game, both kept as text.
     */
    public static class DataBean implements Serializable {
        String gamename;
        String pic1;

        public String getGamename() {
            return gamename;
        }

        public String getPic1() {
            return pic1;
        }
    }
}
