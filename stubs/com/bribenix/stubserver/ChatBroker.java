/*
 * Stand-in for the app's chat server (LocalService's MQTT session): the Moquette broker, started by
 * the backend stand-in on 127.0.0.1 and a free port (the login and register replies' pushUrl), with
 * the relay the topics need. A phone publishes its frames to "/Cts/" + brokerId and subscribes to
 * "/Stc/" + its own number (MqConfig's topic prefixes, the replies' brokerId and subscribers); the
 * relay passes each frame on unchanged to "/Stc/" + the number in its JSON "receiver", or, when
 * that is a group's number, to each other member of the group (Groups).
 */
package com.bribenix.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;
import java.util.Set;

public class ChatBroker extends AbstractInterceptHandler {

    /** Bytes before a frame's JSON: four tag bytes and four type bytes (the app's RawMessage). */
    private static final int HEADER_LENGTH = 8;

    private final BackendServer server;
    private Server broker;
    private int port;

    ChatBroker(BackendServer server) {
        this.server = server;
    }

    /** Starts the broker: on a free port the first time, on the same port again after stop(). */
    public void start() {
        if (port == 0) {
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = free.getLocalPort();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        broker = new Server();
        try {
            broker.startServer(new MemoryConfig(config), Collections.singletonList(this));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        broker.stopServer();
    }

    int port() {
        return port;
    }

    @Override
    public String getID() {
        return "relay";
    }

    @Override
    public void onSessionLoopError(Throwable error) {
        error.printStackTrace();
    }

    @Override
    public void onConnect(InterceptConnectMessage message) {
        System.out.println("Chat broker: " + message.getClientID() + " connected");
    }

    @Override
    public void onPublish(InterceptPublishMessage message) {
        if (!message.getTopicName().equals("/Cts/" + server.brokerId())) {
            return;
        }
        byte[] frame = ByteBufUtil.getBytes(message.getPayload());
        String json = new String(frame, HEADER_LENGTH, frame.length - HEADER_LENGTH, StandardCharsets.UTF_8);
        JsonObject payload = JsonParser.parseString(json).getAsJsonObject();
        String sender = payload.get("sender").getAsString();
        String receiver = payload.get("receiver").getAsString();
        System.out.println("Chat broker: " + message.getClientID() + " -> " + receiver + ": " + json);
        // On the backend's thread, which owns the groups: a group's message goes to its other members.
        server.executor.execute(() -> {
            Set<String> members = server.groups.members(receiver);
            for (String number : members.isEmpty() ? Collections.singleton(receiver) : members) {
                if (!number.equals(sender)) {
                    broker.internalPublish(MqttMessageBuilders.publish().topicName("/Stc/" + number)
                            .qos(MqttQoS.AT_LEAST_ONCE).payload(Unpooled.wrappedBuffer(frame)).build(), getID());
                }
            }
        });
    }
}
