/*
 * Stand-in for the ad service that verifies app keys (the real one can't be had here). A small HTTP
 * server on 127.0.0.1 that knows the app keys registered with it at its start, package -> key, and
 * answers the SDK's GET /sdk/verify?pkg=..&key=.. : a registered pair is accepted with code 0, anything
 * else is refused with its own code 4001.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class AdService {
    private final HttpServer server;
    private final Map<String, String> keys;

    /** Starts the service on the port (0 chooses one) with these keys, package -> key. */
    public AdService(int port, Map<String, String> keys) throws IOException {
        this.keys = new HashMap<>(keys);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/sdk/verify", this::verify);
        server.start();
    }

    /** The address to give the SDK in its setting, mpg.cm.server. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void verify(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String key = keys.get(query.get("pkg"));
        boolean accepted = key != null && key.equals(query.get("key"));
        byte[] body = (accepted ? "{\"code\":0,\"msg\":\"verified\"}" : "{\"code\":4001,\"msg\":\"unknown app key\"}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(accepted ? 200 : 403, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
