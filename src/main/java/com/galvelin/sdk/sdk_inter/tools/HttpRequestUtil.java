/*
 * Sends a URL-encoded form POST and hands the reply to a DataCallBack. okPostFormRequest runs post
 * on a new thread for each call, then posts one of three callbacks to the main looper.
 * requestSuccess gets the body. requestNoConnect covers an unknown host or a refused connection.
 * requestFailure covers any other IOException, including a non-200 status and timeouts.
 */
package com.galvelin.sdk.sdk_inter.tools;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;

/** Form POSTs on a background thread; the callback runs on the main thread. */
public class HttpRequestUtil {

    /**
     * Every method runs on the main thread. An exception thrown from requestSuccess is caught and
     * only logged, so a reply that cannot be parsed never reaches requestFailure.
     */
    public interface DataCallBack {
        void requestSuccess(String result) throws Exception;

        void requestFailure(String request, IOException e);

        /**
         * Receives the exception message, or the text "null" when there is none, together with the
         * fixed code "-1".
         */
        void requestNoConnect(String msg, String code);
    }

    public static void okPostFormRequest(final String url, final Map<String, String> params, final DataCallBack callBack) {
        // The Handler is created on the calling thread but bound to the main looper, so callbacks
        // land on the UI thread whichever thread made the call.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = post(url, params);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callBack.requestSuccess(body);
                            } catch (Exception e) {
                                LoggerUtils.e(url + " reply not handled: " + e);
                            }
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only these two connection-level errors count as no connection; a
                            // timeout or an HTTP status error goes to requestFailure with the URL.
                            if (e instanceof UnknownHostException || e instanceof ConnectException) {
                                callBack.requestNoConnect(String.valueOf(e.getMessage()), "-1");
                            } else {
                                callBack.requestFailure(url, e);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /** Posts the non-null params as a form and returns the reply body; IOException unless HTTP 200. */
    public static String post(String url, Map<String, String> params) throws IOException {
        // Entries with a null value are skipped, and the first entry kept gets no leading '&'. For
        // example, {a=1, b=null, c=x y} in that iteration order gives a=1&c=x+y.
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each wait at most 10 seconds; when either runs out, the result is
        // an IOException.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        // This must be set before getOutputStream, which otherwise refuses to open a request body.
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        try {
            out.write(form.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
        // Any status other than 200 becomes an IOException, so the body of an error reply is never
        // read.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = conn.getInputStream();
        try {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        // The reply is decoded only after every byte has been collected, so a multi-byte character
        // split across two reads stays whole.
        return body.toString("UTF-8");
    }
}
