/*
 * Tests the Netty handlers one at a time on EmbeddedChannel, with no socket. It covers the
 * ProtocolEncoder and ProtocolDecoder framing, the resend behaviour of LoginHandler, the acks from
 * TaskAckHandler and SyncPushHandler, and ParsedMessageHandler's inflating of broadcast bodies.
 * Each test builds messages with message(), writes them inbound, and reads the handler's replies
 * from the outbound queue, decoding their bodies as JSON with body().
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.ProtocolDecoder;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.ProtocolEncoder;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.login.LoginHandler;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.login.LoginResponse;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.push.SyncPushHandler;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.push.TaskAckHandler;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.sa.ParsedMessageHandler;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.sa.SaMsgParseFailEvent;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt16;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt32;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.InkeProtocolMessage;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.ProtocolCodes;
import com.quavatro.cyvozo.business.room.socketio.connection.core.utils.TextCodec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;
import rx.functions.Action1;

/** The 20-byte header framing, the login retry codes, the push acks and the broadcast decoding. */
@RunWith(RobolectricTestRunner.class)
public class SocketProtocolTest {

    /**
     * 3000000001 exceeds Integer.MAX_VALUE (2147483647), so a round trip of this uid shows it is
     * carried as unsigned 32 bits.
     */
    private static final UInt32 UID = UInt32.fromLong(3000000001L);

    private static InkeProtocolMessage message(UInt16 cmd, UInt16 resCode, String text) {
        InkeProtocolMessage msg = new InkeProtocolMessage();
        msg.cmd = cmd;
        msg.resCode = resCode;
        msg.text = text;
        return msg;
    }

    private static JSONObject body(InkeProtocolMessage msg) throws Exception {
        // Throws if the body is not UTF-8 JSON, which fails the test.
        return new JSONObject(TextCodec.decodeUtf8(msg.body));
    }

    @Test
    public void headerRoundTripsAndFramesSplitReads() {
        InkeProtocolMessage msg = message(ProtocolCodes.Command.COMMAND_45057, UInt16.fromInt(113), "");
        // 40000 is above Short.MAX_VALUE (32767), so the seq likewise checks unsigned 16-bit
        // handling.
        msg.seq = UInt16.fromInt(40000);
        msg.uid = UID;
        msg.basic = ProtocolCodes.Mark.MARK_EXTENDED;
        msg.body = new byte[]{1, 2, 3};

        EmbeddedChannel out = new EmbeddedChannel(new ProtocolEncoder());
        out.writeOutbound(msg);
        ByteBuf wire = out.readOutbound();
        // 23 bytes is the 20-byte header plus the 3 body bytes, and the two bytes at offset 18
        // hold the body length, 3.
        assertEquals(23, wire.readableBytes());
        assertEquals(3, wire.getUnsignedShort(18));

        EmbeddedChannel in = new EmbeddedChannel(new ProtocolDecoder());
        // Twelve bytes are less than a header, so nothing is emitted and writeInbound returns
        // false; the rest completes the frame and one message comes out, showing that split reads
        // are buffered.
        assertFalse(in.writeInbound(wire.readRetainedSlice(12)));
        assertTrue(in.writeInbound(wire));
        InkeProtocolMessage read = in.readInbound();
        // mark, version and session were left at their defaults and are compared to show they
        // survive the round trip too.
        assertEquals(msg.mark, read.mark);
        assertEquals(msg.version, read.version);
        assertEquals(msg.basic, read.basic);
        assertEquals(msg.cmd, read.cmd);
        assertEquals(msg.seq, read.seq);
        assertEquals(UID, read.uid);
        assertEquals(msg.session, read.session);
        assertEquals(msg.resCode, read.resCode);
        assertArrayEquals(new byte[]{1, 2, 3}, read.body);
    }

    @Test
    public void loginResendsOn114WithReloadFlagAfter113() throws Exception {
        final List<LoginResponse> logins = new ArrayList<>();
        // The handler sends its login request on being added to the channel, so an outbound
        // message exists before any inbound one.
        EmbeddedChannel ch = new EmbeddedChannel(new LoginHandler("{\"uid\":1}", UID, new Action1<LoginResponse>() {
            @Override
            public void call(LoginResponse response) {
                logins.add(response);
            }
        }));
        InkeProtocolMessage first = ch.readOutbound();
        assertEquals(ProtocolCodes.Command.COMMAND_16388, first.cmd);
        assertFalse(body(first).getJSONObject("bus_buf").has("is_reload"));

        ch.writeInbound(message(ProtocolCodes.Command.COMMAND_16387, ProtocolCodes.ResCode.RES_113, ""));
        // A RES_113 reply produces no resend.
        assertNull(ch.readOutbound());
        ch.writeInbound(message(ProtocolCodes.Command.COMMAND_16387, ProtocolCodes.ResCode.RES_114, ""));
        // After that, a RES_114 reply produces a second login whose bus_buf carries is_reload
        // true.
        InkeProtocolMessage again = ch.readOutbound();
        assertEquals(ProtocolCodes.Command.COMMAND_16388, again.cmd);
        assertTrue(body(again).getJSONObject("bus_buf").getBoolean("is_reload"));

        ch.writeInbound(message(ProtocolCodes.Command.COMMAND_16388, ProtocolCodes.ResCode.RES_SUCCESS,
                "{\"bus_buf\":[{\"gid\":\"g-7\"}]}"));
        // The success reply's first bus_buf entry gives the gid passed to the callback.
        assertEquals("g-7", logins.get(0).gid);
    }

