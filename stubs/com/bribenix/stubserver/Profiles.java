/*
 * Part of the stand-in for the app's REST backend (see BackendServer): the own profile and the
 * dynamics (posts) of each account, kept in memory: POST /info/base (feature/basic/BasicRemote's
 * updates) and POST, DELETE and GET /info/dynamic (feature/dynamic/DynamicRemote). Requests and
 * replies have the JSON names of the app's model/query/info/** and model/dto/** classes.
 */
package com.bribenix.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.bribenix.stubserver.BackendServer.BAD_INPUT;
import static com.bribenix.stubserver.BackendServer.ok;

final class Profiles {

    /** A dynamic; serialised by Gson it has the shape of the app's DynamicPO. */
    static final class Dynamic {
        long id;
        String title;
        String content;
        @SerializedName("createBy")
        String mqNumber;
        int top;
        long updateTime;
    }

    private final BackendServer server;
    private final Map<Long, Dynamic> dynamics = new LinkedHashMap<>();
    private long lastId;

    Profiles(BackendServer server) {
        this.server = server;
    }

    void addRoutes() {
        server.route("POST", "/info/base", this::update);
        server.route("POST", "/info/dynamic", this::replaceDynamic);
        server.route("DELETE", "/info/dynamic", this::deleteDynamics);
        server.route("GET", "/info/dynamic", this::pageDynamics);
    }

    /** The account's dynamics, pinned ones first, then the newest first. */
    List<Dynamic> dynamicsOf(String mqNumber) {
        List<Dynamic> list = new ArrayList<>();
        for (Dynamic dynamic : dynamics.values()) {
            if (dynamic.mqNumber.equalsIgnoreCase(mqNumber)) {
                list.add(dynamic);
            }
        }
        list.sort(Comparator.comparingInt((Dynamic d) -> -d.top).thenComparingLong(d -> -d.updateTime));
        return list;
    }

    /** A PageDTO reply holding page num (from 1) of the given size. */
    JsonObject page(List<?> all, BackendServer.Request request) {
        int num = Math.max(1, Integer.parseInt(request.param("num")));
        int size = Integer.parseInt(request.param("size"));
        List<?> content = all.subList(Math.min(all.size(), (num - 1) * size), Math.min(all.size(), num * size));
        JsonObject page = new JsonObject();
        page.add("content", server.gson.toJsonTree(content));
        page.addProperty("totalElements", all.size());
        page.addProperty("totalPages", (all.size() + size - 1) / size);
        page.addProperty("number", num);
        page.addProperty("size", size);
        page.addProperty("numberOfElements", content.size());
        page.addProperty("first", num == 1);
        page.addProperty("last", num * size >= all.size());
        page.addProperty("empty", content.isEmpty());
        JsonObject reply = ok("OK");
        reply.add("page", page);
        return reply;
    }

    /** Sets each profile field the body holds (NicknameQuery, AvatarQuery, ..., UserQuery). */
    private JsonObject update(BackendServer.Request request) {
        Accounts.User user = server.accounts.caller(request);
        JsonObject body = request.body;
        if (body.has("nickName")) user.nickname = request.param("nickName");
        if (body.has("avatarPath")) user.avatarPath = request.param("avatarPath");
        if (body.has("gender")) user.gender = request.param("gender");
        if (body.has("company")) user.company = request.param("company");
        if (body.has("position")) user.position = request.param("position");
        if (body.has("address")) user.address = request.param("address");
        if (body.has("birthday")) user.birthday = body.get("birthday").getAsLong();
        JsonObject reply = ok("Saved");
        reply.add("user", server.accounts.profile(user));
        return reply;
    }

    /** Creates a dynamic (id 0) or replaces the caller's own one (DynamicQuery); replies DynamicDTO. */
    private JsonObject replaceDynamic(BackendServer.Request request) {
        Accounts.User user = server.accounts.caller(request);
        long id = request.has("id") ? Long.parseLong(request.param("id")) : 0;
        Dynamic dynamic = dynamics.get(id);
        if (id != 0 && (dynamic == null || !dynamic.mqNumber.equals(user.mqNumber))) {
            throw new BackendServer.Failure(BAD_INPUT, "No such dynamic of yours: " + id);
        }
        if (dynamic == null) {
            dynamic = new Dynamic();
            dynamic.id = ++lastId;
            dynamic.mqNumber = user.mqNumber;
            dynamics.put(dynamic.id, dynamic);
        }
        dynamic.title = request.param("title");
        dynamic.content = request.param("content");
        dynamic.top = request.has("top") ? Integer.parseInt(request.param("top")) : 0;
        dynamic.updateTime = System.currentTimeMillis();
        JsonObject reply = ok("Saved");
        reply.add("sns", server.gson.toJsonTree(dynamic));
        return reply;
    }

    /** Deletes the dynamics among ids (DeleteQuery, sent without a number); replies DeleteDTO with the ids deleted. */
    private JsonObject deleteDynamics(BackendServer.Request request) {
        List<Long> deleted = new ArrayList<>();
        if (request.body.has("ids")) {
            for (JsonElement id : request.body.getAsJsonArray("ids")) {
                if (dynamics.remove(id.getAsLong()) != null) {
                    deleted.add(id.getAsLong());
                }
            }
        }
        JsonObject reply = ok("Deleted");
        reply.add("ids", server.gson.toJsonTree(deleted));
        return reply;
    }

    /** GET /info/dynamic?number&num&size: the account's dynamics, one page (PageDTO). */
    private JsonObject pageDynamics(BackendServer.Request request) {
        return page(dynamicsOf(server.accounts.caller(request).mqNumber), request);
    }
}
