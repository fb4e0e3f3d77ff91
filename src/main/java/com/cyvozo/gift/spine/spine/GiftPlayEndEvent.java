package com.cyvozo.gift.spine.spine;

/**
 * 礼物播放完毕的通知事件
 */

public class GiftPlayEndEvent {
}
