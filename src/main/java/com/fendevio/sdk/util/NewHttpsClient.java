/*
 * Builds an Apache HttpClient that allows 10 s to connect or lease a connection and 20 s of socket
 * silence. Its https scheme uses a custom factory: this connects a plain socket, wraps it in a TLS
 * socket from the platform default SSLSocketFactory, turns on HTTPS host-name checking and
 * handshakes at once. http uses the stock plain factory. Each getHttpClient call makes a new pool
 * and client.
 */
package com.fendevio.sdk.util;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A new client per request (callers hand the reply stream on without releasing the connection).
 * HTTPS goes through the default SSL context (the JVM trust store) with host-name checking. The
 * client's own SSLConnectionSocketFactory is not used: Android's framework carries older
 * org.apache.http.conn.ssl classes that break it.
 */
public class NewHttpsClient {

    /**
     * All three times are in milliseconds.
     */
    private static final RequestConfig CONFIG = RequestConfig.custom().setConnectTimeout(10000)
            .setConnectionRequestTimeout(10000).setSocketTimeout(20000).build();

    private static final LayeredConnectionSocketFactory TLS = new LayeredConnectionSocketFactory() {
        @Override
        public Socket createSocket(HttpContext context) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(int timeout, Socket sock, HttpHost host, InetSocketAddress remote,
                                    InetSocketAddress local, HttpContext context) throws IOException {
            // Binds to a local address only when the connection manager supplies one.
            if (local != null) {
                sock.bind(local);
            }
            sock.connect(remote, timeout);
            // Passes the host name rather than the resolved address, so the certificate is checked
            // against the name the caller asked for.
            return createLayeredSocket(sock, host.getHostName(), remote.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket sock, String target, int port, HttpContext context) throws IOException {
            // autoClose true makes closing the TLS socket also close the underlying plain socket.
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(sock, target, port, true);
            SSLParameters params = ssl.getSSLParameters();
            // Without this, SSLSocket checks the certificate chain but not that the certificate
            // names the host.
            params.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(params);
            // Handshakes now, so a certificate or name mismatch fails inside connect instead of on
            // the first write.
            ssl.startHandshake();
            return ssl;
        }
    };

    public static HttpClient getHttpClient() {
        return HttpClients.custom().setDefaultRequestConfig(CONFIG)
                .setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory()).register("https", TLS).build()))
                .build();
    }
}
