/*
 * Holds one linked user's state in a live room: slot, link id, user, start time, mute state and
 * address. It is Serializable. Equality and hashCode both use only slot and link_id, so two models
 * for the same link in the same slot match as hash keys.
 */
package com.quavatro.cyvozo.business.room.link.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.io.Serializable;

public class LiveLinkModel implements Serializable {
  public boolean isSelect = false;
  public String addr;
  public int slot;// 插麦的位置

  public String link_id;

  public UserModel user;

  public long start_time;//插麦时间

  public int dis_slt;

  public int mute;//禁音状态
  public String location;

  public int getLinkUserId() {
    return user != null ? user.id : 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof LiveLinkModel)) return false;

    LiveLinkModel that = (LiveLinkModel) o;

    if (slot != that.slot) return false;
    return link_id != null ? link_id.equals(that.link_id) : that.link_id == null;

  }

  @Override
  public int hashCode() {
    // Example: slot 1 with a null link_id hashes to 31, and a non-null id adds its own hash to
    // that.
    int result = 31 * slot;
    result = result + (link_id != null ? link_id.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {

    return "LiveLinkModel{" +
      ", addr='" + addr + '\'' +
      ", slot=" + slot +
      ", link_id='" + link_id + '\'' +
      '}';
  }
}
