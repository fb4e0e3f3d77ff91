/*
 * Stand-in for the app's two socket servers (user connection "ua" and room broadcast "sa"), a plain
 * netty server on 127.0.0.1 for runs and tests. It is not the real service: it speaks the 20-byte
 * header protocol of business/room/socketio/connection/core and keeps its state in memory.
 * - ua port: answers login (16388) with a session and a gid, heartbeats (16386), and any other
 *   request with an empty reply of the same cmd and seq; a request whose bus_buf names a "liveid" is
 *   forwarded to that live's subscribers. pushTask sends a task push (16389) to a user and records
 *   the ack (16390) it gets back; pushSingle sends a single push (45057).
 * - sa port: answers subscribe/unsubscribe (19460) per live id and heartbeats (19461);
 *   broadcast sends a room message (45058) to the subscribers of a live.
 * Bodies the app reads as text go out zlib-deflated, as JSON {"uid":..,"bus_buf":..}.
 */
package com.cyvozo.stubs;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.DeflaterOutputStream;

public class SocketStandInServer {

    /** One message: the header fields and the raw body. */
    public static class Frame {
        public int mark = 9, version = 2, basic, cmd, seq, resCode;
        public long uid, session = 10000;
        public byte[] body = new byte[0];

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private final EventLoopGroup group = new NioEventLoopGroup(2);
    private final Map<Long, Channel> users = new ConcurrentHashMap<>();
    private final Map<String, Set<Channel>> lives = new ConcurrentHashMap<>();
    /** Task ids pushed and not yet acked, and those acked. */
    public final Set<String> pendingTasks = new CopyOnWriteArraySet<>();
    public final Set<String> ackedTasks = new CopyOnWriteArraySet<>();
    private final AtomicInteger counter = new AtomicInteger(1);
    private Channel uaChannel, saChannel;

    /** Binds both servers on 127.0.0.1; port 0 picks a free one (see uaPort/saPort). */
    public SocketStandInServer start(int uaPort, int saPort) throws InterruptedException {
        uaChannel = bind(uaPort, true);
        saChannel = bind(saPort, false);
        return this;
    }

    public int uaPort() {
        return ((InetSocketAddress) uaChannel.localAddress()).getPort();
    }

    public int saPort() {
        return ((InetSocketAddress) saChannel.localAddress()).getPort();
    }

    public void stop() {
        group.shutdownGracefully();
    }

    private Channel bind(int port, final boolean ua) throws InterruptedException {
        return new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(1 << 20, 18, 2, 0, 0),
                                new SimpleChannelInboundHandler<ByteBuf>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
                                        Frame f = read(in);
                                        if (ua) {
                                            onUserFrame(ctx.channel(), f);
                                        } else {
                                            onRoomFrame(ctx.channel(), f);
                                        }
                                    }

