/*
 * Stand-in for the realtime chat service (Pusher Channels) that the app's PusherClient connects to, written from
 * what that client sends and expects: a WebSocket server (Java-WebSocket, over TLS with the stubs certificate)
 * for the client's host (ws-<cluster>.pusher.com, port 443) and the app's key, speaking the client's protocol:
 * - pusher:connection_established with a socket id and the activity timeout; pusher:ping answered by pusher:pong;
 * - pusher:subscribe to public, private- and presence- channels: a private or presence subscription needs the auth
 *   that the app services' channel authorization gave (authorize(): the key and the HMAC-SHA256 of
 *   "socket id:channel[:channel data]" with the secret); without it the subscription is refused with
 *   pusher:subscription_error. pusher_internal:subscription_succeeded carries, on a presence channel, the members
 *   taken from the subscribers' channel data; the others get pusher_internal:member_added / member_removed;
 * - pusher:unsubscribe, and client- events on private and presence channels relayed to the channel's other
 *   subscribers.
 * Its TLS is the JDK's server socket on the client's address, each connection relayed to the WebSocket server on a
 * loopback port.
 * The HTTP trigger (POST /apps/<app id>/events on api-<cluster>.pusher.com, with name, channel or channels and
 * data) reaches it through the stubs server (trigger()) and is relayed to the subscribers of those channels.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public final class Channels extends WebSocketServer {
    /** The app's key (PusherClient's), the app id of the HTTP trigger, and the secret that signs subscriptions. */
    public static final String KEY = "YOUR_PUSHER_APP_KEY", APP_ID = "1", SECRET = "stubs-channels-secret";
    /** The hosts of the client's cluster: the socket's and the HTTP trigger's. */
    public static final String SOCKET_HOST = "ws-us2.pusher.com", API_HOST = "api-us2.pusher.com";
    private static final Gson GSON = new Gson();

    /** Each channel's subscribers, with the presence data (user_id and user_info) of each on a presence channel. */
    private final Map<String, Map<WebSocket, JsonObject>> channels = new LinkedHashMap<>();
    private final AtomicLong sockets = new AtomicLong();
    private final CountDownLatch listening = new CountDownLatch(1);
    private volatile Exception failure;
    private SSLServerSocket front;

    private Channels(InetSocketAddress address) {
        super(address);
        setReuseAddr(true);
    }

    /**
     * Starts the socket server on [address] (where the hosts file puts the socket host) once it listens there: the
     * JDK's TLS server socket, each connection relayed to the WebSocket server on a loopback port. (Behind
     * Java-WebSocket's own TLS channel a client at times finished its handshake and sent its upgrade request, and the
     * server never read it: that socket never opened.)
     */
    static Channels start(InetSocketAddress address, SSLContext tls) throws Exception {
        Channels server = new Channels(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        server.start();
        server.listening.await();
        if (server.failure != null) throw server.failure;
        server.front = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket();
        server.front.setReuseAddress(true);
        server.front.bind(address);
        Thread accepting = new Thread(server::accept, "channels-tls");
        accepting.setDaemon(true);
        accepting.start();
        return server;
    }

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                Socket plain = new Socket(InetAddress.getLoopbackAddress(), getPort());
                relay(client, plain);
                relay(plain, client);
            } catch (IOException e) {
                if (!front.isClosed()) System.err.println("channels stand-in: " + e);
            }
        }
    }

    /** Copies what [from] reads to [to] until either side ends, then closes both. */
    private static void relay(Socket from, Socket to) {
        Thread relay = new Thread(() -> {
            try (from; to) {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException e) {
                // the other direction has closed them
            }
        }, "channels-relay");
        relay.setDaemon(true);
        relay.start();
    }

    @Override
    public void stop(int timeout, String closeMessage) throws InterruptedException {
        try {
            front.close();
        } catch (IOException e) {
            System.err.println("channels stand-in: " + e);
        }
        super.stop(timeout, closeMessage);
    }

    /**
     * What the app services' channel authorization answers (the JSON the client's ChannelAuthorizer hands on):
     * the auth for [socketId] on [channel], and for a presence channel the member's [channelData], signed with it.
     */
    public static String authorize(String socketId, String channel, String channelData) {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("auth", auth(socketId, channel, channelData));
        if (channelData != null) answer.put("channel_data", channelData);
        return GSON.toJson(answer);
    }

    /** The auth of [socketId] on [channel] (with a presence member's [channelData]): the key and its signature. */
    private static String auth(String socketId, String channel, String channelData) {
        return KEY + ":" + sign(socketId + ":" + channel + (channelData == null ? "" : ":" + channelData));
    }

    private static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return HexFormat.of().formatHex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The HTTP trigger: an event ({"name", "channel" or "channels", "data", optional "socket_id" left out}) sent to
     * the subscribers of its channels. False when the event has no name or no channel.
     */
    public boolean trigger(String body) {
        JsonObject event = JsonParser.parseString(body).getAsJsonObject();
        List<String> names = new ArrayList<>();
        if (event.has("channel")) names.add(event.get("channel").getAsString());
        if (event.has("channels")) event.getAsJsonArray("channels").forEach(c -> names.add(c.getAsString()));
        if (!event.has("name") || names.isEmpty()) return false;
        String except = event.has("socket_id") ? event.get("socket_id").getAsString() : null;
        JsonElement data = event.has("data") ? event.get("data") : null;
        for (String channel : names) {
            for (WebSocket socket : subscribers(channel)) {
                if (!socket.<String>getAttachment().equals(except)) send(socket, event.get("name").getAsString(), channel, data);
            }
        }
        return true;
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        if (!socket.getResourceDescriptor().matches("/app/" + KEY + "(\\?.*)?")) {
            send(socket, "pusher:error", null, json(Map.of("code", 4001, "message", "App key not in this cluster")));
            socket.close(4001, "App key not in this cluster");
            return;
        }
        String socketId = sockets.incrementAndGet() + "." + (System.nanoTime() % 1_000_000);
        socket.setAttachment(socketId);
        send(socket, "pusher:connection_established", null, json(Map.of("socket_id", socketId, "activity_timeout", 120)));
    }

    @Override
    public void onMessage(WebSocket socket, String text) {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        String event = message.get("event").getAsString();
        JsonElement data = message.get("data");
        if (event.equals("pusher:ping")) {
            send(socket, "pusher:pong", null, json(Map.of()));
        } else if (event.equals("pusher:subscribe")) {
            subscribe(socket, data.getAsJsonObject());
        } else if (event.equals("pusher:unsubscribe")) {
            leave(socket, data.getAsJsonObject().get("channel").getAsString());
        } else if (event.startsWith("client-") && message.has("channel")) {
            String channel = message.get("channel").getAsString();
            JsonObject member;
            synchronized (channels) {
                Map<WebSocket, JsonObject> subscribers = channels.get(channel);
                if (subscribers == null || !subscribers.containsKey(socket)
                        || !(channel.startsWith("private-") || channel.startsWith("presence-"))) return;
                member = subscribers.get(socket);
            }
            for (WebSocket other : subscribers(channel)) {
                if (other != socket) send(other, event, channel, data, member == null ? null : member.get("user_id").getAsString());
            }
        }
    }

    private void subscribe(WebSocket socket, JsonObject data) {
        String channel = data.get("channel").getAsString();
        String channelData = data.has("channel_data") ? data.get("channel_data").getAsString() : null;
        boolean presence = channel.startsWith("presence-");
        if (presence || channel.startsWith("private-")) {
            String auth = data.has("auth") ? data.get("auth").getAsString() : "";
            if (!auth.equals(auth(socket.getAttachment(), channel, presence ? channelData : null)) || presence && channelData == null) {
                send(socket, "pusher:subscription_error", channel, json(Map.of("type", "AuthError",
                        "error", "Invalid signature: the auth does not match this socket and channel", "status", 401)));
                return;
            }
        }
        JsonObject member = presence ? JsonParser.parseString(channelData).getAsJsonObject() : null;
        Map<String, JsonElement> members = new LinkedHashMap<>();
        boolean joined;
        synchronized (channels) {
            Map<WebSocket, JsonObject> subscribers = channels.computeIfAbsent(channel, c -> new LinkedHashMap<>());
            joined = member != null && !members(subscribers).containsKey(member.get("user_id").getAsString());
            subscribers.put(socket, member);
            if (presence) members.putAll(members(subscribers));
        }
        if (presence) {
            Map<String, Object> state = new LinkedHashMap<>();
            state.put("ids", new ArrayList<>(members.keySet()));
            state.put("hash", members);
            state.put("count", members.size());
            send(socket, "pusher_internal:subscription_succeeded", channel, json(Map.of("presence", state)));
        } else {
            send(socket, "pusher_internal:subscription_succeeded", channel, json(Map.of()));
        }
        if (joined) {
            Map<String, Object> added = new LinkedHashMap<>();
            added.put("user_id", member.get("user_id").getAsString());
            added.put("user_info", member.get("user_info"));
            for (WebSocket other : subscribers(channel)) {
                if (other != socket) send(other, "pusher_internal:member_added", channel, json(added));
            }
        }
    }

    /** [socket] leaves [channel]; on a presence channel the others learn of a member who has no socket left there. */
    private void leave(WebSocket socket, String channel) {
        JsonObject member;
        boolean gone;
        synchronized (channels) {
            Map<WebSocket, JsonObject> subscribers = channels.get(channel);
            if (subscribers == null || !subscribers.containsKey(socket)) return;
            member = subscribers.remove(socket);
            gone = member != null && !members(subscribers).containsKey(member.get("user_id").getAsString());
            if (subscribers.isEmpty()) channels.remove(channel);
        }
        if (gone) {
            for (WebSocket other : subscribers(channel)) {
                send(other, "pusher_internal:member_removed", channel, json(Map.of("user_id", member.get("user_id").getAsString())));
            }
        }
    }

    /** The members of a presence channel: user id to user info, one each however many sockets they have. */
    private static Map<String, JsonElement> members(Map<WebSocket, JsonObject> subscribers) {
        Map<String, JsonElement> members = new LinkedHashMap<>();
        for (JsonObject member : subscribers.values()) {
            if (member != null) members.put(member.get("user_id").getAsString(), member.get("user_info"));
        }
        return members;
    }

    private List<WebSocket> subscribers(String channel) {
        synchronized (channels) {
            return new ArrayList<>(channels.getOrDefault(channel, Map.of()).keySet());
        }
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        List<String> subscribed;
        synchronized (channels) {
            subscribed = new ArrayList<>(channels.keySet());
        }
        subscribed.forEach(channel -> leave(socket, channel));
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
        if (socket == null) {
            failure = e;
            listening.countDown();
        } else {
            System.err.println("channels stand-in: " + e);
        }
    }

    @Override
    public void onStart() {
        listening.countDown();
    }

    private static String json(Object value) {
        return GSON.toJson(value);
    }

    private static void send(WebSocket socket, String event, String channel, JsonElement data) {
        send(socket, event, channel, data, null);
    }

    private static void send(WebSocket socket, String event, String channel, String data) {
        send(socket, event, channel, data == null ? null : GSON.toJsonTree(data), null);
    }

    /** Sends an event as the client reads it: event, channel, data (a JSON text) and, for a member's event, user_id. */
    private static void send(WebSocket socket, String event, String channel, JsonElement data, String userId) {
        JsonObject message = new JsonObject();
        message.addProperty("event", event);
        if (channel != null) message.addProperty("channel", channel);
        if (data != null) message.add("data", data);
        if (userId != null) message.addProperty("user_id", userId);
        if (socket.isOpen()) socket.send(message.toString());
    }
}
