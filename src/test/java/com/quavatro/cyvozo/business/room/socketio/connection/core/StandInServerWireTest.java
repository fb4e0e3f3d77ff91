/*
 * Runs the client pipelines over real TCP against a SocketStandInServer on loopback. Each
 * channel's pipeline is ProtocolEncoder, ProtocolDecoder and then the handlers under test, and
 * every value those handlers pass to collect lands in the received queue. The test polls that
 * queue with a five-second timeout. Server-side state such as ackedTasks and subscriberCount is
 * polled in 100 ms steps, up to 50 times.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvozo.stubs.SocketStandInServer;
import com.quavatro.cyvozo.base.utils.guava.SupplierCallback;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.ProtocolDecoder;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.ProtocolEncoder;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.common.InboundDecompressor;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.login.LoginHandler;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.login.LoginResponse;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.push.TaskAckHandler;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.sa.ParsedMessageHandler;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.subscribe.SubscribeHandler;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt32;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import rx.functions.Action1;

/** The client pipelines against the loopback stand-in: login, task push and ack, subscribe and broadcast. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerWireTest {

    private final SocketStandInServer server;
    /**
     * One event-loop thread serves every channel of a test and is shut down in stop.
     */
    private final NioEventLoopGroup group = new NioEventLoopGroup(1);
    private final BlockingQueue<Object> received = new LinkedBlockingQueue<>();

    public StandInServerWireTest() throws Exception {
        server = new SocketStandInServer().start(0, 0);
    }

    @After
    public void stop() {
        group.shutdownGracefully();
        server.stop();
    }

    private Channel connect(int port, final ChannelHandler... handlers) throws Exception {
        return new Bootstrap().group(group).channel(NioSocketChannel.class).handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) {
                // Encoder and decoder come first, so the handlers see decoded messages inbound and
                // their writes pass back through the encoder to be framed.
                ch.pipeline().addLast(new ProtocolEncoder(), new ProtocolDecoder()).addLast(handlers);
            }
        }).connect("127.0.0.1", port).sync().channel();
    }

    /**
     * One collector feeds every handler; the raw casts let this Action1<Object> serve as the
     * handlers' typed callbacks.
     */
    private final Action1<Object> collect = new Action1<Object>() {
        @Override
        public void call(Object o) {
            received.add(o);
        }
    };

    @Test
    public void userLogsInAndAcksTaskPushes() throws Exception {
        connect(server.uaPort(), new InboundDecompressor(),
                new LoginHandler("{\"uid\":42}", UInt32.fromLong(42), (Action1) collect),
                new TaskAckHandler(UInt32.fromLong(42), (Action1) collect));
        // The login is sent on connect, so its response is expected first; anything else arriving
        // first would make the cast fail.
        LoginResponse login = (LoginResponse) received.poll(5, TimeUnit.SECONDS);
        assertTrue(login.gid.startsWith("gid-"));

        assertTrue(server.pushTask(42, "task-1", new JSONObject().put("msg", "hi")));
        assertTrue(new JSONObject((String) received.poll(5, TimeUnit.SECONDS)).has("msg"));
        // The ack reaches the server asynchronously, so its set is polled for about five seconds
        // before the final assertion.
        for (int i = 0; i < 50 && !server.ackedTasks.contains("task-1"); i++) {
            Thread.sleep(100);
        }
        assertTrue(server.ackedTasks.contains("task-1"));
    }

    @Test
    public void roomMessagesReachOnlyTheSubscribedLive() throws Exception {
        connect(server.saPort(), new SubscribeHandler(UInt32.fromLong(42), new SupplierCallback<String>() {
            @Override
            public String get() {
                // The subscribe handler takes the live to subscribe from this supplier.
                return "live-9";
            }
        }), new ParsedMessageHandler((Action1) collect));
        for (int i = 0; i < 50 && server.subscriberCount("live-9") == 0; i++) {
            Thread.sleep(100);
        }
        // broadcast returns the receiver count: 0 for the unsubscribed live-8 and 1 for live-9, so
        // only {"n":2} reaches the queue and is polled first.
        assertEquals(0, server.broadcast("live-8", "{\"n\":1}"));
        assertEquals(1, server.broadcast("live-9", "{\"n\":2}"));
        assertEquals("{\"n\":2}", received.poll(5, TimeUnit.SECONDS));
    }
}
