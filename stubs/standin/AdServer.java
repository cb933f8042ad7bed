// Stand-in for the ad SDK's own ad server (the "dlh", "download" and "online" inventory).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the SDK's own ad server, which serves the "dlh", "download" and "online" networks
 * through com.ads.proguard.NativeDataLoader: put getUrl() in the ad config as "ad_server"
 * (AdConfig.adServerUrl).
 * POST (or GET) /kind with the form params sid, type, key, priority and the device params, in the
 * query or the body: answers {"ads":[one ad]} built from the request (id kind_sid_n, package
 * com.example.kind.sid, title, description, icon and image urls on this server, a Play Store
 * click url and ttl = ttlSeconds), after delayMillis, to act as a slow server.
 * GET /image/id.png: a one-colour picture. Binds 127.0.0.1 only; port 0 takes any free port.
 */
public final class AdServer {
    private final HttpServer server;
    private final List<Map<String, String>> received = new ArrayList<>();
    private int served;
    /**
     * Seconds an ad stays valid; 0 = no expiry.
     */
    public volatile int ttlSeconds = 3600;
    public volatile int delayMillis;

    public AdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The value for "ad_server".
     */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /**
     * The params of each ad request, in order, with "path" added.
     */
    public synchronized List<Map<String, String>> received() {
        return new ArrayList<>(received);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/image/")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics graphics = image.getGraphics();
            graphics.setColor(new Color(0x3F51B5));
            graphics.fillRect(0, 0, 64, 64);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            reply(exchange, 200, "image/png", png.toByteArray());
            return;
        }
        Map<String, String> form = new LinkedHashMap<>();
        form.put("path", path);
        Forms.parse(exchange.getRequestURI().getRawQuery(), form);
        Forms.parse(new String(Forms.readAll(exchange.getRequestBody()), "UTF-8"), form);
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String kind = path.substring(1);
        String sid = form.containsKey("sid") ? form.get("sid") : "0";
        StringBuilder json = new StringBuilder("{\"ads\":[");
        synchronized (this) {
            received.add(form);
            String id = kind + "_" + sid + "_" + (++served);
            String pkg = "com.example." + kind + ".s" + sid;
            json.append("{\"id\":\"").append(id)
                    .append("\",\"pkg\":\"").append(pkg)
                    .append("\",\"title\":\"Ad ").append(id)
                    .append("\",\"desc\":\"A ").append(kind).append(" ad for placement ").append(sid)
                    .append("\",\"icon\":\"").append(getUrl()).append("/image/").append(id).append("-icon.png")
                    .append("\",\"image\":\"").append(getUrl()).append("/image/").append(id).append(".png")
                    .append("\",\"url\":\"https://play.google.com/store/apps/details?id=").append(pkg)
                    .append("\",\"ttl\":").append(ttlSeconds).append('}');
        }
        json.append("]}");
        reply(exchange, 200, "application/json", json.toString().getBytes("UTF-8"));
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
