// Stand-in for the shared web app (stubs/): keeps every player's height in memory and answers the
// mod's GET (action=get) and POST (action=set) at the url and with the key it is started with; the
// main reads them from tiny.server.json. Each request it handles is logged, without its key.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class WebApp {

    private final Map<String, JsonObject> players = new ConcurrentHashMap<>();
    private final String key;
    private final PrintStream log;
    private final HttpServer server;

    public WebApp(String url, String key, PrintStream log) throws IOException {
        URI uri = URI.create(url);
        this.key = key;
        this.log = log;
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath(), this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        JsonObject config;
        try (var in = new InputStreamReader(WebApp.class.getResourceAsStream("/tiny.server.json"), StandardCharsets.UTF_8)) {
            config = JsonParser.parseReader(in).getAsJsonObject();
        }
        new WebApp(config.get("url").getAsString(), config.get("key").getAsString(), System.out);
        System.out.println("Web app listening on " + config.get("url").getAsString());
    }

    /** The stored entry of a player, or null. */
    public JsonObject player(UUID uuid) {
        return players.get(uuid.toString());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject request = new JsonObject();
        if (exchange.getRequestMethod().equals("POST")) {
            request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } else if (exchange.getRequestURI().getRawQuery() != null) {
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] nameAndValue = pair.split("=", 2);
                request.addProperty(decode(nameAndValue[0]), nameAndValue.length > 1 ? decode(nameAndValue[1]) : "");
            }
        }
        byte[] body = answer(request).toString().getBytes(StandardCharsets.UTF_8);
        request.remove("key");
        log.println(exchange.getRequestMethod() + " " + request);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(JsonObject request) {
        JsonObject answer = new JsonObject();
        String action = request.has("action") ? request.get("action").getAsString() : "";
        if (!request.has("key") || !request.get("key").getAsString().equals(key)) {
            return error("Invalid key");
        } else if (action.equals("get")) {
            JsonArray list = new JsonArray();
            players.values().forEach(list::add);
            answer.add("players", list);
        } else if (action.equals("set")) {
            JsonObject player = new JsonObject();
            for (String field : List.of("uuid", "scale", "dwarf")) {
                player.add(field, request.get(field));
            }
            players.put(request.get("uuid").getAsString(), player);
        } else {
            return error("Unknown action: " + action);
        }
        answer.addProperty("success", true);
        return answer;
    }

    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("error", message);
        return answer;
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }
}
