/*
 * Models one notification from the server and decodes its nested group-event payload. The outer
 * fields arrive directly, while msgJson holds a second JSON document that getMessage parses lazily
 * into a Message. That Message's data is a ContentTwo or, for private-group and manager-change
 * actions, the richer ContentThree with target fields. Message classifies its action against the
 * ACTION_ constants and its data.status against the STATUS_ constants, and the content classes
 * turn their event into display text from string resources. The parsed Message is cached in
 * message, so parsing happens only on the first call.
 */
package com.bribenix.bribenix_sdk_android.model.dto.notify;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import unnamed.StringResourceIds;

public class NotifyDTO {

    // ---------------- constant ----------------

    /**
     * 同意进入私有群组
     */
    public static final String ACTION_AGREE_PRIVATE_GROUP = "req_agree_private_group";
    /**
     * 拒绝进入公开群组
     */
    public static final String ACTION_REJECT_OPEN_GROUP = "req_reject_open_group";
    /**
     * 请求进入私有群组
     */
    public static final String ACTION_INTO_PRIVATE_GROUP = "req_into_private_group";
    /**
     * 拒绝进入私有群组
     */
    public static final String ACTION_REJECT_PRIVATE_GROUP = "req_reject_private_group";
    /**
     * 删除群组，或者被踢出群组
     */
    public static final String ACTION_DELETE_MEMBER_GROUP = "req_delete_member_group";
    /**
     * 同意进入公开群组
     */
    public static final String ACTION_AGREE_OPEN_GROUP = "req_agree_open_group";
    /**
     * 请求进入公开群组
     */
    public static final String ACTION_INTO_OPEN_GROUP = "req_into_open_group";
    /**
     * 群主变更
     */
    public static final String ACTION_CHANGE_MANAGER = "changeManager";
    /**
     * 群主删除群
     */
    public static final String ACTION_DESTROY_GROUP = "req_destroy_group";

    /**
     * Values matched against ContentTwo.status by Message.isDone, isExpired and isPending; any
     * other status makes all three false.
     */
    public static final String STATUS_PENDING = "pending";
    public static final String STATUS_DONE = "done";
    public static final String STATUS_EXPIRED = "expired";

    // ---------------------------------------------------------------------------------------------

    /**
     * 通知信息的唯一标示
     */
    public long id;
    /**
     * 通知触发的 mq 号码
     */
    @SerializedName("unionId")
    public String mqNumber;
    /**
     * 事件
     */
    public String event;
    /**
     * 通知显示情况
     */
    public int display;
    /**
     * 时间戳
     */
    public long timestamp;

    /**
     * 消息实体
     */
    @SerializedName("msgTxt")
    public String msgJson;

    /**
     * Cache for getMessage; null until the first call, then reused on every later call.
     */
    @Expose(deserialize = false, serialize = false)
    public Message<?> message;

    /**
     * transient keeps Gson from reading or writing this helper when the NotifyDTO itself is
     * converted; each instance builds its own.
     */
    @Expose(deserialize = false, serialize = false)
    public final transient Gson gson = new GsonBuilder().create();


    /**
     * Parses msgJson in two passes: first as Message<ContentTwo> just to read action, then again
     * as Message<ContentThree> when isThree is true, otherwise as ContentTwo once more. For
     * example, action req_into_private_group yields ContentThree data with target fields, while
     * req_destroy_group keeps ContentTwo. The cast to T is unchecked, so callers should ask for
     * ContentThree only when isThree holds, or reading data as ContentThree fails with a
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public <T extends ContentTwo> Message<T> getMessage() {
        if (null == message) {
            // The anonymous TypeToken subclass captures the full generic type so Gson builds typed
            // data objects rather than maps.
            Type type = new TypeToken<Message<ContentTwo>>() {
            }.getType();
            message = gson.fromJson(msgJson, type);

            // ContentThree extends ContentTwo, so the first pass is enough to read action; the
            // target fields are only filled by the second pass.
            if (message.isThree()) {
                type = new TypeToken<Message<ContentThree>>() {
                }.getType();
            }
            message = gson.fromJson(msgJson, type);
        }

        return (Message<T>) message;
    }


    /**
     * Decoded msgJson: action picks the kind of group event, msg is free text and data holds the
     * event details. The status checks read data.status, so they throw a NullPointerException when
     * data is null.
     */
    public static class Message<T extends ContentTwo> {

        public String action;
        public String msg;
        public T data;

        public boolean isDone() {
            return NotifyDTO.STATUS_DONE.equals(data.status);
        }

        public boolean isExpired() {
            return NotifyDTO.STATUS_EXPIRED.equals(data.status);
        }

        public boolean isPending() {
            return NotifyDTO.STATUS_PENDING.equals(data.status);
        }

