package com.fendevio.sdk.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Gson bean shared by the paged lists: the page's rows and where it stands.
 */
public class PagedResult<T> implements Serializable {
    List<T> lists;
    int now_page;
    int total_page;

    public List<T> getLists() {
        return lists;
    }

    public int getNow_page() {
        return now_page;
    }

    public int getTotal_page() {
        return total_page;
    }
}
