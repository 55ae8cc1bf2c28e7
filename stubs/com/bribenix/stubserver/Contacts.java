/*
 * Part of the stand-in for the app's REST backend (see BackendServer): contacts and privacy, kept
 * in memory per account. The endpoints of feature/contact/ContactRemote (follow, unfollow, remark,
 * contact list, who added me, profile lookup) and of feature/privacy/PrivacyRemote (blacklist, who
 * may not see my basic info or my dynamics, the per-contact view of these, the own switches and
 * the settings profile). Requests and replies have the JSON names of the app's model/query/**,
 * model/po/** and model/dto/** classes.
 */
package com.bribenix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.bribenix.stubserver.BackendServer.BAD_INPUT;
import static com.bribenix.stubserver.BackendServer.USER_NOT_FOUND;
import static com.bribenix.stubserver.BackendServer.ok;

final class Contacts {

    /** ContactPO.relation values. */
    static final int FOLLOW_EACH_OTHER = 1;
    static final int I_FOLLOW = 2;
    static final int FOLLOWS_ME = 3;

    /** One account added by another: when, and the remark its owner gave it. */
    private static final class Follow {
        final long createTime = System.currentTimeMillis();
        long timestamp = createTime;
        String remark;
    }

    /** What one account keeps: whom it added, its three privacy lists and its own switches. */
    private static final class Book {
        final Map<String, Follow> follows = new LinkedHashMap<>();
        final Set<String> blacklist = new LinkedHashSet<>();
        /** Who may not see my basic info (/contacts/info) and my dynamics (/contacts/sns). */
        final Set<String> hideBasic = new LinkedHashSet<>();
        final Set<String> hideDynamic = new LinkedHashSet<>();
        int allowBaseInfo = 1;
        int allowDynamicInfo = 1;
    }

    private final BackendServer server;
    private final Map<String, Book> books = new HashMap<>();

    Contacts(BackendServer server) {
        this.server = server;
    }

    void addRoutes() {
        server.route("POST", "/contacts/add", this::add);
        server.route("DELETE", "/contacts/delete", this::delete);
        server.route("POST", "/contacts/remark", this::remark);
        server.route("GET", "/contacts/list", r -> page(r, contacts(self(r))));
        server.route("GET", "/contacts/mylist", r -> page(r, pending(self(r))));
        server.route("GET", "/contacts/search", this::search);
        server.route("POST", "/contacts/blacklist", r -> addTo(r, b -> b.blacklist));
        server.route("DELETE", "/contacts/blacklist", r -> removeFrom(r, b -> b.blacklist));
        server.route("GET", "/contacts/blacklist", r -> page(r, privacyList(self(r), book(self(r)).blacklist)));
        server.route("POST", "/contacts/info", r -> addTo(r, b -> b.hideBasic));
        server.route("DELETE", "/contacts/info", r -> removeFrom(r, b -> b.hideBasic));
        server.route("GET", "/contacts/info", r -> page(r, privacyList(self(r), book(self(r)).hideBasic)));
        server.route("POST", "/contacts/sns", r -> addTo(r, b -> b.hideDynamic));
        server.route("DELETE", "/contacts/sns", r -> removeFrom(r, b -> b.hideDynamic));
        server.route("GET", "/contacts/sns", r -> page(r, privacyList(self(r), book(self(r)).hideDynamic)));
        server.route("GET", "/contacts/people", this::people);
        server.route("GET", "/settings/toggle", r -> settings(server.accounts.caller(r)));
        server.route("POST", "/settings/toggleB", r -> toggle(r, true));
        server.route("POST", "/settings/toggleD", r -> toggle(r, false));
        server.route("GET", "/settings/profile", this::getProfile);
        server.route("POST", "/settings/profile", this::saveProfile);
    }

    // ---- data ----

    private Book book(Accounts.User user) {
        return books.computeIfAbsent(user.mqNumber, n -> new Book());
    }

