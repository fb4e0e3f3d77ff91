/*
 * Plain data holder that pairs a tp id with a slot number.
 */
package com.quavatro.cyvozo.business.room.link.msg;

public class HostWaitLinkMicStatusResetMessage {
  public String tp; // 转移主播的join id
  public int slt;   // 转移主播发起者的slot
}
