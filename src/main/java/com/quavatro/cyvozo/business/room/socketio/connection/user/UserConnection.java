/*
 * A socket connection for the signed-in user, built on AbstractSocketConnection hooks. The
 * constructor attaches reconnect, logging and tracking listeners. The overrides supply the server
 * address from UaHostManager, TCP options and the Netty pipeline. Inbound frames are decoded,
 * decompressed and passed through login and the push handlers; the login response sets gid, and
 * push text reaches PushHandler only while the user is logged in. Outbound requests go through the
 * RequestSender created during pipeline setup. sendMessage adds gid to the JSON text before
 * building the bus message.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.quavatro.cyvozo.business.push.PushHandler;
import com.quavatro.cyvozo.business.room.socketio.connection.config.ConnTimeoutConfig;
import com.quavatro.cyvozo.business.room.socketio.connection.config.UaHostManager;
import com.quavatro.cyvozo.business.room.socketio.connection.core.AbstractSocketConnection;
import com.quavatro.cyvozo.business.room.socketio.connection.core.BusMessageCodec;
import com.quavatro.cyvozo.business.room.socketio.connection.core.MessageListener;
import com.quavatro.cyvozo.business.room.socketio.connection.core.addr.RemoteSocketAddr;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.ProtocolDecoder;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.ProtocolEncoder;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.heartbeat.PongHeartbeatHandler;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.login.LoginHandler;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.login.LoginResponse;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.common.InboundDecompressor;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.common.PushDispatcher;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.common.RequestSender;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.push.SyncPushHandler;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.push.TaskAckHandler;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt16;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt32;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.InkeProtocolMessage;
import com.quavatro.cyvozo.business.room.socketio.connection.core.utils.SafeActions;
import com.quavatro.cyvozo.business.room.socketio.connection.core.utils.TextCodec;
import com.quavatro.cyvozo.mechanism.http.HttpManager;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * User level socket connection.
 */
public class UserConnection extends AbstractSocketConnection {

    private volatile String gid;
    private RequestSender messageSender;

    UserConnection(UInt32 uid) {
        super(uid);

        // The reconnect handler is given this connection so it can check shutdown and channel
        // state and call reconnect on it.
        addListener(new ReconnectHandler(this));
        addListener(new ConnectionLogger(this));
        new ConnectionTracker().registerListeners(this);
    }

    @Override
    protected RemoteSocketAddr getServerAddr() {
        return UaHostManager.getUaAddr();
    }

    @Override
    protected void configureBootstrap(Bootstrap bootstrap) {
        bootstrap.option(ChannelOption.TCP_NODELAY, Boolean.valueOf(true));
        bootstrap.option(ChannelOption.SO_KEEPALIVE, Boolean.valueOf(true));
        // seconds to milliseconds
        int saTimeout = ConnTimeoutConfig.getSaTimeout();
        // A configured value of 10 makes a connect attempt give up after 10000 ms.
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, saTimeout * 1000);
    }

    @Override
    protected void initPipeline(ChannelPipeline pipeline) {
        // Netty runs inbound handlers in the order added and outbound ones in reverse, so outgoing
        // frames from message-sender are encoded before reaching the write timeout at the head. A
        // ReadTimeoutException raised after 140 seconds without a read reaches ReconnectHandler as
        // a timeout.
        pipeline.addLast("write-time-out", new WriteTimeoutHandler(5, TimeUnit.SECONDS))
                .addLast("encoder", new ProtocolEncoder())
                .addLast("decoder", new ProtocolDecoder())
                .addLast("unzip", new InboundDecompressor())
                .addLast("login", new LoginHandler(buildLoginJson(), protocol, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleLogin((LoginResponse) o);
                    }

                    public void handleLogin(LoginResponse login) {
                        // Stored so wrapMessage can add it to later outgoing requests.
                        UserConnection.this.setGid(login.gid);
                    }
                }))
                .addLast("single-push-handler", new PushDispatcher(SafeActions.wrapSafe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleSinglePush((InkeProtocolMessage) o);
                    }

                    public void handleSinglePush(InkeProtocolMessage m) {
                        // Single push messages are handed to ConnectionHub rather than
                        // PushHandler.
                        ConnectionHub.dispatchPayload(m);
                    }
                })))
                .addLast("push-receiver", new TaskAckHandler(protocol, SafeActions.wrapSafe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handlePushText((String) o);
                    }

                    public void handlePushText(String o) {
                        // Text from TaskAckHandler goes to PushHandler with chat type "3", and
                        // text from SyncPushHandler with "4".
                        pushMessage(o, "3");
                    }
                })))
                .addLast("sync-push-handler", new SyncPushHandler(protocol, SafeActions.wrapSafe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleSyncText((String) o);
                    }

                    public void handleSyncText(String o) {
                        pushMessage(o, "4");
                    }
                })))
                .addLast("message-sender", createMessageSender())
                .addLast("heartbeat", new PongHeartbeatHandler(protocol, 120))
                .addLast("read-time-out", new ReadTimeoutHandler(140, TimeUnit.SECONDS))
                .addLast("connection-state-change-aware", createHandler());
    }

    private void pushMessage(String o, String chatType) {
        // Push text that arrives while no user is logged in is dropped.
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        PushHandler.handle(o, chatType);
    }

    private String buildLoginJson() {
        // The login payload is the HTTP request parameters serialized to JSON, read at the moment
        // initPipeline runs.
        return HttpManager.getInstance().getRequestParams().toJsonString();
    }

    public void setGid(final String gid) {
        this.gid = gid;
    }

    public String getGid() {
        return gid;
    }

    /**
     * Synchronized together with getMessageSender, so sendMessage sees the sender stored during
     * pipeline setup; each pipeline build replaces it.
     */
    private synchronized RequestSender createMessageSender() {
        messageSender = new RequestSender(protocol);
        return messageSender;
    }

    private synchronized RequestSender getMessageSender() {
        return messageSender;
    }

    public void sendMessage(@NonNull UInt16 busType, @NonNull String messageText,
                            @Nullable final MessageListener detector) {
        boolean active = isChannelActive();
        // A message sent while the channel is inactive is not queued: it only triggers a reconnect
        // and is lost.
        if (!active) {
            reconnect();
            return;
        }
        RequestSender sender = getMessageSender();
        if (sender == null) {
            // Still null if the pipeline has never been built.
            return;
        }
        String finalText = wrapMessage(messageText);
        // Null means the text could not be turned into a bus message, so nothing is sent.
        if (finalText != null) {
            sender.send(busType, TextCodec.encodeUtf8(finalText), detector);
        }
    }

    private String wrapMessage(String text) {
        String finalText = null;
        try {
            // For text {"a":1} and gid "g1" the payload becomes {"a":1,"gid":"g1"}; with a null
            // gid the put adds no gid key.
            JSONObject json = new JSONObject(text);
            json.put("gid", getGid());
            finalText = BusMessageCodec.buildBusMessage(protocol, json);
        } catch (JSONException e) {
            try {
                // The fallback builds the message without gid when put or buildBusMessage throws;
                // if the text itself is not JSON, this parse fails the same way and null is
                // returned.
                finalText = BusMessageCodec.buildBusMessage(protocol, new JSONObject(text));
            } catch (JSONException e1) {
                // Ignored
            }
        }
        return finalText;
    }

    @Override
    public String toString() {
        return "UserConnection{" +
               "isChannelActive=" + isChannelActive() +
               ",gid=" + getGid() +
               ", uid=" + protocol +
               ", remoteSocketAddr=" + remoteAddr +
               "}";
    }
}
