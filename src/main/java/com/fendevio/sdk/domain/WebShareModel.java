package com.fendevio.sdk.domain;

/**
 * Gson bean of the web page's share call: androidParam = the action id (a number as text), url.
 */
public class WebShareModel {
    String androidParam;
    String url;

    public String getAndroidParam() {
        return androidParam;
    }

    public String getUrl() {
        return url;
    }
}
