package com.sellevia.chat;

import com.sellevia.chat.ISelleviaChatCallback;

/**
 * The chat service (LocalService) as bound by ChatServiceManager.
 */
interface ISelleviaChatService {
    void clearNotification();

    void clearSysNotification();

    /** Sends a command message given as JSON text. */
    void sendCommand(String command);

    /** Sends the chat with the given id, or withdraws it when withdraw is true. */
    void sendMessage(String chatId, boolean withdraw);

    /** Sends a notify message of the given type to one user. */
    void sendNotifyMessage(String userGuid, String type, String content);

    /** Sets the callback; tag is the token of the chat the client shows, or null. */
    void registerCallback(ISelleviaChatCallback callback, String tag);
}
