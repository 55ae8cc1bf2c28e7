package com.sellevia.chat;

/**
 * Callback from the chat service (LocalService) to its clients: received messages, failed sends,
 * notify messages, and the state of the service's connection to the chat server.
 */
interface ISelleviaChatCallback {
    /** A chat message was stored; chatId is its row id in the chat provider. */
    void onMessageReceived(String chatId);

    /** A sent message failed; chatTimeStamp identifies it. */
    void onFailureReport(String chatTimeStamp);

    /** A notify message arrived; content is its JSON text. */
    void onNotifyReceived(String content);

    void onConnected(String address);

    void onDisconnected(String address);

    void onError(String address);
}
