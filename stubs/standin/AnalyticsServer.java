// Stand-in server for the analytics service behind dgb.io.AnalyticsFacade (details below).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the analytics service that dgb (AnalyticsFacade) talks to: sUrl and rUrl of
 * AnalyticsFacade.InitParams both point at getUrl(). Requests are form-encoded (query or POST
 * body), as dgb sends them.
 * POST /api/tokens (pkg, did, env): answers the token of that device as plain text; a new device
 * gets a new random token, a known one the same token again.
 * POST /api/data (type, name, a, b, c, params, ts, pkg, tk, ch, env) and POST /feedback (pkg, tk,
 * env, msg): kept, answered "ok".
 * GET /get (pkg, env): answers every key=value that putData has put there, form-encoded.
 * Binds 127.0.0.1 only; port 0 takes any free port.
 */
public final class AnalyticsServer {
    private final HttpServer server;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> data = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();

    public AnalyticsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        };
        server.createContext("/api/tokens", handler);
        server.createContext("/api/data", handler);
        server.createContext("/feedback", handler);
        server.createContext("/get", handler);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The address to give as sUrl and rUrl. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Data that /get answers from now on. */
    public synchronized void putData(String key, String value) {
        data.put(key, value);
    }

    /** The form fields of each request received on the path ("/api/data", "/feedback", ...), in order. */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new LinkedHashMap<>();
        Forms.parse(exchange.getRequestURI().getRawQuery(), form);
        Forms.parse(new String(Forms.readAll(exchange.getRequestBody()), "UTF-8"), form);
        String reply;
        synchronized (this) {
            List<Map<String, String>> list = received.get(path);
            if (list == null) {
                list = new ArrayList<>();
                received.put(path, list);
            }
            list.add(form);
            if (path.equals("/api/tokens")) {
                String device = form.containsKey("did") && form.get("did") != null ? form.get("did") : "";
                reply = tokens.get(device);
                if (reply == null) {
                    reply = UUID.randomUUID().toString().replace("-", "");
                    tokens.put(device, reply);
                }
            } else if (path.equals("/get")) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
                reply = sb.toString();
            } else {
                reply = "ok";
            }
        }
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.flush();
        }
    }
}
