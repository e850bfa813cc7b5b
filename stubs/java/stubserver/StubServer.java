// Stand-in for the app's store server (http://api.stickerhub.example) and Giphy's search API (https://api.giphy.com).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves, on 127.0.0.1:80 (HTTP) and 127.0.0.1:443 (HTTPS, stubs/stub-server.p12), every path below:
 * GET /api/stickers?page=N, GET /api/stickers/author/{id}, POST /api/stickers/{id}/like, GET /api/themes?page=N,
 * GET /img/{name}.png, GET /gif/{name}.gif (optional ?w=&h=), GET /v1/gifs/search?api_key=&q=&limit=&offset=.
 * Data comes from stubs/data; like counts live in memory until stop().
 */
public final class StubServer {
    private static final String GIPHY = "https://api.giphy.com";
    private static final String RUNNING = "stubserver.running";
    private static final Pattern AUTHOR = Pattern.compile("/api/stickers/author/(\\d+)");
    private static final Pattern LIKE = Pattern.compile("/api/stickers/(\\d+)/like");
    private static final Pattern IMAGE = Pattern.compile("/(?:img/([^/]+)\\.png|gif/([^/]+)\\.gif)");
    // Giphy renditions: name, then the side that is fixed (w or h, 0 = original size) and its length.
    private static final String[][] RENDITIONS = {{"fixed_height", "h", "200"}, {"fixed_height_still", "h", "200"},
            {"fixed_height_downsampled", "h", "200"}, {"fixed_width", "w", "200"}, {"fixed_width_still", "w", "200"},
            {"fixed_width_downsampled", "w", "200"}, {"fixed_height_small", "h", "100"},
            {"fixed_height_small_still", "h", "100"}, {"fixed_width_small", "w", "100"},
            {"fixed_width_small_still", "w", "100"}, {"downsized", "0", "0"}, {"downsized_still", "0", "0"},
            {"downsized_large", "0", "0"}, {"downsized_medium", "0", "0"}, {"original", "0", "0"},
            {"original_still", "0", "0"}};

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService executor;
    private static JsonObject stickers;
    private static JsonObject themes;
    private static JsonArray gifs;
    private static final Map<String, byte[]> images = new HashMap<>();
    private static final Gson GSON = new Gson();

    private StubServer() {
    }

