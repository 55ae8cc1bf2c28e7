/*
 * Part of the stand-in for the app's REST backend (see BackendServer): the own profile and the
 * dynamics (posts) of each account, kept in memory: POST /info/base (feature/basic/BasicRemote's
 * updates) and POST, DELETE and GET /info/dynamic (feature/dynamic/DynamicRemote), the dynamics
 * kept in Accounts.User.dynamics (newest first), which the contact search shows. Requests and
 * replies have the JSON names of the app's model/query/info/** and model/dto/** classes.
 */
package com.bribenix.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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

    /**
     * Creates a dynamic (id 0) or replaces one of the caller's own (DynamicQuery); either way it
     * becomes the newest of User.dynamics. Replies DynamicDTO.
     */
    private JsonObject replaceDynamic(BackendServer.Request request) {
        Accounts.User user = server.accounts.caller(request);
        long id = request.has("id") ? Long.parseLong(request.param("id")) : 0;
        Dynamic dynamic = id == 0 ? new Dynamic() : find(user, id);
        if (dynamic == null) {
            throw new BackendServer.Failure(BAD_INPUT, "No such dynamic of yours: " + id);
        }
        if (id == 0) {
            dynamic.id = ++lastId;
            dynamic.mqNumber = user.mqNumber;
        }
        dynamic.title = request.param("title");
        dynamic.content = request.param("content");
        dynamic.top = request.has("top") ? Integer.parseInt(request.param("top")) : 0;
        dynamic.updateTime = System.currentTimeMillis();
        user.dynamics.remove(dynamic);
        user.dynamics.add(0, dynamic);
        JsonObject reply = ok("Saved");
        reply.add("sns", server.gson.toJsonTree(dynamic));
        return reply;
    }

    /** Deletes the caller's dynamics among ids (DeleteQuery); replies DeleteDTO with the ids deleted. */
    private JsonObject deleteDynamics(BackendServer.Request request) {
        Accounts.User user = server.accounts.caller(request);
        List<Long> deleted = new ArrayList<>();
        if (request.body.has("ids")) {
            for (JsonElement id : request.body.getAsJsonArray("ids")) {
                if (user.dynamics.remove(find(user, id.getAsLong()))) {
                    deleted.add(id.getAsLong());
                }
            }
        }
        JsonObject reply = ok("Deleted");
        reply.add("ids", server.gson.toJsonTree(deleted));
        return reply;
    }

    /** GET /info/dynamic?number&num&size: one page of the account's dynamics, pinned ones first (PageDTO). */
    private JsonObject pageDynamics(BackendServer.Request request) {
        List<Dynamic> list = new ArrayList<>();
        for (Object dynamic : server.accounts.caller(request).dynamics) {
            list.add((Dynamic) dynamic);
        }
        list.sort(Comparator.comparingInt((Dynamic d) -> -d.top));
        return Notices.page(server.gson.toJsonTree(list).getAsJsonArray(), request);
    }

    private static Dynamic find(Accounts.User user, long id) {
        for (Object dynamic : user.dynamics) {
            if (((Dynamic) dynamic).id == id) {
                return (Dynamic) dynamic;
            }
        }
        return null;
    }
}
