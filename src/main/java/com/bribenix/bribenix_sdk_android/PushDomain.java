/*
 * Lists the string values allowed for a push message's domain, one per kind of traffic: calls,
 * one-to-one and group messages, commands, reports, blacklist, notifications, system events and
 * file-based p2p delivery. The wire value can differ from the constant's name; GROUP_MSG, for
 * instance, is "gmsg" and CALL_PUSH is "callPush".
 */
package com.bribenix.bribenix_sdk_android;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({PushDomain.CALL, PushDomain.MSG, PushDomain.COMMAND,
        PushDomain.REPORT, PushDomain.BLACKLIST, PushDomain.NOTIFICATION,
        PushDomain.CALL_PUSH, PushDomain.SYS, PushDomain.GROUP_MSG, PushDomain.P2P})
@Retention(RetentionPolicy.SOURCE)
public @interface PushDomain {

    /**
     * 1v1近端音视频通话
     */
    String CALL = "call";

    /**
     * 单聊消息
     */
    String MSG = "msg";

    /**
     * 特殊请求命令
     */
    String COMMAND = "command";

    /**
     * push结果上报
     */
    String REPORT = "report";

    /**
     * 黑名单相关
     */
    String BLACKLIST = "blacklist";

    /**
     * notification相关
     */
    String NOTIFICATION = "notification";

    /**
     * 推送Call相关信息(me主题)
     */
    String CALL_PUSH = "callPush";

    /**
     * 系统跟踪消息,UserOnlineEvent, CallServicesBlockingEvent, SubscribersEvent,
     * SubscribeEvent, UnsubscribeEvent, KickEvent(预留跟踪)
     */
    String SYS = "sys";

    /**
     * 推送群消息
     */
    String GROUP_MSG = "gmsg";


    /**
     * 分别以文件形式分发推送消息
     */
    String P2P = "p2p";
}
