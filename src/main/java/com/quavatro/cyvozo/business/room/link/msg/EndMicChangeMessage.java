/*
 * Plain data holder with a tp string, a Pladr and a slot.
 */
package com.quavatro.cyvozo.business.room.link.msg;

public class EndMicChangeMessage {
    public String tp;
    public Pladr pladr;
    public int slt; // 转移主播发起者的slot
}
