/*
 * Stand-in for the apps server behind MyServerInfo.phpBaseUrl and the tone server behind
 * R.string.base_address: one in-memory HTTP server on 127.0.0.1:80 (stubs/hosts points their
 * host names here). It keeps each app's version and ad entries as the app's own calls save them,
 * and serves the tone files in stubs/tones.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {
    /** The path of MyServerInfo.phpBaseUrl. */
    static final String PHP_PATH = "/AppsRelated/android/";
    /** The path of R.string.base_address. */
    static final String TONES_PATH = "/tones/babylaugh1/";
    static final File TONES_DIR = new File("stubs/tones");

    private static final Map<String, Integer> versions = new ConcurrentHashMap<>();
    private static final Map<String, String> adEntries = new ConcurrentHashMap<>();
    private static HttpServer server;

    public static void main(String[] args) {
        start();
        System.out.println("Stand-in server on http://127.0.0.1:80" + PHP_PATH + " and " + TONES_PATH);
    }

    /** Starts the server unless this process or another already serves the port. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (BindException alreadyServed) {
            return;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext(PHP_PATH, StandInServer::php);
        server.createContext(TONES_PATH, StandInServer::tone);
        server.start();
    }

    /** For tests: the server holds this version and this ad-entries text for the app. */
    public static void hold(String appid, int version, String adEntriesText) {
        versions.put(appid, version);
        adEntries.put(appid, adEntriesText);
    }

    /** For tests: the server holds nothing for the app. */
    public static void forget(String appid) {
        versions.remove(appid);
        adEntries.remove(appid);
    }

    private static void php(HttpExchange exchange) throws IOException {
        String script = exchange.getRequestURI().getPath().substring(PHP_PATH.length());
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String answer = "";
        try {
            switch (script) {
                case "get_version.php":
                    answer = String.valueOf(versions.getOrDefault(query.get("appid"), -1));
                    break;
                case "get_ads_in_json.php":
                    answer = adEntries.getOrDefault(query.get("appid"), "");
                    break;
                case "save_app.php":
                    JSONObject app = new JSONObject(query.get("json"));
                    versions.put(app.getString("appid"), app.getInt("version"));
                    break;
                case "save_ads.php":
                    JSONArray entries = new JSONObject(query.get("json")).getJSONArray("adEntries");
                    adEntries.put(entries.getJSONObject(0).getString("appid"), query.get("json"));
                    break;
                default:
                    send(exchange, 404, new byte[0]);
                    return;
            }
        } catch (JSONException | NullPointerException e) {
            send(exchange, 400, new byte[0]);
            return;
        }
        send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void tone(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(TONES_PATH.length());
        File file = new File(TONES_DIR, name);
        if (name.contains("/") || !file.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery == null) return values;
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(pair.substring(0, equals),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
