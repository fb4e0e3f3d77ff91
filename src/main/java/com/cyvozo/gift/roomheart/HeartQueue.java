/*
 * Buffers gift messages of type 2, at most 300 at a time, in a lock-free queue. dispatchNext takes
 * one message per call and posts it on the default EventBus as a HeartEvent carrying its resource
 * id and color. The count field tracks the queue size so the cap check avoids size(), and it is
 * changed under the object's lock on enqueue, dispatch and removal by gift id. destroy and release
 * both empty the queue and reset the count; init, resume and pause do nothing.
 */
package com.cyvozo.gift.roomheart;

import com.cyvozo.gift.util.GiftMessage;

import java.util.concurrent.ConcurrentLinkedQueue;

import de.greenrobot.event.EventBus;

/**
 * HeartQueue - 负责缓存红心消息，并将消息推送到界面显示
 */
public class HeartQueue implements HeartLifecycle {
    // cached likes
    // 缓存的红心数量
    private int count = 0;

    private ConcurrentLinkedQueue<GiftMessage> queue = new ConcurrentLinkedQueue<GiftMessage>();

    // dispatch to receiver
    // 出队，如果有消息，发送一个红心事件
    public void dispatchNext() {
        GiftMessage message = queue.poll();
        if (message != null) {
            // Decremented only when poll returned a message, so an empty queue never drives the
            // count below the number of queued messages.
            synchronized (this) { count--; }
            EventBus.getDefault().post(new HeartEvent(message.resourceId, message.color));
        }
    }

    // Not allow queue too many objects
    // 入队
    public void enqueue(GiftMessage message) {
        /**
         * 只处理type为2的消息
         */
        if (message.type == 2) {
            /**
             * 缓存满300条就丢弃
             */
            synchronized (this) {
                // Check and offer share one lock, so two threads at count 299 cannot both pass and
                // push the queue to 301.
                if (count < 300) {
                    queue.offer(message);
                    count++;
                }
            }
        }
    }

    public void removeById(int rid){
        for(GiftMessage message : queue){
            if(message.gift != null){
                if(message.gift.id == rid){
                    // The count drops only when remove returns true, so a message that
                    // dispatchNext polled at the same moment is not subtracted twice.
                    if (queue.remove(message)) {
                        synchronized (this) { count--; }
                    }
                }
            }
        }
    }
    public boolean isEmpty(){
        return queue == null  || queue.isEmpty();
    }

    // clear cache
    public void clear() {
        if (queue != null) {
            queue.clear();
            count = 0;
        }
    }

    @Override
    public void init() {
        // Nothing to set up: the queue fills as likes arrive.
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        clear();
    }

    @Override
    public void release() {
        clear();
    }
}