    public static synchronized void start() {
        // The property also covers copies of this class in other class loaders (e.g. Robolectric sandboxes).
        if (http != null || System.getProperty(RUNNING) != null) {
            return;
        }
        try {
            Path dir = Paths.get(System.getProperty("stubs.dir", "stubs"));
            stickers = read(dir.resolve("data/stickers.json")).getAsJsonObject();
            themes = read(dir.resolve("data/themes.json")).getAsJsonObject();
            gifs = read(dir.resolve("data/gifs.json")).getAsJsonArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            char[] pass = "changeit".toCharArray();
            try (InputStream in = new FileInputStream(dir.resolve("stub-server.p12").toFile())) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", StubServer::handle);
                s.setExecutor(executor);
            }
            // Dispatcher threads inherit daemon status from the starting thread: a JVM may exit without stop().
            Thread starter = new Thread(() -> {
                http.start();
                https.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty(RUNNING, "true");
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        if (executor != null) {
            executor.shutdownNow();
            System.clearProperty(RUNNING);
        }
        http = null;
        https = null;
        executor = null;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }

    private static JsonElement read(Path p) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            boolean post = "POST".equals(ex.getRequestMethod());
            Matcher m;
            if ((m = IMAGE.matcher(path)).matches()) {
                String type = m.group(1) != null ? "png" : "gif";
                send(ex, 200, "image/" + type, image(m.group(1) != null ? m.group(1) : m.group(2), type,
                        num(q.get("w"), 0), num(q.get("h"), 0)));
            } else if (post && (m = LIKE.matcher(path)).matches()) {
                json(ex, like(Integer.parseInt(m.group(1))));
            } else if (post) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/stickers")) {
                json(ex, stickerPage(Math.max(1, num(q.get("page"), 1))));
            } else if ((m = AUTHOR.matcher(path)).matches()) {
                json(ex, authorPacks(Integer.parseInt(m.group(1))));
            } else if (path.equals("/api/themes")) {
                json(ex, themePage(Math.max(1, num(q.get("page"), 1))));
            } else if (path.equals("/v1/gifs/search")) {
                json(ex, gifSearch(q.getOrDefault("q", ""), num(q.get("limit"), 25), num(q.get("offset"), 0)));
            } else {
                json(ex, null);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static int num(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static synchronized JsonObject stickerPage(int page) {
        JsonArray packs = stickers.getAsJsonArray("packs");
        int size = stickers.get("pageSize").getAsInt();
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(packs.size(), page * size); i++) {
            data.add(packs.get(i).deepCopy());
        }
        return page(page, page * size < packs.size(), data);
    }

    private static synchronized JsonObject authorPacks(int authorId) {
        JsonArray data = new JsonArray();
        for (JsonElement p : stickers.getAsJsonArray("packs")) {
            if (p.getAsJsonObject().getAsJsonObject("author").get("id").getAsInt() == authorId) {
                data.add(p.deepCopy());
            }
        }
        return page(1, false, data);
    }

    private static synchronized JsonObject like(int id) {
        for (JsonElement p : stickers.getAsJsonArray("packs")) {
            JsonObject pack = p.getAsJsonObject();
            if (pack.get("id").getAsInt() == id) {
                int likes = pack.get("likes").getAsInt() + 1;
                pack.addProperty("likes", likes);
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("likes", likes);
                return o;
            }
        }
        return null;
    }

    private static JsonObject page(int page, boolean hasMore, JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.addProperty("hasMore", hasMore);
        o.add("data", data);
        return o;
    }

    private static JsonObject themePage(int page) {
        JsonArray pages = themes.getAsJsonArray("pages");
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.addProperty("hasMore", page < pages.size());
        o.add("banners", page == 1 ? themes.get("banners") : new JsonArray());
        o.add("newest", page == 1 ? themes.get("newest") : new JsonArray());
        o.add("categories", page <= pages.size() ? pages.get(page - 1) : new JsonArray());
        return o;
    }

    // Giphy's ListMediaResponse: {data:[Media], pagination:{total_count,count,offset}, meta:{status,msg,response_id}}.
    private static JsonObject gifSearch(String query, int limit, int offset) {
        // Any api_key, or none, is accepted because it is never read, whereas Giphy rejects
        // requests without a valid key; matching is a plain case-insensitive substring test on
        // title and tags, and results keep file order, unlike Giphy's ranked search.
        String needle = query.toLowerCase(Locale.ROOT);
        JsonArray data = new JsonArray();
        int total = 0;
        for (JsonElement e : gifs) {
            JsonObject g = e.getAsJsonObject();
            boolean hit = g.get("title").getAsString().toLowerCase(Locale.ROOT).contains(needle);
            for (JsonElement t : g.getAsJsonArray("tags")) {
                hit |= t.getAsString().toLowerCase(Locale.ROOT).contains(needle);
            }
            if (hit && total++ >= offset && data.size() < limit) {
                data.add(media(g));
            }
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        JsonObject pagination = new JsonObject();
        pagination.addProperty("total_count", total);
        pagination.addProperty("count", data.size());
        pagination.addProperty("offset", offset);
        o.add("pagination", pagination);
        JsonObject meta = new JsonObject();
        meta.addProperty("status", 200);
        meta.addProperty("msg", "OK");
        meta.addProperty("response_id", Long.toHexString(System.nanoTime()));
        o.add("meta", meta);
        return o;
    }

    private static JsonObject media(JsonObject g) {
        String id = g.get("id").getAsString();
        int w = g.get("width").getAsInt();
        int h = g.get("height").getAsInt();
        JsonObject images = new JsonObject();
        for (String[] r : RENDITIONS) {
            int fixed = Integer.parseInt(r[2]);
            int rw = r[1].equals("w") ? fixed : r[1].equals("h") ? Math.max(1, w * fixed / h) : w;
            int rh = r[1].equals("h") ? fixed : r[1].equals("w") ? Math.max(1, h * fixed / w) : h;
            JsonObject img = new JsonObject();
            // Rendition URLs point back at the api.giphy.com host this server answers for, while
            // Giphy serves renditions from its own media hosts.
            img.addProperty("url", GIPHY + "/gif/" + id + ".gif?w=" + rw + "&h=" + rh);
            img.addProperty("width", String.valueOf(rw));
            img.addProperty("height", String.valueOf(rh));
            images.add(r[0], img);
        }
        JsonObject m = new JsonObject();
        m.addProperty("type", "gif");
        m.addProperty("id", id);
        m.addProperty("slug", id);
        m.addProperty("url", GIPHY + "/gif/" + id + ".gif");
        m.addProperty("title", g.get("title").getAsString());
        // Every result is rated g here, while Giphy reports each GIF's own rating and also fills
        // fields such as user, source and embed_url that this object leaves out.
        m.addProperty("rating", "g");
        m.add("tags", g.get("tags"));
        m.add("images", images);
        return m;
    }

    // A solid-colour image whose colour derives from the name; w/h default to 120x120.
    private static byte[] image(String name, String type, int w, int h) throws IOException {
        w = w > 0 && w <= 1000 ? w : 120;
        h = h > 0 && h <= 1000 ? h : 120;
        String key = name + "." + type + "?" + w + "x" + h;
        synchronized (images) {
            byte[] cached = images.get(key);
            if (cached != null) {
                return cached;
            }
        }
        int hash = name.hashCode();
        // Each image is a single solid-colour frame, so animated and still renditions return the
        // same picture and no GIF here animates, unlike Giphy's media.
        Color c = Color.getHSBColor((hash & 0xffff) / 65536f, 0.45f + ((hash >>> 16) & 0xff) / 1020f, 0.85f);
        // A two-entry palette keeps the exact colour (every pixel is index 0) in both formats.
        IndexColorModel cm = new IndexColorModel(1, 2, new byte[]{(byte) c.getRed(), 0},
                new byte[]{(byte) c.getGreen(), 0}, new byte[]{(byte) c.getBlue(), 0});
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY, cm);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, type, out);
        synchronized (images) {
            images.put(key, out.toByteArray());
        }
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, JsonObject body) throws IOException {
        if (body == null) {
            send(ex, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
