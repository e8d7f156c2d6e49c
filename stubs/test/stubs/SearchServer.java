// Stand-in for the Feedly and iTunes search services and the RSS feeds they link to, answering from /search-catalog.json.
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchServer {
    static class Entry {
        String kind, title, name;
        Long subscribers;
        List<String> items;
    }

    static class Catalog {
        List<Entry> entries;
    }

    private final Gson gson = new Gson();
    private HttpServer server;
    private List<Entry> entries;

    public static SearchServer start() throws IOException {
        SearchServer s = new SearchServer();
        try (Reader reader = new InputStreamReader(SearchServer.class.getResourceAsStream("/search-catalog.json"), StandardCharsets.UTF_8)) {
            s.entries = s.gson.fromJson(reader, Catalog.class).entries;
        }
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        if (path.equals("/v3/search/feeds")) {
            int count = q.containsKey("count") ? Integer.parseInt(q.get("count")) : 20;
            List<Map<String, Object>> results = new ArrayList<>();
            for (Entry e : find("feed", q.get("query"))) {
                if (results.size() >= count) break;
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("feedId", "feed/" + rss(e));
                r.put("title", e.title);
                r.put("subscribers", e.subscribers);
                r.put("website", url() + "/site/" + e.name);
                r.put("iconUrl", url() + "/img/" + e.name + ".png");
                results.add(r);
            }
            send(ex, 200, "application/json", gson.toJson(Map.of("results", results)));
        } else if (path.equals("/search")) {
            List<Map<String, Object>> results = new ArrayList<>();
            String media = q.get("media");
            // Results come only when media is missing or is podcast, and limit is never read, so
            // every match is sent. The iTunes Search API also answers other media types and caps
            // results at its limit.
            for (Entry e : find("podcast", media == null || media.equals("podcast") ? q.get("term") : null)) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("collectionName", e.title);
                r.put("feedUrl", rss(e));
                r.put("artworkUrl100", url() + "/img/" + e.name + ".png");
                results.add(r);
            }
            send(ex, 200, "application/json", gson.toJson(Map.of("resultCount", results.size(), "results", results)));
        } else if (path.startsWith("/rss/") && named(path.substring(5)) != null) {
            Entry e = named(path.substring(5));
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>");
            xml.append("<title>").append(esc(e.title)).append("</title><link>").append(url()).append("/site/").append(e.name).append("</link>");
            for (int i = 0; i < e.items.size(); i++) {
                xml.append("<item><title>").append(esc(e.items.get(i))).append("</title><link>")
                        .append(url()).append("/site/").append(e.name).append('/').append(i + 1).append("</link></item>");
            }
            send(ex, 200, "application/rss+xml; charset=utf-8", xml.append("</channel></rss>").toString());
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    private List<Entry> find(String kind, String query) {
        List<Entry> found = new ArrayList<>();
        if (query == null || query.trim().isEmpty()) return found;
        String needle = query.trim().toLowerCase(Locale.ROOT);
        for (Entry e : entries) {
            if (e.kind.equals(kind) && e.title.toLowerCase(Locale.ROOT).contains(needle)) found.add(e);
        }
        return found;
    }

    private Entry named(String name) {
        for (Entry e : entries) if (e.name.equals(name)) return e;
        return null;
    }

    private String rss(Entry e) {
        return url() + "/rss/" + e.name;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