    @Test
    public void taskPushesAreAckedWithTheirSeqOnlyWhenExtended() throws Exception {
        final List<String> tasks = new ArrayList<>();
        Action1<String> collect = new Action1<String>() {
            @Override
            public void call(String s) {
                tasks.add(s);
            }
        };
        EmbeddedChannel ch = new EmbeddedChannel(new TaskAckHandler(UID, collect));
        // Two tasks, the second with an empty taskid.
        String text = "{\"bus_buf\":[{\"taskid\":\"t1\"},{\"taskid\":\"\"}]}";
        InkeProtocolMessage basic = message(ProtocolCodes.Command.COMMAND_16389, ProtocolCodes.ResCode.RES_SUCCESS, text);
        ch.writeInbound(basic);
        // Without the extended mark, both tasks reach the callback and no ack is written.
        assertEquals(2, tasks.size());
        assertNull(ch.readOutbound());

        InkeProtocolMessage push = message(ProtocolCodes.Command.COMMAND_16389, ProtocolCodes.ResCode.RES_SUCCESS, text);
        // With MARK_EXTENDED and seq 77, the ack must use command 16390, echo seq 77 and list only
        // "t1" with type "3", leaving out the empty taskid.
        push.basic = ProtocolCodes.Mark.MARK_EXTENDED;
        push.seq = UInt16.fromInt(77);
        ch.writeInbound(push);
        InkeProtocolMessage ack = ch.readOutbound();
        assertEquals(ProtocolCodes.Command.COMMAND_16390, ack.cmd);
        assertEquals(UInt16.fromInt(77), ack.seq);
        JSONArray acked = body(ack).getJSONArray("bus_buf");
        assertEquals(1, acked.length());
        assertEquals("t1", acked.getJSONObject(0).getString("taskid"));
        assertEquals("3", acked.getJSONObject(0).getString("type"));
    }

    @Test
    public void syncPushesAckOnlyTasksThatAskForIt() throws Exception {
        EmbeddedChannel ch = new EmbeddedChannel(new SyncPushHandler(UID, new Action1<String>() {
            @Override
            public void call(String s) {
            }
        }));
        // Only the entry with needack true is acked, with type "4"; "b" is left out.
        ch.writeInbound(message(ProtocolCodes.Command.COMMAND_16391, ProtocolCodes.ResCode.RES_SUCCESS,
                "{\"bus_buf\":[{\"taskid\":\"a\",\"needack\":true},{\"taskid\":\"b\"}]}"));
        InkeProtocolMessage ack = ch.readOutbound();
        JSONArray acked = body(ack).getJSONArray("bus_buf");
        assertEquals(1, acked.length());
        assertEquals("a", acked.getJSONObject(0).getString("taskid"));
        assertEquals("4", acked.getJSONObject(0).getString("type"));
    }

    @Test
    public void broadcastBodiesAreInflatedAndBadOnesReported() throws Exception {
        final List<String> texts = new ArrayList<>();
        final List<Object> events = new ArrayList<>();
        EmbeddedChannel ch = new EmbeddedChannel(new ParsedMessageHandler(new Action1<String>() {
            @Override
            public void call(String s) {
                texts.add(s);
            }
        }), new ChannelInboundHandlerAdapter() {
            @Override
            public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
                events.add(evt);
            }
        });
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(zipped);
        deflater.write(TextCodec.encodeUtf8("{\"liveid\":\"9\"}"));
        // Closing the deflater writes the stream's trailer; without it the body would be
        // incomplete.
        deflater.close();

        InkeProtocolMessage msg = message(ProtocolCodes.Command.COMMAND_45058, ProtocolCodes.ResCode.RES_SUCCESS, "");
        msg.body = zipped.toByteArray();
        ch.writeInbound(msg);
        assertEquals("{\"liveid\":\"9\"}", texts.get(0));

        InkeProtocolMessage bad = message(ProtocolCodes.Command.COMMAND_45058, ProtocolCodes.ResCode.RES_SUCCESS, "");
        // Three bytes are not a valid zlib stream, so nothing reaches the callback and a
        // SaMsgParseFailEvent is fired as a user event, seen by the adapter placed after the
        // handler.
        bad.body = new byte[]{1, 2, 3};
        ch.writeInbound(bad);
        assertEquals(1, texts.size());
        assertTrue(events.get(0) instanceof SaMsgParseFailEvent);
    }
}
