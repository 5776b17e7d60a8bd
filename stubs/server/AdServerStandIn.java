// Stand-in for the SDK's ad server, which can't be had: a small HTTP server on 127.0.0.1, on the
// port its starter chooses. It answers an ad request (/ad) for a placement with the response file
// named after the placement (<placement>.xml) in its folder, or with an empty body, no fill, when
// there is none; any other path with the file of that path in the folder (assets, VAST documents),
// else with an empty 200, as for events and tracking. "{server}" in a served XML file becomes the
// server's address. It prints one line per request with its path and parameters, so a run shows
// what the SDK sent.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AdServerStandIn {
    /** One request as received: its method, path and parameters (query and body). */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new TreeMap<String, String>();

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        @Override
        public String toString() {
            StringBuilder line = new StringBuilder("[server] ").append(method).append(' ').append(path);
            for (Map.Entry<String, String> e : params.entrySet()) {
                line.append(' ').append(e.getKey()).append('=').append(e.getValue());
            }
            return line.toString();
        }
    }

    private final HttpServer server;
    private final File folder;
    private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());

    public AdServerStandIn(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<Request> getReceived() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
        parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/json")) {
            parseJson(body, request.params);
        } else {
            parseQuery(body, request.params);
        }
        received.add(request);
        System.out.println(request);
        File file = "/ad".equals(request.path) ? new File(folder, request.params.get("placement") + ".xml")
                : new File(folder, request.path);
        byte[] response = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        if (file.getName().endsWith(".xml")) {
            response = new String(response, StandardCharsets.UTF_8).replace("{server}", getUrl()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        }
        exchange.sendResponseHeaders(200, response.length == 0 ? -1 : response.length);
        exchange.getResponseBody().write(response);
        exchange.close();
    }

    private static void parseQuery(String query, Map<String, String> params) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int idx = pair.indexOf('=');
            String key = idx < 0 ? pair : pair.substring(0, idx);
            String value = idx < 0 ? "" : pair.substring(idx + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void parseJson(String body, Map<String, String> params) {
        try {
            JSONObject json = new JSONObject(body);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!json.isNull(key)) {
                    params.put(key, String.valueOf(json.get(key)));
                }
            }
        } catch (JSONException e) {
            params.put("body", body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
