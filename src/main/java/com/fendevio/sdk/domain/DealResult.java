/*
 * Gson bean for one page of the account-trade list. Gson fills each row's fields from reply keys
 * with the same names.
 */
package com.fendevio.sdk.domain;

import java.io.Serializable;

/**
 * Gson bean of the paged account-trade list. devicetype "0", "1" or "2" picks the device badge.
 */
public class DealResult extends PagedResult<DealResult.ListsBean> {

    /**
     * One listing. prices and time arrive as text, so a caller must parse them before doing
     * arithmetic or date handling.
     */
    public static class ListsBean implements Serializable {
        String gamename;
        String pic1;
        String server;
        String time;
        String prices;
        String title;
        String devicetype;

        public String getGamename() {
            return gamename;
        }

        public String getPic1() {
            return pic1;
        }

        public String getServer() {
            return server;
        }

        public String getTime() {
            return time;
        }

        public String getPrices() {
            return prices;
        }

        public String getTitle() {
            return title;
        }

        public String getDevicetype() {
            return devicetype;
        }
    }
}
