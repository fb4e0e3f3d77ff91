/*
 * Logs in over a channel: a login request is written each time the channel becomes active, and
 * inbound messages are checked for the reply. A RES_113 code sets a flag so that the next request
 * adds an is_reload field to the user JSON, and a RES_114 code resends at once. On a successful
 * login reply, the first bus array element is parsed into a LoginResponse for the callback before
 * a success event fires. A failed reply fires a fail event and schedules another attempt three
 * seconds later, and messages are then forwarded to the next handler.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core.handler.login;

import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.room.socketio.connection.core.BusMessageCodec;
import com.quavatro.cyvozo.business.room.socketio.connection.core.SequenceGenerator;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.InkeProtocolMessage;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.ProtocolCodes.Command;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.ProtocolCodes.Mark;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.ProtocolCodes.ResCode;
import com.quavatro.cyvozo.business.room.socketio.connection.core.utils.ChannelUtils;
import com.quavatro.cyvozo.business.room.socketio.connection.core.utils.TextCodec;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.ConnectionHandler;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt32;
import com.quavatro.cyvozo.mechanism.helper.ContractValidator;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 处理登录的 handler
 */

public class LoginHandler extends SimpleChannelInboundHandler implements ConnectionHandler {

    /**
     * JSON text of the user data used as the login body; it is never changed, so the reload flag
     * is added to a fresh copy each time.
     */
    private final String userAtom;
    private final UInt32 uid;
    private final Action1<LoginResponse> callback;
    /**
     * Set by a RES_113 reply and cleared by the next sendLogin, so only the next request carries
     * the flag.
     */
    private boolean reloading = false;

    public LoginHandler(final String jsonifiedUserAtom, final UInt32 userId,
                        Action1<LoginResponse> callback) {
        super(InkeProtocolMessage.class);
        this.userAtom = jsonifiedUserAtom;
        this.uid = userId;
        this.callback = callback;
    }



    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        final InkeProtocolMessage protocolMessage = (InkeProtocolMessage) msg;
        handleMessage(ctx, protocolMessage);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        // Runs after the activation event has been passed on, so every new connection starts with
        // one login attempt.
        sendLogin(ctx);
    }

    protected void handleMessage(final ChannelHandlerContext ctx, final InkeProtocolMessage message) throws Exception {

        // The result-code checks run for every command, not just login replies.
        if (message.resCode.equals(ResCode.RES_113)) {
            //下次登录请求带上 reload 标志.
            this.reloading = true;
        }

        if (message.resCode.equals(ResCode.RES_114)) {
            //需要重发请求.
            sendLogin(ctx);
        }

        if (message.cmd.equals(Command.COMMAND_16388)) {
            if (message.resCode.equals(ResCode.RES_SUCCESS)) {

                Logger.info("", new Object[0]);

                handleLoginResult(message);

                ctx.fireUserEventTriggered(new UaLoginSuccessEvent());

            } else {

                Logger.warn(true, "",
                        message.resCode, message
                );

                ctx.fireUserEventTriggered(new LoginFailEvent(message));

                // Retries chain: each failed reply schedules one more attempt, so a login that
                // keeps failing is retried every three seconds until it succeeds or the channel is
                // no longer active.
                RxExecutors.Computation.delay(new Runnable() {
                    @Override
                    public void run() {
                        if (ChannelUtils.isActive(ctx)) {
                            Logger.warn(true,"", new Object[0]);
                            sendLogin(ctx);
                        }
                    }
                }, 3, TimeUnit.SECONDS);

            }

        }
        // Forwarding comes after the events, so later handlers see the message even when login
        // failed; an exception from handleLoginResult skips it.
        ctx.fireChannelRead(message);
    }

    /**
     * Uses only element 0 of the bus array, and a null or empty array leaves the callback
     * uncalled. Any exception while parsing or calling back is wrapped in a RuntimeException,
     * which leaves handleMessage before the success event is fired.
     */
    private void handleLoginResult(InkeProtocolMessage message) {
        JSONArray array = BusMessageCodec.getBusBufArray(message);
        if (array != null && array.length() > 0) {
            try {
                LoginResponse response = JsonUtils.fromJson(array.getString(0), LoginResponse.class);
                ContractValidator.assertWithMessage(response != null, "");
                this.callback.call(response);
            } catch (Exception ex) {
                throw new RuntimeException("impossible: 解析login result 失败", ex);
            }
        }
    }

    private void sendLogin(ChannelHandlerContext ctx) {
        final InkeProtocolMessage loginMessage = new InkeProtocolMessage();
        loginMessage.basic = Mark.MARK_BASIC;
        loginMessage.cmd = Command.COMMAND_16388;
        loginMessage.resCode = ResCode.RES_DEFAULT;

        loginMessage.uid = this.uid;
        loginMessage.seq = SequenceGenerator.nextSequence();

        final String ua;
        if (this.reloading) {
            ua = addReloadFlag(this.userAtom);
        } else {
            ua = this.userAtom;
        }

        // Cleared on every send, so retries after the flagged request send the plain user atom.
        this.reloading = false;

        loginMessage.body = BusMessageCodec.buildBusMessageBytes(uid, TextCodec.parseJson(ua));
        ctx.fireUserEventTriggered(new LoginStartEvent());
        ctx.writeAndFlush(loginMessage);
    }

    /**
     * Parses the text as a JSON object and adds is_reload set to true, so {"a":1} becomes an
     * object with keys a and is_reload; text that is not a JSON object throws, and the exception
     * escapes sendLogin.
     */
    private static String addReloadFlag(String userAtom) {
        try {
            JSONObject json = new JSONObject(userAtom);
            json.put("is_reload", true);
            return json.toString();
        } catch (Exception ex) {

            throw new RuntimeException("userAtom 格式错误，不能添加reload 标志", ex);
        }
    }
}
