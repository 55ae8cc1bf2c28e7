/*
 * Part of the stand-in for the app's servers (see BackendServer): the update server that the
 * upgrade SDK stand-in (stubs/com/sellevia/upgrade) asks, with the package download, and the
 * feedback desk behind feedback/data/remote/FeedbackInterface (POST /msg).
 *
 * The newest version is the app's own unless the stand-in is given a newer one, by system
 * properties read at each check: stubserver.upgrade.versionCode, .versionName, .logs (lines
 * separated by '|'), .forced (true: offered to the forced check, updateType 5) and .package (the
 * file served as the package).
 */
package com.bribenix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.bribenix.stubserver.BackendServer.BAD_INPUT;
import static com.bribenix.stubserver.BackendServer.ok;

final class AppSupport {

    /** UpgradeOptions.updateType of the app's forced check. */
    static final int FORCED_UPDATE = 5;
    /** Where the package is downloaded from. */
    static final String PACKAGE_PATH = "/upgrade/package";

    private final BackendServer server;
    /** Every feedback received, in order (FeedbackRequest shape). */
    final List<JsonObject> feedbacks = new ArrayList<>();

    AppSupport(BackendServer server) {
        this.server = server;
    }

    void addRoutes(HttpServer http) {
        server.route("GET", "/upgrade/check", this::checkUpgrade);
        server.route("POST", "/msg", this::feedback);
        http.createContext(PACKAGE_PATH, this::sendPackage);
    }

    /**
     * GET /upgrade/check?appId&versionCode&updateType: {"stable": {versionCode, versionName, logs,
     * url}}, the newest version, or the asker's own when there is none newer for this kind of check.
     */
    private JsonObject checkUpgrade(BackendServer.Request request) {
        int installed = Integer.parseInt(request.param("versionCode"));
        int newest = Integer.getInteger("stubserver.upgrade.versionCode", installed);
        boolean forced = Boolean.getBoolean("stubserver.upgrade.forced");
        boolean forcedCheck = String.valueOf(FORCED_UPDATE).equals(request.param("updateType"));
        JsonObject version = new JsonObject();
        JsonArray logs = new JsonArray();
        if (newest > installed && forced == forcedCheck) {
            version.addProperty("versionCode", newest);
            version.addProperty("versionName", System.getProperty("stubserver.upgrade.versionName", String.valueOf(newest)));
            for (String line : System.getProperty("stubserver.upgrade.logs", "").split("\\|")) {
                if (!line.isEmpty()) {
                    logs.add(line);
                }
            }
            version.addProperty("url", PACKAGE_PATH);
        } else {
            version.addProperty("versionCode", installed);
        }
        version.add("logs", logs);
        JsonObject reply = ok("OK");
        reply.add("stable", version);
        return reply;
    }

    /** GET /upgrade/package: the bytes of the file stubserver.upgrade.package, else 404. */
    private void sendPackage(HttpExchange exchange) throws IOException {
        String path = System.getProperty("stubserver.upgrade.package");
        byte[] bytes = path == null || !new File(path).isFile() ? null : Files.readAllBytes(new File(path).toPath());
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> "
                + (bytes == null ? 404 : 200));
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) {
                out.write(bytes);
            }
        }
    }

    /**
     * POST /msg with a FeedbackRequest: kept and printed ("Feedback from PHONE: TITLE"); the reply's
     * errorCode is 200 when taken (FeedBackResponse), 400 when the title or content is missing.
     */
    private JsonObject feedback(BackendServer.Request request) {
        JsonObject reply = ok("OK");
        if (!request.has("title") || !request.has("content")) {
            reply.addProperty("errorCode", BAD_INPUT);
            return reply;
        }
        feedbacks.add(request.body);
        System.out.println("Feedback from " + request.param("phone") + ": " + request.param("title")
                + " / " + request.param("content") + (request.has("url") ? " [" + request.param("url") + "]" : ""));
        reply.addProperty("errorCode", 200);
        return reply;
    }
}
