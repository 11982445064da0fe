// Stand-in for the game's own server (KLM_SERVER), which can't be had here: a small HTTP server on a
// loopback port. newUser.php?uid=…&action=… keeps the action for the uid and answers with it;
// getActions.php?uid=… answers the actions kept for the uid, one a line.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
    /** Starts a server on a free loopback port and gives its address, to put in the klm.server property. */
    public static String start() throws IOException {
        Map<String, List<String>> actions = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/newUser.php", exchange -> {
            Map<String, String> query = query(exchange);
            actions.computeIfAbsent(query.get("uid"), uid -> new ArrayList<>()).add(query.get("action"));
            answer(exchange, query.get("action"));
        });
        server.createContext("/getActions.php", exchange ->
                answer(exchange, String.join("\n", actions.getOrDefault(query(exchange).get("uid"), List.of()))));
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
            String[] keyAndValue = pair.split("=", 2);
            query.put(keyAndValue[0], keyAndValue.length > 1 ? keyAndValue[1] : "");
        }
        return query;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
