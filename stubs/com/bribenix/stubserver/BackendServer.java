/*
 * Stand-in for the app's REST backend (the server behind every Retrofit interface in feature/*): a
 * small server on the JDK's built-in HTTP server that keeps its data in memory and does the work of
 * each endpoint the app calls, with the request and reply shapes of the app's model/query and
 * model/dto classes. It is not the real backend. Runs and tests start it on this machine and point
 * the app at baseUrl().
 *
 * Endpoints live in one table (method + path -> handler); each feature adds its own handlers there
 * (Accounts: the user endpoints and GET /info/base; Contacts: contacts, privacy and settings).
 */
package com.bribenix.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /**
     * Reply codes in the JSON body (BaseDTO.code). The app counts 0 and 1 as success
     * (NetworkResource); any other code reaches its failure path together with msg.
     */
    static final int OK = 0;
    static final int BAD_INPUT = 400;
    static final int WRONG_PASSWORD = 401;
    static final int WRONG_SMS_CODE = 403;
    /**
     * The app's ErrorUtils shows code 404000 + i as entry i of R.array.error_not_found; entry 1 is
     * "The user does not exist".
     */
    static final int USER_NOT_FOUND = 404001;

    /** One endpoint: gets the request, returns the JSON reply (or throws Failure). */
    interface Handler {
        JsonObject handle(Request request) throws Exception;
    }

    /** Thrown by a handler to answer with a non-success code and a message the app shows. */
    static final class Failure extends RuntimeException {
        final int code;
        /** The HTTP status of the reply: 200, as the body carries the code, unless a caller needs another. */
        final int httpStatus;

        Failure(int code, String msg) {
            this(code, msg, 200);
        }

        Failure(int code, String msg, int httpStatus) {
            super(msg);
            this.code = code;
            this.httpStatus = httpStatus;
        }
    }

    /** What a handler sees of a request: query parameters, the JSON body and the session token. */
    static final class Request {
        final Map<String, String> query;
        final JsonObject body;
        final String token;

        Request(Map<String, String> query, JsonObject body, String token) {
            this.query = query;
            this.body = body;
            this.token = token;
        }

        /** The named value from the query string, else from the body; null when absent or empty. */
        String param(String name) {
            String value = query.get(name);
            if (value == null) {
                JsonElement element = body.get(name);
                if (element != null && !element.isJsonNull()) {
                    value = element.isJsonPrimitive() ? element.getAsString() : element.toString();
                }
            }
            return value == null || value.trim().isEmpty() ? null : value.trim();
        }

        boolean has(String name) {
            return param(name) != null;
        }
    }

    final Gson gson = new Gson();
    final Accounts accounts;
    final Contacts contacts;
    final Notices notices;
    final Groups groups;
    public final ChatBroker broker;
    final AppSupport appSupport;

    private final HttpServer http;
    final ExecutorService executor;
    private final Map<String, Handler> routes = new HashMap<>();

    private BackendServer(HttpServer http) {
        this.http = http;
        // One request at a time, so handlers share the in-memory data without locks.
        this.executor = Executors.newSingleThreadExecutor();
        accounts = new Accounts(this);
        accounts.addRoutes();
        contacts = new Contacts(this);
        contacts.addRoutes();
        notices = new Notices(this);
        notices.addRoutes();
        groups = new Groups(this, notices);
        groups.addRoutes();
        new PushTokens(this).addRoutes();
        new Profiles(this).addRoutes();
        new Search(this).addRoutes();
        appSupport = new AppSupport(this);
        appSupport.addRoutes(http);
        // Uploads and media downloads are answered before the JSON endpoints.
        http.createContext("/", this::handle).getFilters().add(new Uploads());
        broker = new ChatBroker(this);
        broker.start();
        http.setExecutor(executor);
    }

    /** Starts the server on 127.0.0.1 and the given port (0 = a free port). */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            BackendServer server = new BackendServer(http);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's Retrofit client is pointed at, ending with '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        broker.stop();
    }

    /** Port of the MQTT broker that the session replies (login, register) point at. */
    public int brokerPort() {
        return broker.port();
    }

    /** LoginDTO/RegisterDTO.pushUrl: where the app's push (MQTT) connection goes. */
    String pushUrl() {
        return "tcp://127.0.0.1:" + brokerPort();
    }

    /** LoginDTO/RegisterDTO.brokerId. */
    String brokerId() {
        return "127.0.0.1:" + brokerPort();
    }

    /** Adds an endpoint; method is the HTTP method ("GET", "POST", "DELETE"). */
    void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** A reply body with only code and msg (BaseDTO). */
    static JsonObject reply(int code, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        return json;
    }

    static JsonObject ok(String msg) {
        return reply(OK, msg);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        JsonObject result;
        try {
            Handler handler = routes.get(method + " " + path);
            if (handler == null) {
                status = 404;
                result = reply(404, "No endpoint " + method + " " + path);
            } else {
                Request request = new Request(parseQuery(exchange.getRequestURI().getRawQuery()),
                        parseBody(exchange), token(exchange));
                result = handler.handle(request);
            }
        } catch (Failure f) {
            status = f.httpStatus;
            result = reply(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            result = reply(500, "Server error: " + e);
        }
        System.out.println(method + " " + exchange.getRequestURI() + " -> " + status + " code "
                + result.get("code").getAsInt());
        byte[] bytes = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static JsonObject parseBody(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // answered below
        }
        throw new Failure(BAD_INPUT, "The request body is not a JSON object");
    }

    /** The session token from a "token" header or "Authorization: [Bearer ]token"; null if none. */
    private static String token(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token == null) {
            token = exchange.getRequestHeaders().getFirst("Authorization");
            if (token != null && token.regionMatches(true, 0, "Bearer ", 0, 7)) {
                token = token.substring(7);
            }
        }
        return token == null || token.trim().isEmpty() ? null : token.trim();
    }

    /** Runs the server until killed; port from args[0], default 8090. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        BackendServer server = start(port);
        System.out.println("Backend stand-in listening at " + server.baseUrl());
    }
}
