// Stand-in for the app maker's content servers and the Pixabay search API, which can't be reached
// here. It serves a folder on 127.0.0.1 with one sub-folder per original host, so that
// https://HOST/PATH is answered at http://127.0.0.1:PORT/HOST/PATH (the rewrite that
// app.dev.watermark.network.DevServer applies when -Dwatermark.server is set): the CDN of
// network/ServiceHolder (logos.json, template/logos/{topic/name}/data.txt, stickers.json, ...), the
// file hosts of stickers, fonts, backgrounds and thumbnails. /pixabay.com/api/ is answered by
// filtering the folder's pixabay-catalogue.json. Plain JDK only, so it also runs outside Android:
//   java -cp target/classes app.dev.watermark.devserver.ContentServer 8080 stubs/devserver-data
package app.dev.watermark.devserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContentServer {
    private static final String CATALOGUE = "pixabay-catalogue.json";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path root;

    private ContentServer(HttpServer server, ExecutorService executor, Path root) {
        this.server = server;
        this.executor = executor;
        this.root = root;
    }

    /**
     * Serves folder on 127.0.0.1:port; port 0 takes a free port (see getPort).
     */
    public static ContentServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool();
        ContentServer contentServer = new ContentServer(server, executor, folder.toPath().toAbsolutePath().normalize());
        server.createContext("/", contentServer::handle);
        server.setExecutor(executor);
        server.start();
        return contentServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The value for -Dwatermark.server, e.g. "http://127.0.0.1:8080".
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Arguments: port (default 8080), data folder (default stubs/devserver-data).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File folder = new File(args.length > 1 ? args[1] : "stubs/devserver-data");
        ContentServer server = start(port, folder);
        System.out.println("Serving " + folder + " at " + server.getBaseUrl()
                + " (run the app with -Dwatermark.server=" + server.getBaseUrl() + ")");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!exchange.getRequestMethod().equals("GET")) {
                send(exchange, 405, "text/plain", "method not allowed");
                return;
            }
            // getPath is decoded, so a template name sent as "topic%2Fname" reads as a folder path.
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/pixabay.com/api/") || path.equals("/pixabay.com/api")) {
                search(exchange);
                return;
            }
            Path file;
            try {
                file = root.resolve(path.substring(1)).normalize();
            } catch (InvalidPathException e) {
                file = null;
            }
            if (file == null || !file.startsWith(root) || !Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", "not found: " + path);
                return;
            }
            send(exchange, 200, contentType(file.getFileName().toString()), Files.readAllBytes(file));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", e.toString());
        } finally {
            exchange.close();
        }
    }

    /**
     * Pixabay's search: every word of q must begin a word of a hit's tags, image_type "all" or a
     * prefix of the hit's type, then page/per_page (1 and 20 by default, per_page 3 to 200) cut
     * one page. The catalogue's https URLs come back rewritten to this server.
     */
    private void search(HttpExchange exchange) throws IOException {
        // Pixabay rejects a search without a valid key parameter; here key is never read, so any
        // key, or none, is accepted.
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        int page;
        int perPage;
        try {
            page = Integer.parseInt(query.getOrDefault("page", "1"));
            perPage = Integer.parseInt(query.getOrDefault("per_page", "20"));
        } catch (NumberFormatException e) {
            send(exchange, 400, "text/plain", "[ERROR 400] \"page\" and \"per_page\" must be numbers.");
            return;
        }
        if (perPage < 3 || perPage > 200) {
            send(exchange, 400, "text/plain", "[ERROR 400] \"per_page\" is out of valid range.");
            return;
        }
        String[] words = query.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        // Only q, image_type, page and per_page are read. Pixabay's other filters, such as order,
        // safesearch or category, are ignored. Hits keep the catalogue's order, where Pixabay
        // sorts by popularity unless told otherwise.
        String imageType = query.getOrDefault("image_type", "all");

        Path catalogue = root.resolve(CATALOGUE);
        List<Object> matches = new ArrayList<>();
        if (Files.isRegularFile(catalogue)) {
            Map<?, ?> json = (Map<?, ?>) new Json(new String(Files.readAllBytes(catalogue), StandardCharsets.UTF_8)).value();
            for (Object item : (List<?>) json.get("hits")) {
                Map<?, ?> hit = (Map<?, ?>) item;
                if (!imageType.isEmpty() && !imageType.equals("all") && !String.valueOf(hit.get("type")).startsWith(imageType)) {
                    continue;
                }
                // Matching is by word prefix against the hit's own tags. Pixabay runs its own
                // search, so the same query can return different hits there.
                String[] tagWords = String.valueOf(hit.get("tags")).toLowerCase(Locale.ROOT).split("[,\\s]+");
                boolean all = true;
                for (String word : words) {
                    boolean found = word.isEmpty();
                    for (String tagWord : tagWords) {
                        found |= tagWord.startsWith(word);
                    }
                    all &= found;
                }
                if (all) {
                    matches.add(hit);
                }
            }
        }
        int from = (page - 1) * perPage;
        if (page < 1 || (page > 1 && from >= matches.size())) {
            send(exchange, 400, "text/plain", "[ERROR 400] \"page\" is out of valid range.");
            return;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        String self = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/";
        // Pixabay's totalHits counts only the hits reachable through the API, capped at 500 by
        // default, so it can be lower than total. Here both are the full match count.
        StringBuilder out = new StringBuilder("{\"total\":" + matches.size() + ",\"totalHits\":" + matches.size() + ",\"hits\":");
        writeJson(out, matches.subList(from, Math.min(from + perPage, matches.size())), self);
        send(exchange, 200, "application/json; charset=utf-8", out.append('}').toString());
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "json": return "application/json; charset=utf-8";
            case "txt": return "text/plain; charset=utf-8";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "ttf": return "font/ttf";
            case "otf": return "font/otf";
            case "mp4": return "video/mp4";
            default: return "application/octet-stream";
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /**
     * Writes v as JSON; strings that are https URLs are pointed at this server (self ends in '/').
     */
    private static void writeJson(StringBuilder out, Object v, String self) {
        if (v instanceof Map) {
            out.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                out.append(sep);
                writeJson(out, e.getKey(), self);
                out.append(':');
                writeJson(out, e.getValue(), self);
                sep = ",";
            }
            out.append('}');
        } else if (v instanceof List) {
            out.append('[');
            String sep = "";
            for (Object o : (List<?>) v) {
                out.append(sep);
                writeJson(out, o, self);
                sep = ",";
            }
            out.append(']');
        } else if (v instanceof String) {
            String s = (String) v;
            if (s.startsWith("https://")) {
                // Pixabay returns its https URLs unchanged. Here every https string in a hit, not
                // only the image URLs, is pointed at this server under the request's Host.
                s = self + s.substring("https://".length());
            }
            out.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        } else {
            out.append(v);
        }
    }

    /**
     * A small JSON reader: objects as LinkedHashMap, arrays as ArrayList, numbers as BigDecimal.
     */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skipSpace();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                skipSpace();
                if (s.charAt(i) == '}') {
                    i++;
                    return map;
                }
                while (true) {
                    skipSpace();
                    String key = string();
                    skipSpace();
                    expect(':');
                    map.put(key, value());
                    skipSpace();
                    if (s.charAt(i++) == '}') {
                        return map;
                    }
                }
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                skipSpace();
                if (s.charAt(i) == ']') {
                    i++;
                    return list;
                }
                while (true) {
                    list.add(value());
                    skipSpace();
                    if (s.charAt(i++) == ']') {
                        return list;
                    }
                }
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-.0123456789eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            return new BigDecimal(s.substring(start, i));
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') {
                    return b.toString();
                }
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
        }

        private void expect(char c) {
            if (s.charAt(i++) != c) {
                throw new IllegalArgumentException("expected '" + c + "' at " + (i - 1));
            }
        }

        private void skipSpace() {
            while (Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }
    }
}
