/*
 * Wraps a single blocking HTTP GET in a shared instance, using a fresh client from NewHttpsClient
 * for every call.
 */
package com.fendevio.sdk.util;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

public class NetworkManage {

    private static final NetworkManage instance = new NetworkManage();

    public static NetworkManage getInstance() {
        return instance;
    }

    /** Blocking GET; returns the body as UTF-8 text. */
    public String doGetHttpResponse(String url) throws IOException {
        // Must run off Android's main thread. Non-2xx replies come back as text like any other.
        HttpResponse response = NewHttpsClient.getHttpClient().execute(new HttpGet(url));
        return EntityUtils.toString(response.getEntity(), "UTF-8");
    }
}
