/*
 * Stand-in for the game's server (not the real backend): one small HTTPS server on this machine.
 * The code's hosts (sdk-api.example, sdk-gateway.example) reach it through stubs/hosts
 * (-Djdk.net.hosts.file) and the key that the build makes (-Dstub.keystore, also the trust store).
 * Each area registers its endpoints by path; every answer is computed from the request and the
 * state the area keeps in memory.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String path;
        public final Map<String, String> query;
        public final byte[] body;

        Request(String path, Map<String, String> query, byte[] body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body read as an application/x-www-form-urlencoded form. */
        public Map<String, String> form() {
            return parse(text());
        }
    }

    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(byte[] body) {
            return new Reply(200, "application/octet-stream", body);
        }

        /** A plain HTML page with a title and one paragraph. */
        public static Reply page(String title, String text) {
            return new Reply(200, "text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body><h1>" + title
                    + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** What the server was asked, newest last, so a run can show and a test can check it. */
    public static final List<Request> LOG = new CopyOnWriteArrayList<>();

    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    private static HttpsServer server;

    private StubServer() {
    }

    public static void route(String path, Handler handler) {
        ROUTES.put(path, handler);
    }

    /** Starts the server once per class loader; a port already taken is an error (its state would be another process's). */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        JuheApi.install();
        PlatformApi.install();
        ChannelApi.install();
        LoginApi.install();
        PayApi.install();
        FloatApi.install();
        try {
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            s.createContext("/", StubServer::serve);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public static Request last(String path) {
        for (int i = LOG.size() - 1; i >= 0; i--) {
            if (LOG.get(i).path.equals(path)) {
                return LOG.get(i);
            }
        }
        return null;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-keystore.p12"));
        try {
            keys.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String rawQuery = exchange.getRequestURI().getRawQuery();
            Request request = new Request(exchange.getRequestURI().getPath(),
                    parse(rawQuery == null ? "" : rawQuery), readAll(exchange.getRequestBody()));
            LOG.add(request);
            Handler handler = ROUTES.get(request.path);
            int api = request.path.indexOf("/sdkapi/");
            if (handler == null && api >= 0) {
                // the platform's URLs may carry a path segment (the login's "mash") before /sdkapi/
                handler = ROUTES.get(request.path.substring(api));
            }
            if (handler == null) {
                // a route ending in "/" serves every path below it (pages, images)
                handler = ROUTES.get(request.path.substring(0, request.path.indexOf('/', 1) + 1));
            }
            reply = handler == null ? new Reply(404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8))
                    : handler.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(reply.body);
        } finally {
            out.close();
        }
    }

    static Map<String, String> parse(String encoded) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