        public boolean isReject() {
            return ACTION_REJECT_OPEN_GROUP.equals(action)
                    || ACTION_REJECT_PRIVATE_GROUP.equals(action);
        }

        public boolean isAgree() {
            return ACTION_AGREE_OPEN_GROUP.equals(action)
                    || ACTION_AGREE_PRIVATE_GROUP.equals(action);
        }

        public boolean isNone() {
            return NotifyDTO.ACTION_DESTROY_GROUP.equals(action)
                    || NotifyDTO.ACTION_DELETE_MEMBER_GROUP.equals(action);
        }

        public boolean isPublic() {
            return NotifyDTO.ACTION_INTO_OPEN_GROUP.equals(action)
                    || NotifyDTO.ACTION_REJECT_OPEN_GROUP.equals(action)
                    || NotifyDTO.ACTION_AGREE_OPEN_GROUP.equals(action);
        }

        public boolean isPrivate() {
            return NotifyDTO.ACTION_INTO_PRIVATE_GROUP.equals(action)
                    || NotifyDTO.ACTION_REJECT_PRIVATE_GROUP.equals(action)
                    || NotifyDTO.ACTION_AGREE_PRIVATE_GROUP.equals(action);
        }

        /**
         * isThree and isTwo split the nine ACTION_ constants with no overlap: the three
         * private-group actions and the manager change make four, while destroy, member removal
         * and the three open-group actions make five. An unknown action makes both false, and
         * getMessage then keeps ContentTwo data.
         */
        public boolean isThree() {
            return isPrivate() || NotifyDTO.ACTION_CHANGE_MANAGER.equals(action);
        }

        public boolean isTwo() {
            return NotifyDTO.ACTION_DESTROY_GROUP.equals(action)
                    || NotifyDTO.ACTION_DELETE_MEMBER_GROUP.equals(action)
                    || isPublic();
        }
    }

    /**
     * 群组通知内容：操作者与群组
     */
    public static class ContentTwo {

        public String event;
        public long timestamp;

        /**
         * 群组的 ID
         */
        @SerializedName("groupId")
        public String groupMqNumber;

        /**
         * 群组的昵称
         */
        @SerializedName("group")
        public String groupName;

        /**
         * 操作者的 MQ
         */
        @SerializedName("operatorId")
        public String operatorMqNumber;
        /**
         * 操作者的昵称
         */
        @SerializedName("operator")
        public String operatorName;

        @SerializedName("operatorImg")
        public String operatorAvatarPath;

        public String status;

        /**
         * Builds display text from event, not from the Message action, using the group and
         * operator names. Only member removal, group destroy and the three open-group events are
         * handled; any other event, including private-group and manager-change events reaching a
         * plain ContentTwo, throws a RuntimeException. A null event fails in the switch with a
         * NullPointerException.
         */
        public String getContent(Context context) {
            String content = "";

            switch (event) {
                case ACTION_DELETE_MEMBER_GROUP:
                    // Member removal formats only the group name, while destroy formats operator
                    // then group.
                    content = context.getString(StringResourceIds.notify_page_group_member_delete, groupName);
                    break;
                case ACTION_DESTROY_GROUP:
                    content = context.getString(StringResourceIds.notify_page_group_destroy, operatorName, groupName);
                    break;
                case ACTION_INTO_OPEN_GROUP:
                case ACTION_REJECT_OPEN_GROUP:
                case ACTION_AGREE_OPEN_GROUP:
                    content = context.getString(StringResourceIds.notify_page_group_public_member_request,
                            operatorName, groupName);
                    break;
                default:
                    throw new RuntimeException("More event not handled");
            }

            return content;
        }
    }

    /**
     * 群组通知内容：操作者、目标成员与群组
     */
    public static class ContentThree extends ContentTwo {

        @SerializedName("target")
        public String targetName;
        @SerializedName("targetId")
        public String targetMqNumber;
        @SerializedName("targetImg")
        public String targetAvatarPath;

        /**
         * Handles the manager change (operator, target) and the three private-group events
         * (operator, target, group) itself, and passes every other event to ContentTwo.getContent,
         * which still throws for events it does not know.
         */
        @Override
        public String getContent(Context context) {
            String content = "";

            switch (event) {
                case ACTION_CHANGE_MANAGER:
                    content = context.getString(StringResourceIds.notify_page_group_change_manager, operatorName, targetName);
                    break;
                case ACTION_AGREE_PRIVATE_GROUP:
                case ACTION_INTO_PRIVATE_GROUP:
                case ACTION_REJECT_PRIVATE_GROUP:
                    content = context.getString(StringResourceIds.notify_page_group_private_member_request,
                            operatorName, targetName, groupName);
                    break;
                default:
                    content = super.getContent(context);
            }

            return content;
        }
    }
}
