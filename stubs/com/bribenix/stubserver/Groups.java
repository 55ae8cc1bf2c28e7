/*
 * Part of the stand-in for the app's REST backend (see BackendServer): groups, their members, manager
 * and names, kept in memory, and the endpoints of feature/group/GroupRemote. Requests have the JSON
 * names of the app's model/query/group classes, replies those of MqCreateDTO and PageDTO<GroupVO>.
 * Invitations, removals, manager changes and dissolved groups leave notices with Notices.
 *
 * A private group's manager adds members at once; a member's invitation to a private group waits
 * for the manager's answer (agreePrvG/rejectPrvG); an invitation to a public group waits for the
 * invited user's answer (agreeGroup/rejectGroup).
 */
package com.bribenix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static com.bribenix.stubserver.BackendServer.BAD_INPUT;
import static com.bribenix.stubserver.BackendServer.ok;

final class Groups {

    /** ErrorUtils: 404000 + 2 is "The group does not exist". */
    static final int GROUP_NOT_FOUND = 404002;
    /** A change only the group's manager (or a member) may make. */
    static final int NOT_ALLOWED = 405;

    static final int PUBLIC = 0;
    static final int PRIVATE = 1;

    static final class Member {
        final Accounts.User user;
        String groupNickName;
        final long timestamp = System.nanoTime();

        Member(Accounts.User user) {
            this.user = user;
        }
    }

    static final class Group {
        long id;
        String number;
        String name;
        String owner;
        int type;
        /** By account number. */
        final Map<String, Member> members = new LinkedHashMap<>();
    }

    private final BackendServer server;
    private final Notices notices;
    private final Random random = new Random();
    /** By group number. */
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private long lastId;

    Groups(BackendServer server, Notices notices) {
        this.server = server;
        this.notices = notices;
    }

    void addRoutes() {
        server.route("POST", "/group/createGroup", this::create);
        server.route("DELETE", "/group/destroyGroup", this::destroy);
        server.route("DELETE", "/group/quitGroup", this::quit);
        server.route("POST", "/group/changeManager", this::changeManager);
        server.route("POST", "/group/groupName", this::rename);
        server.route("POST", "/group/memberName", this::nickname);
        server.route("GET", "/group/list", this::list);
        server.route("POST", "/group/inviteGroup", this::invite);
        server.route("POST", "/group/agreeGroup", r -> answerInvitation(r, true));
        server.route("POST", "/group/rejectGroup", r -> answerInvitation(r, false));
        server.route("DELETE", "/group/deleteMember", this::deleteMembers);
        server.route("POST", "/group/agreePrvG", r -> answerRequest(r, true));
        server.route("POST", "/group/rejectPrvG", r -> answerRequest(r, false));
    }

    /** POST /group/createGroup {self, type, list} -> MqCreateDTO {number}. */
    private JsonObject create(BackendServer.Request request) {
        Accounts.User owner = self(request);
        List<Accounts.User> invited = users(request, owner);
        int type = request.has("type") ? Integer.parseInt(request.param("type")) : PUBLIC;
        Group group = new Group();
        group.id = ++lastId;
        do {
            group.number = String.format(Locale.ROOT, "G%07d", random.nextInt(10_000_000));
        } while (groups.containsKey(group.number));
        group.owner = owner.mqNumber;
        group.type = type == PRIVATE ? PRIVATE : PUBLIC;
        group.members.put(owner.mqNumber, new Member(owner));
        groups.put(group.number, group);
        String msg = add(group, owner, invited);
        JsonObject reply = ok("The group has been created. " + msg);
        reply.addProperty("number", group.number);
        return reply;
    }

    /** H-DELETE /group/destroyGroup {self, number}: the manager dissolves the group. */
    private JsonObject destroy(BackendServer.Request request) {
        Group group = group(request);
        Accounts.User self = manager(group, request, "dissolve the group");
        notices.expire(group.number);
        for (Member member : group.members.values()) {
            if (member.user != self) {
                notices.add(member.user.mqNumber, "req_destroy_group", Notices.DONE, content(group, self, null));
            }
        }
        groups.remove(group.number);
        return ok("The group has been dissolved");
    }

