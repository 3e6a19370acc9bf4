/*
 * Stand-in for the attribution server. It takes each action that the SDK POSTs when the app id
 * is its own and the sign matches, and prints a line for each action it takes or refuses.
 * Run: java stubs/server/PapServer.java PORT APP_PM_ID SECRET_KEY
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PapServer {
    private static final String[] REQUIRED_FIELDS = {"op", "sub_op", "time", "app_pm_id", "sign"};

    private final HttpServer server;
    private final String appPmId;
    private final String secretKey;
    /** The fields of each action taken, in the order they came. */
    public final List<Map<String, String>> taken = new CopyOnWriteArrayList<>();

    /** Listens on 127.0.0.1; port 0 takes a free one. */
    public PapServer(int port, String appPmId, String secretKey) throws IOException {
        this.appPmId = appPmId;
        this.secretKey = secretKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: java stubs/server/PapServer.java PORT APP_PM_ID SECRET_KEY");
            System.exit(2);
        }
        PapServer server = new PapServer(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("attribution server stand-in on http://127.0.0.1:" + server.getPort() + "/");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            refuse(exchange, 405, "method " + exchange.getRequestMethod(), null);
            return;
        }
        Map<String, String> fields = parseForm(readAll(exchange.getRequestBody()));
        for (String name : REQUIRED_FIELDS) {
            if (!fields.containsKey(name)) {
                refuse(exchange, 400, "missing field " + name, fields);
                return;
            }
        }
        if (!appPmId.equals(fields.get("app_pm_id"))) {
            refuse(exchange, 403, "unknown app_pm_id", fields);
            return;
        }
        if (!sign(fields).equals(fields.get("sign"))) {
            refuse(exchange, 403, "sign does not match", fields);
            return;
        }
        taken.add(fields);
        System.out.println("taken " + fields.get("sub_op") + " " + fields);
        answer(exchange, 200, "{\"code\":0,\"msg\":\"ok\"}");
    }

    private void refuse(HttpExchange exchange, int status, String why, Map<String, String> fields) throws IOException {
        System.out.println("refused (" + status + ", " + why + ") " + (fields == null ? "" : fields));
        answer(exchange, status, "{\"code\":" + status + ",\"msg\":\"" + why + "\"}");
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
    }

    /** Lowercase hex MD5 of every field but sign, sorted by name, joined as name=value with '&', and the secret key. */
    private String sign(Map<String, String> fields) {
        Map<String, String> sorted = new TreeMap<>(fields);
        sorted.remove("sign");
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> field : sorted.entrySet()) {
            if (plain.length() > 0) {
                plain.append('&');
            }
            plain.append(field.getKey()).append('=').append(field.getValue());
        }
        plain.append(secretKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(plain.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
