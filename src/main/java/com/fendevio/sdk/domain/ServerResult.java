/*
 * Gson bean of the server-opening reply; ServerFragment turns each entry's day text into one list
 * row, and a null or empty lists ends its paging.
 */
package com.fendevio.sdk.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Gson bean of the server-opening list.
 */
public class ServerResult implements Serializable {
    List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean implements Serializable {
        String day;

        public String getDay() {
            return day;
        }
    }
}
