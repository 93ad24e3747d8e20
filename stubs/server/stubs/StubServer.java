/*
 * Stand-in for the app's outside hosts, which can't be reached here: the config API (api.example)
 * and the meme site (www.qzone.cc). The app reaches it as its HTTP proxy (the JVM's http.proxyHost
 * and http.proxyPort), so the app's URLs stay as they are; it answers by the request's host.
 * Configs: a JSON data file (stubs/data/configs.json unless another path is given); categories and
 * memes: stubs/data/site.json; images: stubs/images.
 * Alone: java stubs.StubServer [port] [configs.json]
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    private static final String SITE = "http://www.qzone.cc";
    private static final Path DATA = Paths.get("stubs", "data");
    private static final Path IMAGES = Paths.get("stubs", "images");

    private final HttpServer server;
    private final JsonArray configs;
    private final JsonObject site;

    public StubServer(int port, Path configFile) throws IOException {
        configs = read(configFile).getAsJsonArray();
        site = read(DATA.resolve("site.json")).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port and makes it this JVM's HTTP proxy. */
    public static StubServer startAsProxy(Path configFile) throws IOException {
        StubServer stub = new StubServer(0, configFile);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.server.getAddress().getPort()));
        return stub;
    }

    public static Path defaultConfigs() {
        return DATA.resolve("configs.json");
    }

    public void stop() {
        server.stop(0);
    }

    private static JsonElement read(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonElement.class);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").split(":")[0];
        String path = uri.getPath();
        Path image = IMAGES.resolve(path.substring(path.lastIndexOf('/') + 1));
        JsonObject category = host.equals("www.qzone.cc") ? category(path) : null;
        if (path.startsWith("/images/") && Files.isRegularFile(image)) {
            send(exchange, 200, "image/png", Files.readAllBytes(image));
        } else if (host.equals("api.example") && path.equals("/index.php") && "s=/api/api/appconfig".equals(uri.getQuery())) {
            appConfig(exchange);
        } else if (host.equals("www.qzone.cc") && path.equals("/doutu/list/")) {
            page(exchange, site.getAsJsonArray("recommended"));
        } else if (category != null) {
            page(exchange, category.getAsJsonArray("memes"));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The config stored for the posted bundle and sub_bundle, else that bundle's default. */
    private void appConfig(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        JsonObject found = null;
        for (JsonElement element : configs) {
            JsonObject config = element.getAsJsonObject();
            if (!config.get("bundle").getAsString().equals(form.get("bundle"))) {
                continue;
            }
            JsonObject data = config.getAsJsonObject("data");
            if (config.get("sub_bundle").getAsString().equals(form.get("sub_bundle"))) {
                found = data;
                break;
            }
            if (found == null && data.has("isDefault") && data.get("isDefault").getAsString().equals("1")) {
                found = data;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("e", found == null ? "1" : "0");
        answer.addProperty("m", found == null ? "unknown bundle" : "ok");
        answer.add("data", found);
        send(exchange, found == null ? 404 : 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject category(String path) {
        for (JsonElement element : site.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            if (path.equals("/doutu/list/" + category.get("id").getAsString() + "/")) {
                return category;
            }
        }
        return null;
    }

    /** The category links in ul.dlist and the memes in ul.doutus, each an li with two links. */
    private void page(HttpExchange exchange, JsonArray memes) throws IOException {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><ul class=\"dlist\">");
        for (JsonElement element : site.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            html.append("<li><a href=\"/doutu/list/").append(category.get("id").getAsString()).append("/\">")
                    .append(category.get("name").getAsString()).append("</a></li>");
        }
        html.append("</ul><ul class=\"doutus\">");
        for (JsonElement element : memes) {
            JsonObject meme = element.getAsJsonObject();
            String href = "/doutu/" + meme.get("id").getAsString() + ".html";
            html.append("<li><a href=\"").append(href).append("\"><img src=\"").append(SITE).append("/images/")
                    .append(meme.get("image").getAsString()).append("\"></a><a href=\"").append(href).append("\">")
                    .append(meme.get("text").getAsString()).append("</a></li>");
        }
        html.append("</ul></body></html>");
        send(exchange, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new StubServer(port, args.length > 1 ? Paths.get(args[1]) : defaultConfigs());
        System.out.println("stub server on 127.0.0.1:" + port + "; set it as the HTTP proxy");
    }
}
