/*
 * Callbacks for the multi-live events that MultiLivesMessageHandler decodes, one per event kind:
 * confirm-mic, enter, leave, start and end of a mic change, rank/gold detail updates and mute.
 */
package com.quavatro.cyvozo.business.room.multilives;

import com.quavatro.cyvozo.business.room.link.msg.ConfirmMicMessage;
import com.quavatro.cyvozo.business.room.link.msg.EndMicChangeMessage;
import com.quavatro.cyvozo.business.room.link.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.msg.SioMessage;
import com.quavatro.cyvozo.business.room.link.msg.StartMicChangeMessage;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiInDetail;

public interface MultiLivesListener {

  /**
   * Fired for "c.fbm"; pladr is filled only when err is 0.
   */
  void onConfirmMic(ConfirmMicMessage confirmMicMessage);

  void onEndMicChange(EndMicChangeMessage micMessage);

  void onMultiInDetail(MultiInDetail message);

  void onMute(MuteMessage message);

  /**
   * onSioEnter comes from "c.fem" and onSioLeave from "c.fcm"; both messages carry only err and c.
   */
  void onSioEnter(SioMessage message);

  void onSioLeave(SioMessage message);

  void onStartMicChange(StartMicChangeMessage message);
}
