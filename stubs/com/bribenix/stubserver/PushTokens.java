/*
 * Part of the stand-in for the app's REST backend (see BackendServer): the ROM push tokens of each
 * account, kept in memory, and POST /info/pushToken (feature/basic/BasicRemote.pushToken, body
 * PushTokenQuery). "update" keeps the device token under its push channel (os), "remove" forgets
 * the account's tokens. The tokens of an account are printed on the console after each change.
 */
package com.bribenix.stubserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import static com.bribenix.stubserver.BackendServer.BAD_INPUT;
import static com.bribenix.stubserver.BackendServer.ok;

final class PushTokens {

    private final BackendServer server;
    /** Account number -> push channel (os) -> device token. */
    private final Map<String, Map<String, String>> tokens = new HashMap<>();

    PushTokens(BackendServer server) {
        this.server = server;
    }

    void addRoutes() {
        server.route("POST", "/info/pushToken", this::pushToken);
    }

    private JsonObject pushToken(BackendServer.Request request) {
        String mq = server.accounts.caller(request).mqNumber;
        String action = request.param("action");
        if ("update".equals(action) && request.has("deviceToken") && request.has("os")) {
            tokens.computeIfAbsent(mq, k -> new TreeMap<>()).put(request.param("os"), request.param("deviceToken"));
        } else if ("remove".equals(action)) {
            tokens.remove(mq);
        } else {
            throw new BackendServer.Failure(BAD_INPUT, "Unknown push token action " + action);
        }
        System.out.println("Push tokens of " + mq + ": " + tokens.getOrDefault(mq, new TreeMap<>()));
        return ok("success");
    }
}
