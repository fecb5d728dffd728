// Replacement for the app's ads backend (the PHP scripts on ads-backend.example, ads-portal.example
// and classifieds.example), which can't be had here: a small HTTP server on 127.0.0.1 that answers
// the four editors' details URLs (GET ?pid=) and update URLs (form POST), on any of those hosts, from
// the ads it loads from ads.json beside it and keeps in memory. start() points the JVM's HTTP proxy
// at it, so the code's own URLs reach it unchanged; stop() undoes that.
package adsbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AdsBackend {

    private static final Map<String, String> DETAILS = Map.of(
            "/po-content/jualong/detailsmobilpreium.php", "mobil",
            "/po-content/jualong/detailsmotorcyclepoqwe.php", "motor",
            "/po-content/jualong/detailsjasapageadet.php", "jasa",
            "/po-content/jualong/loginuser/bfghlihatdeskripsipropertysda.php", "properti");
    private static final Map<String, String> UPDATES = Map.of(
            "/po-content/jualong/mobil/asdveditmobilsd.php", "mobil",
            "/po-content/jualong/motor/asdveditmotorsdui.php", "motor",
            "/po-content/jualong/iklanjasa/asdveditiklanjasasd.php", "jasa",
            "/po-content/jualong/loginuser/updatepropertybung.php", "properti");

    private final JSONObject ads;
    private final HttpServer server;

    private AdsBackend(JSONObject ads, HttpServer server) {
        this.ads = ads;
        this.server = server;
    }

    public static AdsBackend start() throws IOException, JSONException {
        JSONObject ads;
        try (InputStream in = AdsBackend.class.getResourceAsStream("ads.json")) {
            ads = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AdsBackend backend = new AdsBackend(ads, server);
        server.createContext("/", backend::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return backend;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /** The stored ad of this kind (mobil, motor, jasa, properti) with this id, or null. */
    public synchronized JSONObject ad(String kind, String id) throws JSONException {
        JSONArray list = ads.getJSONArray(kind);
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("id_iklan").equals(id)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (DETAILS.containsKey(path) && exchange.getRequestMethod().equals("GET")) {
                Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
                JSONArray found = new JSONArray();
                JSONObject ad = ad(DETAILS.get(path), query.get("pid"));
                if (ad != null) {
                    found.put(ad);
                }
                reply(exchange, 200, "application/json", found.toString());
            } else if (UPDATES.containsKey(path) && exchange.getRequestMethod().equals("POST")) {
                Map<String, String> fields = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                reply(exchange, 200, "text/plain", update(UPDATES.get(path), fields));
            } else {
                reply(exchange, 404, "text/plain", "Not found");
            }
        } catch (JSONException e) {
            reply(exchange, 500, "text/plain", e.getMessage());
        }
    }

    private synchronized String update(String kind, Map<String, String> fields) throws JSONException {
        JSONObject ad = ad(kind, fields.get("id_iklan"));
        if (ad == null) {
            return "Iklan tidak ditemukan";
        }
        for (Map.Entry<String, String> field : fields.entrySet()) {
            ad.put(field.getKey(), field.getValue());
        }
        return "Iklan berhasil diperbarui";
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] nameValue = pair.split("=", 2);
                fields.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