                                    @Override
                                    public void channelInactive(ChannelHandlerContext ctx) {
                                        users.values().remove(ctx.channel());
                                        for (Set<Channel> subscribers : lives.values()) {
                                            subscribers.remove(ctx.channel());
                                        }
                                    }
                                });
                    }
                }).bind(new InetSocketAddress("127.0.0.1", port)).sync().channel();
    }

    private void onUserFrame(Channel ch, Frame f) throws Exception {
        Frame reply = answer(f);
        switch (f.cmd) {
            case 16388: // login: the session goes in the header, the gid in the body
                users.put(f.uid, ch);
                reply.session = counter.incrementAndGet();
                reply.body = deflate(busMessage(f.uid, new JSONArray().put(new JSONObject().put("gid", "gid-" + reply.session))));
                break;
            case 16390: // ack of task pushes
                JSONArray acks = new JSONObject(f.text()).getJSONArray("bus_buf");
                for (int i = 0; i < acks.length(); i++) {
                    String id = acks.getJSONObject(i).getString("taskid");
                    pendingTasks.remove(id);
                    ackedTasks.add(id);
                }
                return;
            case 16386: // heartbeat
                reply.body = deflate(busMessage(f.uid, new JSONArray()));
                break;
            default: // a request: empty reply, and its bus_buf goes to the live it names
                reply.body = deflate(busMessage(f.uid, new JSONArray()));
                JSONObject bus = new JSONObject(f.text()).optJSONObject("bus_buf");
                if (bus != null && bus.optString("liveid").length() > 0) {
                    broadcast(bus.optString("liveid"), bus.toString());
                }
        }
        ch.writeAndFlush(write(reply));
    }

    private void onRoomFrame(Channel ch, Frame f) {
        Frame reply = answer(f);
        if (f.cmd == 19460) {
            ByteBuf body = Unpooled.wrappedBuffer(f.body);
            int stat = body.readUnsignedShort();
            String liveId = "";
            for (int i = 0; i < 4; i++) {
                liveId = body.readCharSequence(body.readUnsignedShort(), StandardCharsets.UTF_8).toString();
            }
            Set<Channel> subscribers = lives.computeIfAbsent(liveId, k -> new CopyOnWriteArraySet<>());
            if (stat == 0x100) {
                subscribers.add(ch);
            } else {
                subscribers.remove(ch);
            }
            reply.body = f.body;
        }
        ch.writeAndFlush(write(reply));
    }

    /** Sends a room message (45058) to every subscriber of the live; returns how many got it. */
    public int broadcast(String liveId, String json) {
        Set<Channel> subscribers = lives.get(liveId);
        if (subscribers == null) {
            return 0;
        }
        Frame f = new Frame();
        f.cmd = 45058;
        f.seq = nextSeq();
        f.body = deflate(json.getBytes(StandardCharsets.UTF_8));
        for (Channel ch : subscribers) {
            ch.writeAndFlush(write(f));
        }
        return subscribers.size();
    }

    /** Sends a task push (16389, extended mark) to a logged-in user; the task is pending until acked. */
    public boolean pushTask(long uid, String taskId, JSONObject task) throws Exception {
        Channel ch = users.get(uid);
        if (ch == null) {
            return false;
        }
        Frame f = new Frame();
        f.cmd = 16389;
        f.basic = 1;
        f.uid = uid;
        f.seq = nextSeq();
        f.body = deflate(busMessage(uid, new JSONArray().put(new JSONObject(task.toString()).put("taskid", taskId))));
        pendingTasks.add(taskId);
        ch.writeAndFlush(write(f));
        return true;
    }

    /** Sends a single push (45057) whose bus_buf array the app hands to its room/message stream. */
    public boolean pushSingle(long uid, JSONObject message) throws Exception {
        Channel ch = users.get(uid);
        if (ch == null) {
            return false;
        }
        Frame f = new Frame();
        f.cmd = 45057;
        f.uid = uid;
        f.seq = nextSeq();
        f.body = deflate(busMessage(uid, new JSONArray().put(message)));
        ch.writeAndFlush(write(f));
        return true;
    }

    public boolean isLoggedIn(long uid) {
        return users.containsKey(uid);
    }

    public int subscriberCount(String liveId) {
        Set<Channel> subscribers = lives.get(liveId);
        return subscribers == null ? 0 : subscribers.size();
    }

    /** Server-sent messages count down from 65535, away from the app's request sequence. */
    private int nextSeq() {
        return 65535 - (counter.incrementAndGet() % 30000);
    }

    private static Frame answer(Frame f) {
        Frame reply = new Frame();
        reply.cmd = f.cmd;
        reply.seq = f.seq;
        reply.uid = f.uid;
        reply.version = f.version;
        return reply;
    }

    private static byte[] busMessage(long uid, Object busBuf) throws Exception {
        return new JSONObject().put("uid", uid).put("bus_buf", busBuf).toString().getBytes(StandardCharsets.UTF_8);
    }

    static byte[] deflate(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(out);
            deflater.write(data);
            deflater.close();
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Frame read(ByteBuf in) {
        Frame f = new Frame();
        f.mark = in.readUnsignedByte();
        f.version = in.readUnsignedShort();
        f.basic = in.readUnsignedByte();
        f.cmd = in.readUnsignedShort();
        f.seq = in.readUnsignedShort();
        f.uid = in.readUnsignedInt();
        f.session = in.readUnsignedInt();
        f.resCode = in.readUnsignedShort();
        f.body = new byte[in.readUnsignedShort()];
        in.readBytes(f.body);
        return f;
    }

    static ByteBuf write(Frame f) {
        ByteBuf out = Unpooled.buffer(20 + f.body.length);
        out.writeByte(f.mark).writeShort(f.version).writeByte(f.basic).writeShort(f.cmd).writeShort(f.seq)
                .writeInt((int) f.uid).writeInt((int) f.session).writeShort(f.resCode).writeShort(f.body.length)
                .writeBytes(f.body);
        return out;
    }

    /** Starts both servers: args ua port, sa port (default 18800 18801). */
    public static void main(String[] args) throws Exception {
        SocketStandInServer server = new SocketStandInServer().start(
                args.length > 0 ? Integer.parseInt(args[0]) : 18800, args.length > 1 ? Integer.parseInt(args[1]) : 18801);
        System.out.println("socket stand-in: ua 127.0.0.1:" + server.uaPort() + ", sa 127.0.0.1:" + server.saPort());
    }
}
