/*
 * Gson bean for one page of article rows. The same shape serves each list that uses it.
 */
package com.fendevio.sdk.domain;

import java.io.Serializable;

/**
 * Gson bean of a paged article list (guides, platform activities).
 */
public class GongLueResult extends PagedResult<GongLueResult.ListsBean> {

    /**
     * One article row. Each field is a String filled from the reply key of the same name.
     */
    public static class ListsBean implements Serializable {
        String post_title;
        String tag;
        String url;
        String pic;
        String time;
        String color;
        String colorbg;

        public String getPost_title() {
            return post_title;
        }

        public String getTag() {
            return tag;
        }

        public String getUrl() {
            return url;
        }

        public String getPic() {
            return pic;
        }

        public String getTime() {
            return time;
        }

        public String getColor() {
            return color;
        }

        /**
         * Only color and colorbg have setters, so a caller can change them after parsing, for
         * instance to give a row a default color.
         */
        public void setColor(String color) {
            this.color = color;
        }

        public String getColorbg() {
            return colorbg;
        }

        public void setColorbg(String colorbg) {
            this.colorbg = colorbg;
        }
    }
}