    /** H-DELETE /group/quitGroup {self, number}: a member leaves; the manager hands over or dissolves first. */
    private JsonObject quit(BackendServer.Request request) {
        Group group = group(request);
        Accounts.User self = member(group, request);
        if (self.mqNumber.equals(group.owner)) {
            throw new BackendServer.Failure(NOT_ALLOWED,
                    "The group manager cannot quit; hand the manager role to a member or dissolve the group");
        }
        group.members.remove(self.mqNumber);
        return ok("You have quit the group");
    }

    /** POST /group/changeManager {self, number, target}: the manager hands the role to a member. */
    private JsonObject changeManager(BackendServer.Request request) {
        Group group = group(request);
        Accounts.User self = manager(group, request, "hand over the manager role");
        Member target = group.members.get(server.accounts.require(request.param("target")).mqNumber);
        if (target == null || target.user == self) {
            throw new BackendServer.Failure(BAD_INPUT, "The new manager must be another member of the group");
        }
        group.owner = target.user.mqNumber;
        for (Member member : group.members.values()) {
            if (member.user != self) {
                notices.add(member.user.mqNumber, "changeManager", Notices.DONE, content(group, self, target.user));
            }
        }
        return ok("The group manager has been changed");
    }

    /** POST /group/groupName {self, number, groupName}: the manager renames; empty gives back the default name. */
    private JsonObject rename(BackendServer.Request request) {
        Group group = group(request);
        manager(group, request, "rename the group");
        group.name = request.param("groupName");
        return ok("The group name has been changed");
    }

    /** POST /group/memberName {self, number, nickname}: one's own nickname in the group, may be empty. */
    private JsonObject nickname(BackendServer.Request request) {
        Group group = group(request);
        Accounts.User self = member(group, request);
        group.members.get(self.mqNumber).groupNickName = request.param("nickname");
        return ok("Your group nickname has been changed");
    }

    /** GET /group/list?self&num&size -> PageDTO of GroupVO: the groups the user is a member of. */
    private JsonObject list(BackendServer.Request request) {
        Accounts.User self = self(request);
        JsonArray mine = new JsonArray();
        for (Group group : groups.values()) {
            if (group.members.containsKey(self.mqNumber)) {
                JsonObject po = new JsonObject();
                po.addProperty("id", group.id);
                po.addProperty("name", group.name);
                po.addProperty("number", group.number);
                po.addProperty("owner", group.owner);
                po.addProperty("type", group.type);
                po.addProperty("valid", 0);
                JsonArray members = new JsonArray();
                for (Member member : group.members.values()) {
                    JsonObject json = new JsonObject();
                    json.addProperty("number", member.user.mqNumber);
                    json.addProperty("nick_Name", member.user.nickname);
                    json.addProperty("avatar_Path", member.user.avatarPath);
                    json.addProperty("group_Nick_Name", member.groupNickName);
                    json.addProperty("timestamp", member.timestamp);
                    members.add(json);
                }
                JsonObject vo = new JsonObject();
                vo.add("group", po);
                vo.add("userSet", members);
                mine.add(vo);
            }
        }
        return Notices.page(mine, request);
    }

    /** POST /group/inviteGroup {self, number, list}: see the class comment. */
    private JsonObject invite(BackendServer.Request request) {
        Group group = group(request);
        Accounts.User self = member(group, request);
        return ok(add(group, self, users(request, self)));
    }

    /** POST /group/agreeGroup or rejectGroup {self, number, msgId}: the invited user answers. */
    private JsonObject answerInvitation(BackendServer.Request request, boolean agree) {
        Accounts.User self = self(request);
        Notices.Notice notice = notices.pending(Long.parseLong(request.param("msgId")), self.mqNumber);
        if (agree) {
            group(request).members.putIfAbsent(self.mqNumber, new Member(self));
        }
        Notices.answer(notice, agree ? "req_agree_open_group" : "req_reject_open_group");
        return ok(agree ? "You have joined the group" : "You have declined the invitation");
    }

    /** POST /group/agreePrvG or rejectPrvG {self, number, target, msgId}: the manager answers. */
    private JsonObject answerRequest(BackendServer.Request request, boolean agree) {
        Group group = group(request);
        Accounts.User self = manager(group, request, "answer this request");
        Notices.Notice notice = notices.pending(Long.parseLong(request.param("msgId")), self.mqNumber);
        if (agree) {
            Accounts.User target = server.accounts.require(request.param("target"));
            group.members.putIfAbsent(target.mqNumber, new Member(target));
        }
        Notices.answer(notice, agree ? "req_agree_private_group" : "req_reject_private_group");
        return ok(agree ? "The member has joined the group" : "The request has been declined");
    }

