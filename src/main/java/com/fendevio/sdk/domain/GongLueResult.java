package com.fendevio.sdk.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Gson bean of a paged article list (guides, platform activities).
 */
public class GongLueResult implements Serializable {
    List<ListsBean> lists;
    int now_page;
    int total_page;

    public List<ListsBean> getLists() { return lists; }
    public int getNow_page() { return now_page; }
    public int getTotal_page() { return total_page; }

    public static class ListsBean implements Serializable {
        String post_title;
        String tag;
        String url;
        String pic;
        String time;
        String color;
        String colorbg;

        public String getPost_title() { return post_title; }
        public String getTag() { return tag; }
        public String getUrl() { return url; }
        public String getPic() { return pic; }
        public String getTime() { return time; }
        public String getColor() { return color; }
        public void setColor(String color) { this.color = color; }
        public String getColorbg() { return colorbg; }
        public void setColorbg(String colorbg) { this.colorbg = colorbg; }
    }
}
