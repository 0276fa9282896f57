/*
 * Gson bean for the activity-popup reply. getData returns null when the reply has no data key.
 * Otherwise it holds the image and the link, both as text.
 */
package com.fendevio.sdk.domain;

import java.io.Serializable;

/**
 * Gson bean of the activity popup: data{ac_img, ac_url}.
 */
public class OpenWindowResult implements Serializable {
    DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        String ac_img;
        String ac_url;

        public String getAc_img() {
            return ac_img;
        }

        public String getAc_url() {
            return ac_url;
        }
    }
}
