/*
 * Part of the stand-in for the app's REST backend (see BackendServer): the keyword search of
 * feature/search/SearchRemote. GET /contacts/searchKeyWord finds accounts by number, nickname,
 * company, position or address, and the caller's contacts also by the remark the caller gave them,
 * the caller's contacts first; GET /info/searchKeyWord finds the accounts' dynamics by title or
 * content. Both reply a PageDTO of the app's SearchContactDTO / SearchDynamicDTO.
 */
package com.bribenix.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Search {

    private final BackendServer server;

    Search(BackendServer server) {
        this.server = server;
    }

    void addRoutes() {
        server.route("GET", "/contacts/searchKeyWord", r -> Contacts.page(r, contacts(r)));
        server.route("GET", "/info/searchKeyWord", r -> Contacts.page(r, dynamics(r)));
    }

    /** The caller's contacts by number: their ContactPO JSON (relation and remark). */
    private Map<String, JsonObject> book(Accounts.User self) {
        Map<String, JsonObject> book = new HashMap<>();
        for (JsonObject contact : server.contacts.contacts(self)) {
            book.put(contact.get("contact_Id").getAsString(), contact);
        }
        return book;
    }

    private List<JsonObject> contacts(BackendServer.Request request) {
        Accounts.User self = server.accounts.require(request.param("self"));
        String key = key(request);
        Map<String, JsonObject> book = book(self);
        List<JsonObject> mine = new ArrayList<>();
        List<JsonObject> others = new ArrayList<>();
        for (Accounts.User user : server.accounts.users.values()) {
            JsonObject contact = book.get(user.mqNumber);
            String remark = contact == null ? null : string(contact.get("remark"));
            if (user != self && matches(key, user.mqNumber, user.nickname, user.company, user.position,
                    user.address, remark)) {
                JsonObject dto = new JsonObject();
                dto.addProperty("avatar_Path", user.avatarPath);
                dto.addProperty("nick_Name", user.nickname);
                dto.addProperty("number", user.mqNumber);
                dto.addProperty("remark", remark);
                dto.addProperty("company", user.company);
                dto.addProperty("position", user.position);
                dto.addProperty("address", user.address);
                dto.addProperty("relation", contact == null ? 0 : contact.get("relation").getAsInt());
                (contact == null ? others : mine).add(dto);
            }
        }
        mine.addAll(others);
        return mine;
    }

    private List<JsonObject> dynamics(BackendServer.Request request) {
        Accounts.User self = server.accounts.require(request.param("self"));
        String key = key(request);
        Map<String, JsonObject> book = book(self);
        List<JsonObject> found = new ArrayList<>();
        for (Accounts.User user : server.accounts.users.values()) {
            JsonObject contact = book.get(user.mqNumber);
            for (Object dynamic : user.dynamics) {
                JsonObject post = server.gson.toJsonTree(dynamic).getAsJsonObject();
                String title = string(post.get("title"));
                String content = string(post.get("content"));
                if (matches(key, title, content)) {
                    JsonObject dto = new JsonObject();
                    dto.addProperty("avatar_Path", user.avatarPath);
                    dto.addProperty("nick_Name", user.nickname);
                    dto.addProperty("number", user.mqNumber);
                    dto.addProperty("remark", contact == null ? null : string(contact.get("remark")));
                    dto.addProperty("title", title);
                    dto.addProperty("content", content);
                    found.add(dto);
                }
            }
        }
        return found;
    }

    private static String key(BackendServer.Request request) {
        String key = request.param("key");
        if (key == null || key.trim().isEmpty()) {
            throw new BackendServer.Failure(BackendServer.BAD_INPUT, "No keyword");
        }
        return key.trim().toLowerCase();
    }

    private static boolean matches(String key, String... values) {
        for (String value : values) {
            if (value != null && value.toLowerCase().contains(key)) {
                return true;
            }
        }
        return false;
    }

    private static String string(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
