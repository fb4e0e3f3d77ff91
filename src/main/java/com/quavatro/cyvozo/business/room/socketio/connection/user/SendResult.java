package com.quavatro.cyvozo.business.room.socketio.connection.user;

import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.room.socketio.connection.core.BusMessageCodec;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.InkeProtocolMessage;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * Publishes each send's progress as SendResult events on one static PublishSubject and lets
 * callers watch a single key. ConnectionHub publishes states as a send opens, gets a reply, times
 * out or retries. observeKey filters the shared stream by key, so an observer sees all events for
 * its key emitted after it subscribed.
 */
public class SendResult {
    private static final PublishSubject<SendResult> resultSubject = PublishSubject.create();

    static Observable<SendResult> observeKey(final String key) {
        return resultSubject.asObservable()
                .filter(new Func1<SendResult, Boolean>() {
                    @Override
                    public Boolean call(SendResult sendResult) {
                        // Keys compare by string equality, so two sends sharing a key see each
                        // other's results.
                        return StringUtils.isEqual(key, sendResult.key);
                    }
                })
                .onBackpressureBuffer();
    }

    static void publishResult(String key, int state, InkeProtocolMessage response) {
        resultSubject.onNext(new SendResult(key, state, response));
    }

    public SendResult(String key, int state, InkeProtocolMessage response) {
        this.key = key;
        this.state = state;
        this.message = response;
        // Without a reply, response keeps its empty default and message stays null; with a reply,
        // the bus payload text is extracted through BusMessageCodec.
        if (response != null) {
            this.response = BusMessageCodec.getBusBuf(response);
        }
    }

    public String key = "";

    /**
     * 1 发送成功 2 服务器响应
     * 3 发送超时
     * 4 再次重试
     */
    public int state;
    public String response = "";
    public InkeProtocolMessage message;

    @Override
    public String toString() {
        return "SendResult{" +
                "key='" + key + '\'' +
                ", state=" + state +
                ", response='" + response + '\'' +
                '}';
    }
}