    private Accounts.User self(BackendServer.Request request) {
        return server.accounts.require(request.param("self"));
    }

    private Accounts.User target(BackendServer.Request request, Accounts.User self) {
        Accounts.User target = server.accounts.require(request.param("number"));
        if (target == self) {
            throw new BackendServer.Failure(BAD_INPUT, "That is your own number");
        }
        return target;
    }

    /** The accounts that self added, as ContactPO JSON, each with its relation and remark. */
    List<JsonObject> contacts(Accounts.User self) {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, Follow> entry : book(self).follows.entrySet()) {
            Accounts.User other = server.accounts.find(entry.getKey());
            if (other != null) {
                boolean mutual = book(other).follows.containsKey(self.mqNumber);
                list.add(contact(other, mutual ? FOLLOW_EACH_OTHER : I_FOLLOW, entry.getValue()));
            }
        }
        return list;
    }

    /** Who added self and is neither added back nor on self's blacklist. */
    private List<JsonObject> pending(Accounts.User self) {
        List<JsonObject> list = new ArrayList<>();
        Book mine = book(self);
        for (Map.Entry<String, Book> entry : books.entrySet()) {
            Follow follow = entry.getValue().follows.get(self.mqNumber);
            Accounts.User other = server.accounts.find(entry.getKey());
            if (follow != null && other != null && !mine.follows.containsKey(other.mqNumber)
                    && !mine.blacklist.contains(other.mqNumber)) {
                list.add(contact(other, FOLLOWS_ME, follow));
            }
        }
        return list;
    }

    private static JsonObject contact(Accounts.User other, int relation, Follow follow) {
        JsonObject po = new JsonObject();
        po.addProperty("contact_Id", other.mqNumber);
        po.addProperty("relation", relation);
        po.addProperty("nick_Name", other.nickname);
        po.addProperty("avatar_Path", other.avatarPath);
        po.addProperty("createtime", follow.createTime);
        po.addProperty("timestamp", follow.timestamp);
        if (relation != FOLLOWS_ME) {
            po.addProperty("remark", follow.remark);
        }
        return po;
    }

    /** The members of one of self's privacy lists, as PrivacyPO JSON. */
    private List<JsonObject> privacyList(Accounts.User self, Set<String> numbers) {
        List<JsonObject> list = new ArrayList<>();
        for (String number : numbers) {
            Accounts.User other = server.accounts.find(number);
            if (other != null) {
                Follow follow = book(self).follows.get(number);
                JsonObject po = new JsonObject();
                po.addProperty("number", self.mqNumber);
                po.addProperty("target", other.mqNumber);
                po.addProperty("nickname", other.nickname);
                po.addProperty("remark", follow == null ? null : follow.remark);
                po.addProperty("avatarPath", other.avatarPath);
                list.add(po);
            }
        }
        return list;
    }

    /** Page num (from 1) of size items as PageDTO JSON. */
    static JsonObject page(BackendServer.Request request, List<? extends JsonElement> all) {
        int num = Math.max(1, parseInt(request.param("num"), 1));
        int size = Math.max(1, parseInt(request.param("size"), 20));
        long from = Math.min(all.size(), (long) (num - 1) * size);
        long to = Math.min(all.size(), from + size);
        JsonArray content = new JsonArray();
        for (int i = (int) from; i < to; i++) {
            content.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("content", content);
        page.addProperty("number", num);
        page.addProperty("size", size);
        page.addProperty("numberOfElements", content.size());
        page.addProperty("totalElements", all.size());
        page.addProperty("totalPages", (all.size() + (long) size - 1) / size);
        page.addProperty("first", num == 1);
        page.addProperty("last", to >= all.size());
        page.addProperty("empty", content.size() == 0);
        JsonObject reply = ok("OK");
        reply.add("page", page);
        return reply;
    }

    private static int parseInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new BackendServer.Failure(BAD_INPUT, "Not a number: " + value);
        }
    }

    // ---- contact endpoints ----

    /** POST /contacts/add {self, number}: self adds number (a follow request, or accepting one). */
    private JsonObject add(BackendServer.Request request) {
        Accounts.User self = self(request);
        Accounts.User target = target(request, self);
        book(self).follows.putIfAbsent(target.mqNumber, new Follow());
        return ok("The contact has been added");
    }

    /** DELETE /contacts/delete {self, number}: self drops number, or, never having added it, number's request. */
    private JsonObject delete(BackendServer.Request request) {
        Accounts.User self = self(request);
        Accounts.User target = target(request, self);
        if (book(self).follows.remove(target.mqNumber) == null) {
            book(target).follows.remove(self.mqNumber);
        }
        return ok("The contact has been deleted");
    }

    /** POST /contacts/remark {self, number, remark}. */
    private JsonObject remark(BackendServer.Request request) {
        Accounts.User self = self(request);
        Accounts.User target = target(request, self);
        Follow follow = book(self).follows.get(target.mqNumber);
        if (follow == null) {
            throw new BackendServer.Failure(BAD_INPUT, target.mqNumber + " is not your contact");
        }
        follow.remark = request.param("remark");
        follow.timestamp = System.currentTimeMillis();
        return ok("The remark has been saved");
    }

    /**
     * GET /contacts/search?number&self&num&size -> ContactProfileDTO: number's profile as self may
     * see it (baseInfo and the dynamics page are left out where number hides them from self),
     * with page num of number's dynamics (kept by Profiles).
     */
    private JsonObject search(BackendServer.Request request) {
        Accounts.User target = server.accounts.find(request.param("number"));
        if (target == null) {
            // The app reads this reply whole before its code, and tells "not found" by HTTP 404.
            throw new BackendServer.Failure(USER_NOT_FOUND, "No user " + request.param("number"), 404);
        }
        Accounts.User self = request.has("self") ? server.accounts.find(request.param("self")) : null;
        Book theirs = book(target);
        boolean own = target == self;
        String viewer = self == null ? "" : self.mqNumber;
        JsonObject dto = new JsonObject();
        dto.addProperty("mq", target.mqNumber);
        dto.addProperty("nickname", target.nickname);
        dto.addProperty("avatarPath", target.avatarPath);
        if (own || theirs.allowBaseInfo == 1 && !theirs.hideBasic.contains(viewer)) {
            dto.add("baseInfo", server.accounts.profile(target));
        }
        if (own || theirs.allowDynamicInfo == 1 && !theirs.hideDynamic.contains(viewer)) {
            List<JsonElement> dynamics = new ArrayList<>();
            for (Object dynamic : target.dynamics) {
                dynamics.add(server.gson.toJsonTree(dynamic));
            }
            dto.add("page", page(request, dynamics).get("page"));
        }
        JsonObject reply = ok("OK");
        reply.add("searchContactDto", dto);
        return reply;
    }

    // ---- privacy endpoints ----

    private interface ListOf {
        Set<String> in(Book book);
    }

    /**
     * POST /contacts/blacklist|info|sns {self, list: [PrivacyPO]}: the targets join the list.
     * Blacklisting someone also drops them from self's contacts.
     */
    private JsonObject addTo(BackendServer.Request request, ListOf which) {
        Accounts.User self = self(request);
        Book book = book(self);
        Set<String> set = which.in(book);
        for (String number : numbers(request, "target")) {
            Accounts.User target = server.accounts.require(number);
            set.add(target.mqNumber);
            if (set == book.blacklist) {
                book.follows.remove(target.mqNumber);
            }
        }
        return ok("The list has been updated");
    }

    /** DELETE /contacts/blacklist|info|sns {self, list: [number]}: the numbers leave the list. */
    private JsonObject removeFrom(BackendServer.Request request, ListOf which) {
        Set<String> set = which.in(book(self(request)));
        for (String number : numbers(request, null)) {
            set.remove(server.accounts.require(number).mqNumber);
        }
        return ok("The list has been updated");
    }

    /** The numbers in the body's "list": strings, or objects whose member key holds the number. */
    private static List<String> numbers(BackendServer.Request request, String key) {
        JsonElement list = request.body.get("list");
        if (list == null || !list.isJsonArray()) {
            throw new BackendServer.Failure(BAD_INPUT, "The list is missing");
        }
        List<String> numbers = new ArrayList<>();
        for (JsonElement item : list.getAsJsonArray()) {
            JsonElement number = key != null && item.isJsonObject() ? item.getAsJsonObject().get(key) : item;
            if (number == null || !number.isJsonPrimitive()) {
                throw new BackendServer.Failure(BAD_INPUT, "A list entry has no number");
            }
            numbers.add(number.getAsString());
        }
        return numbers;
    }

    /**
     * GET /contacts/people?self&target -> PrivacyDTO: how self treats target. As the app reads it
     * (PrivacyDao.replaceInsert), 0 marks a target that is on the list and 1 one that is not.
     */
    private JsonObject people(BackendServer.Request request) {
        Accounts.User self = self(request);
        Accounts.User target = server.accounts.require(request.param("target"));
        Book book = book(self);
        JsonObject settings = new JsonObject();
        settings.addProperty("number", target.mqNumber);
        settings.addProperty("isBlack", book.blacklist.contains(target.mqNumber) ? 0 : 1);
        settings.addProperty("allowBaseInfo", book.hideBasic.contains(target.mqNumber) ? 0 : 1);
        settings.addProperty("allowDynamicInfo", book.hideDynamic.contains(target.mqNumber) ? 0 : 1);
        JsonObject reply = ok("OK");
        reply.add("settings", settings);
        return reply;
    }

    /** PrivacyDTO with the user's own switches (1 on, 0 off). */
    private JsonObject settings(Accounts.User user) {
        Book book = book(user);
        JsonObject settings = new JsonObject();
        settings.addProperty("number", user.mqNumber);
        settings.addProperty("allowBaseInfo", book.allowBaseInfo);
        settings.addProperty("allowDynamicInfo", book.allowDynamicInfo);
        settings.addProperty("isBlack", 1);
        JsonObject reply = ok("OK");
        reply.add("settings", settings);
        return reply;
    }

    /** POST /settings/toggleB|toggleD {number, allowBaseInfo, allowDynamicInfo}: one switch changes. */
    private JsonObject toggle(BackendServer.Request request, boolean basic) {
        Accounts.User user = server.accounts.caller(request);
        String name = basic ? "allowBaseInfo" : "allowDynamicInfo";
        int value = parseInt(request.param(name), -1);
        if (value != 0 && value != 1) {
            throw new BackendServer.Failure(BAD_INPUT, name + " must be 0 or 1");
        }
        if (basic) {
            book(user).allowBaseInfo = value;
        } else {
            book(user).allowDynamicInfo = value;
        }
        return settings(user);
    }

    /** GET /settings/profile?number -> ProfileDTO (no profile until one is saved). */
    private JsonObject getProfile(BackendServer.Request request) {
        Accounts.User user = server.accounts.caller(request);
        JsonObject reply = ok("OK");
        if (user.profileContent != null) {
            JsonObject profile = new JsonObject();
            profile.addProperty("timestamp", user.profileTimestamp);
            profile.addProperty("content", user.profileContent);
            reply.add("profile", profile);
        }
        return reply;
    }

    /** POST /settings/profile {number, data}: the settings profile that login hands back. */
    private JsonObject saveProfile(BackendServer.Request request) {
        Accounts.User user = server.accounts.caller(request);
        if (!request.has("data")) {
            throw new BackendServer.Failure(BAD_INPUT, "The profile is missing");
        }
        user.profileContent = request.param("data");
        user.profileTimestamp = System.currentTimeMillis();
        return ok("The profile has been saved");
    }
}
