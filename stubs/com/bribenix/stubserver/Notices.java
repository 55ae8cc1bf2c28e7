/*
 * Part of the stand-in for the app's REST backend (see BackendServer): the users' notices (group
 * invitations, removals, manager changes, dissolved groups), kept in memory, and the endpoint of
 * feature/notify/NotifyRemote (GET /notify/list). Other endpoints (Groups) add the notices; each
 * has the JSON shape of the app's NotifyDTO, its message (msgTxt) that of NotifyDTO.Message.
 */
package com.bribenix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Notices {

    static final String PENDING = "pending";
    static final String DONE = "done";
    static final String EXPIRED = "expired";

    /** One notice to one user. data holds NotifyDTO.ContentTwo/ContentThree's fields. */
    static final class Notice {
        long id;
        String recipient;
        String action;
        JsonObject data;
        long timestamp;
    }

    private final BackendServer server;
    private final List<Notice> notices = new ArrayList<>();
    private long lastId;

    Notices(BackendServer server) {
        this.server = server;
    }

    void addRoutes() {
        server.route("GET", "/notify/list", this::page);
    }

    /** Leaves a notice for the user; event is a NotifyDTO action, status pending or done. */
    Notice add(String recipient, String event, String status, JsonObject data) {
        Notice notice = new Notice();
        notice.id = ++lastId;
        notice.recipient = recipient;
        notice.action = event;
        notice.timestamp = System.currentTimeMillis();
        notice.data = data.deepCopy();
        notice.data.addProperty("event", event);
        notice.data.addProperty("timestamp", notice.timestamp);
        notice.data.addProperty("status", status);
        notices.add(notice);
        return notice;
    }

    /** The pending notice with this id (msgId) for the user; else a failure. */
    Notice pending(long id, String recipient) {
        for (Notice notice : notices) {
            if (notice.id == id && notice.recipient.equalsIgnoreCase(recipient)) {
                if (!PENDING.equals(notice.data.get("status").getAsString())) {
                    throw new BackendServer.Failure(BackendServer.BAD_INPUT, "The request has already been answered");
                }
                return notice;
            }
        }
        throw new BackendServer.Failure(BackendServer.BAD_INPUT, "No such request");
    }

    /** Answers a pending notice: its action becomes the answer (an agree or reject action). */
    static void answer(Notice notice, String action) {
        notice.action = action;
        notice.data.addProperty("status", DONE);
    }

    /** Pending notices about the group expire (the group is gone). */
    void expire(String groupNumber) {
        for (Notice notice : notices) {
            if (groupNumber.equals(notice.data.get("groupId").getAsString())
                    && PENDING.equals(notice.data.get("status").getAsString())) {
                notice.data.addProperty("status", EXPIRED);
            }
        }
    }

    /** GET /notify/list?number&num&size -> PageDTO of NotifyDTO, newest first, pages from 1. */
    private JsonObject page(BackendServer.Request request) {
        String number = server.accounts.caller(request).mqNumber;
        JsonArray mine = new JsonArray();
        for (int i = notices.size() - 1; i >= 0; i--) {
            Notice notice = notices.get(i);
            if (notice.recipient.equalsIgnoreCase(number)) {
                JsonObject message = new JsonObject();
                message.addProperty("action", notice.action);
                message.addProperty("msg", notice.action);
                message.add("data", notice.data);
                JsonObject json = new JsonObject();
                json.addProperty("id", notice.id);
                json.addProperty("unionId", notice.data.get("groupId").getAsString());
                json.addProperty("event", notice.data.get("event").getAsString());
                json.addProperty("display", 0);
                json.addProperty("timestamp", notice.timestamp);
                json.addProperty("msgTxt", server.gson.toJson(message));
                mine.add(json);
            }
        }
        return page(mine, request);
    }

    /** A PageDTO reply holding page num (from 1) of size items of all ("num", "size" parameters). */
    static JsonObject page(JsonArray all, BackendServer.Request request) {
        int num = request.has("num") ? Integer.parseInt(request.param("num")) : 1;
        int size = request.has("size") ? Integer.parseInt(request.param("size")) : 20;
        if (num < 1 || size < 1) {
            throw new BackendServer.Failure(BackendServer.BAD_INPUT, "Pages count from 1 and hold at least one item");
        }
        long from = (long) (num - 1) * size;
        JsonArray content = new JsonArray();
        for (long i = from; i < all.size() && i < from + size; i++) {
            content.add(all.get((int) i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("totalElements", all.size());
        page.addProperty("totalPages", (int) ((all.size() + (long) size - 1) / size));
        page.addProperty("number", num);
        page.addProperty("size", size);
        page.addProperty("numberOfElements", content.size());
        page.addProperty("first", num == 1);
        page.addProperty("last", from + size >= all.size());
        page.addProperty("empty", content.size() == 0);
        page.add("content", content);
        JsonObject reply = BackendServer.ok("OK");
        reply.add("page", page);
        return reply;
    }
}