    /** H-DELETE /group/deleteMember {self, number, list}: the manager removes members. */
    private JsonObject deleteMembers(BackendServer.Request request) {
        Group group = group(request);
        Accounts.User self = manager(group, request, "remove members");
        for (Accounts.User user : users(request, self)) {
            if (group.members.remove(user.mqNumber) == null) {
                throw new BackendServer.Failure(BAD_INPUT, user.mqNumber + " is not a member of the group");
            }
            notices.add(user.mqNumber, "req_delete_member_group", Notices.DONE, content(group, self, null));
        }
        return ok("The members have been removed");
    }

    // ---- helpers ----

    /** Adds the users (a private group's manager) or invites them; returns what happened. */
    private String add(Group group, Accounts.User by, List<Accounts.User> users) {
        boolean direct = group.type == PRIVATE && by.mqNumber.equals(group.owner);
        for (Accounts.User user : users) {
            if (group.members.containsKey(user.mqNumber)) {
                continue;
            }
            if (direct) {
                group.members.put(user.mqNumber, new Member(user));
            } else if (group.type == PRIVATE) {
                notices.add(group.owner, "req_into_private_group", Notices.PENDING, content(group, by, user));
            } else {
                notices.add(user.mqNumber, "req_into_open_group", Notices.PENDING, content(group, by, null));
            }
        }
        return direct ? "The members have been added"
                : group.type == PRIVATE ? "The group manager has been asked to add the members"
                : "The invited members join once they agree";
    }

    /** NotifyDTO.ContentTwo's fields, and ContentThree's when there is a target. */
    private static JsonObject content(Group group, Accounts.User operator, Accounts.User target) {
        JsonObject data = new JsonObject();
        data.addProperty("groupId", group.number);
        data.addProperty("group", group.name == null ? group.number : group.name);
        data.addProperty("operatorId", operator.mqNumber);
        data.addProperty("operator", operator.nickname == null ? operator.mqNumber : operator.nickname);
        data.addProperty("operatorImg", operator.avatarPath);
        if (target != null) {
            data.addProperty("targetId", target.mqNumber);
            data.addProperty("target", target.nickname == null ? target.mqNumber : target.nickname);
            data.addProperty("targetImg", target.avatarPath);
        }
        return data;
    }

    private Accounts.User self(BackendServer.Request request) {
        return server.accounts.require(request.param("self"));
    }

    /** The account numbers of a group's members, for the chat relay; empty for no such group. */
    Set<String> members(String number) {
        Group group = groups.get(number);
        return group == null ? Collections.emptySet() : new HashSet<>(group.members.keySet());
    }

    /** The group of the request's "number"; else GROUP_NOT_FOUND. */
    private Group group(BackendServer.Request request) {
        String number = request.param("number");
        Group group = number == null ? null : groups.get(number.toUpperCase(Locale.ROOT));
        if (group == null) {
            throw new BackendServer.Failure(GROUP_NOT_FOUND, "The group " + number + " does not exist");
        }
        return group;
    }

    private Accounts.User member(Group group, BackendServer.Request request) {
        Accounts.User self = self(request);
        if (!group.members.containsKey(self.mqNumber)) {
            throw new BackendServer.Failure(NOT_ALLOWED, "You are not a member of this group");
        }
        return self;
    }

    private Accounts.User manager(Group group, BackendServer.Request request, String what) {
        Accounts.User self = member(group, request);
        if (!self.mqNumber.equals(group.owner)) {
            throw new BackendServer.Failure(NOT_ALLOWED, "Only the group manager can " + what);
        }
        return self;
    }

    /** The accounts in the request's "list", without the given one; refused when there are none. */
    private List<Accounts.User> users(BackendServer.Request request, Accounts.User without) {
        JsonElement list = request.body.get("list");
        List<Accounts.User> users = new ArrayList<>();
        if (list != null && list.isJsonArray()) {
            for (JsonElement number : list.getAsJsonArray()) {
                Accounts.User user = server.accounts.require(number.getAsString());
                if (user != without && !users.contains(user)) {
                    users.add(user);
                }
            }
        }
        if (users.isEmpty()) {
            throw new BackendServer.Failure(BAD_INPUT, "Choose at least one other member");
        }
        return users;
    }
}
