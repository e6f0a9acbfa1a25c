// Stand-in for the app's own wallpaper server (its PHP scripts and images), which can't be had
// here. It serves a data folder over HTTPS on 127.0.0.1:443 for every *.example host the app
// names; the test JVM's hosts file points those hosts here and its trust store holds the
// certificate (both made by the build in target/tls). The data folder holds version.json,
// categories.json, wallpapers.json and images/<id>; the system property stub.data names it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WallpaperServer {

    private static HttpsServer server;
    /** Every request served, as "METHOD host/path", so that what the app asked for can be read. */
    public static final List<String> served = java.util.Collections.synchronizedList(new ArrayList<String>());

    /** Starts the server on the data folder named by stub.data (stubs/server-data if unset). */
    public static void start() throws Exception {
        start(new File(System.getProperty("stub.data", "stubs/server-data")));
    }

    public static synchronized void start(final File data) throws Exception {
        stop();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/tls/stub.jks"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange, data);
                } catch (RuntimeException e) {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void answer(HttpExchange exchange, File data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        served.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + path);
        String[] parts = path.split("/");
        if (path.equals("/scripts/get_database_version.php")) {
            JsonArray answer = new JsonArray();
            answer.add(read(new File(data, "version.json")));
            json(exchange, answer.toString());
        } else if (path.equals("/scripts/get_categories.php")) {
            json(exchange, read(new File(data, "categories.json")).toString());
        } else if (path.equals("/scripts/get_gallery_array_GET.php")) {
            json(exchange, read(new File(data, "wallpapers.json")).toString());
        } else if (path.equals("/scripts/get_trending_order.php") && exchange.getRequestMethod().equals("POST")) {
            json(exchange, sorted(read(new File(data, "wallpapers.json")).getAsJsonArray(), formField(exchange, "sort")).toString());
        } else if (parts.length == 4 && parts[1].equals("images") && (parts[2].equals("small") || parts[2].equals("large"))
                && new File(data, "images/" + parts[3]).isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(new File(data, "images/" + parts[3]).toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The wallpapers sorted by the count the sort names, highest first. */
    static JsonArray sorted(JsonArray wallpapers, String sort) {
        final String field = "favorites".equals(sort) ? "favcount" : "downloads".equals(sort) ? "downloadcount" : "viewcount";
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement wallpaper : wallpapers) {
            list.add(wallpaper);
        }
        list.sort((a, b) -> Long.compare(count(b, field), count(a, field)));
        JsonArray answer = new JsonArray();
        for (JsonElement wallpaper : list) {
            answer.add(wallpaper);
        }
        return answer;
    }

    private static long count(JsonElement wallpaper, String field) {
        JsonElement value = wallpaper.getAsJsonObject().get(field);
        return value == null ? 0 : Long.parseLong(value.getAsString());
    }

    private static String formField(HttpExchange exchange, String name) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2 && URLDecoder.decode(nameValue[0], "UTF-8").equals(name)) {
                return URLDecoder.decode(nameValue[1], "UTF-8");
            }
        }
        return "";
    }

    private static JsonElement read(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private static void json(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server alone until the process is ended. */
    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : System.getProperty("stub.data", "stubs/server-data")));
        System.out.println("wallpaper server stand-in on https://127.0.0.1:443");
    }
}
