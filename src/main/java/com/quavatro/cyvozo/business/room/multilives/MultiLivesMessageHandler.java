/*
 * Turns raw room-socket events into typed messages for a single MultiLivesListener. onMessage
 * reads the err/c pair from the "b" object and handles "c.fbm", "c.fcm" and "c.fem" itself. It
 * passes "s.pb" and "s.m" batches to handleStreamMessages, which dispatches each entry by its
 * "tp". The handler is a process-wide singleton that MultiLivesPresenter registers with
 * RoomEventDispatcher. Its listener can be swapped or cleared at any time, so each dispatch reads
 * the listener once into a local.
 */
package com.quavatro.cyvozo.business.room.multilives;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.room.link.msg.ConfirmMicMessage;
import com.quavatro.cyvozo.business.room.link.msg.EndMicChangeMessage;
import com.quavatro.cyvozo.business.room.link.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.msg.Pladr;
import com.quavatro.cyvozo.business.room.link.msg.SioMessage;
import com.quavatro.cyvozo.business.room.link.msg.StartMicChangeMessage;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiInDetail;
import com.quavatro.cyvozo.business.room.parser.PublicMessageParser;
import com.quavatro.cyvozo.business.room.socket.RoomEventObserver;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MultiLivesMessageHandler extends RoomEventObserver {

  private static final String TAG = MultiLivesMessageHandler.class.getSimpleName();
  /**
   * Volatile so that a listener set or cleared on another thread is seen by the next dispatch.
   * Reading it once per dispatch keeps a concurrent clearListener from nulling it between the null
   * check and the call.
   */
  private volatile MultiLivesListener listener;

  /**
   * Holder idiom: the instance is created on the first getInstance call, and class initialization
   * guarantees that happens once.
   */
  private static class InstanceHolder {
    private static final MultiLivesMessageHandler INSTANCE = new MultiLivesMessageHandler();
  }

  public static MultiLivesMessageHandler getInstance() {
    return InstanceHolder.INSTANCE;
  }

  private MultiLivesMessageHandler() {
  }

  /**
   * A null argument is ignored, so clearListener is the only way to detach.
   */
  public void setListener(MultiLivesListener listener) {
    if (null != listener) {
      this.listener = listener;
    }
  }

  public void clearListener() {
    listener = null;
  }

  @Override public void onMessage(final String event, JSONObject msg) {

    // Events with an empty name or no body are dropped. err stays -1 and c stays null when the
    // body has no "b" object.
    if (!StringUtils.isEmpty((CharSequence) event) && null != msg) {
      int err = -1;
      String c = null;
      JSONObject b = msg.optJSONObject("b");
      if (null != b) {
        err = b.optInt("err", -1);
        c = b.optString("c", null);
      }
      if ("c.fbm".equalsIgnoreCase(event)) {
        ConfirmMicMessage confirmMicMessage = new ConfirmMicMessage(err, c);
        // pladr is parsed only on success (err == 0); for any other err the confirm message is
        // delivered with pladr unset.
        if (err == 0) {
          JSONObject jsonObject = msg.optJSONObject("pladr");
          if (null != jsonObject) {
            String str = jsonObject.toString();
            confirmMicMessage.pladr = JsonUtils.fromJson(str, Pladr.class);
          }
        }
        MultiLivesListener current = listener;
        if (null != current) {
          current.onConfirmMic(confirmMicMessage);
        }
      } else if ("c.fcm".equalsIgnoreCase(event)) {
        MultiLivesListener current = listener;
        if (current != null) {
          current.onSioLeave(new SioMessage(err, c));
        }
      } else if ("c.fem".equalsIgnoreCase(event)) {
        MultiLivesListener current = listener;
        if (current != null) {
          current.onSioEnter(new SioMessage(err, c));
        }
      } else if ("s.pb".equalsIgnoreCase(event)) {
        handleStreamMessages(msg);
      } else if ("s.m".equalsIgnoreCase(event)) {
        // Same batch format as "s.pb", so both events go through the one parser.
        handleStreamMessages(msg);
      }
    }
  }

  /**
   * Dispatches each entry of the "ms" array by its "tp" type.
   *
   * @param msg
   */
  private void handleStreamMessages(JSONObject msg) {
    JSONArray jsonArray = msg.optJSONArray("ms");
    if (null != jsonArray && jsonArray.length() > 0) {
      int length = jsonArray.length();
      for (int i = 0; i < length; i++) {
        JSONObject jsonObject = jsonArray.optJSONObject(i);
        // Non-object entries and entries without a "tp" are skipped, and the rest of the batch is
        // still processed.
        if (null == jsonObject) {
          continue;
        }
        String tp = jsonObject.optString("tp");
        if (StringUtils.isEmpty((CharSequence) tp)) {
          continue;
        }

        if ("fls".equalsIgnoreCase(tp)) {
          try {

            StartMicChangeMessage message = new StartMicChangeMessage();
            message.adr = jsonObject.optString("adr");
            message.slt = jsonObject.optInt("slt");
            message.tp = jsonObject.optString("tp");
            message.lk_id = jsonObject.optString("lk_id");
            // Unlike the opt* reads, getJSONObject and getJSONArray throw when "u" or "blk" is
            // missing. The catch below then drops this entry, and no onStartMicChange is sent.
            message.u = PublicMessageParser.parseUser(jsonObject.getJSONObject("u"));
            JSONArray arr = jsonObject.getJSONArray("blk");
            if (null != arr) {
              final int blkSize = arr.length();
              if (blkSize > 0) {
                // For an empty list blk stays null, and that null is what isBlocked later
                // receives.
                message.blk = new int[blkSize];
                for (int j = 0; j < blkSize; j++) {
                  message.blk[j] = arr.getInt(j);
                }
              }
            }

            MultiLivesListener current = listener;
            if (current != null) {
              current.onStartMicChange(message);
            }
          } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
          }
        } else if ("fle".equalsIgnoreCase(tp)) {
          // EndMicChangeMessage and MuteMessage are mapped from the whole entry JSON by JsonUtils;
          // only the "fls" branch is wrapped in a try.
          MultiLivesListener current = listener;
          if (current != null) {
            current.onEndMicChange(
                JsonUtils.fromJson(jsonObject.toString(), EndMicChangeMessage.class));
          }
        } else if ("rtc_rank".equalsIgnoreCase(tp)) {
          // optString yields "" for a missing link_id. MultiLivesPresenter treats an empty link_id
          // whose link_uid equals the creator's id as a creator event.
          MultiInDetail multiInDetail = new MultiInDetail();
          multiInDetail.setLink_uid(jsonObject.optString("link_uid"));
          multiInDetail.setLink_id(jsonObject.optString("link_id"));
          multiInDetail.setAction(jsonObject.optInt("action"));
          multiInDetail.setTotal_gold(jsonObject.optInt("total_gold"));

          MultiLivesListener current = listener;
          if (null != current) {
            current.onMultiInDetail(multiInDetail);
          }
        } else if ("muted_user".equalsIgnoreCase(tp)) {
          MultiLivesListener current = listener;
          if (current != null) {
            current.onMute(JsonUtils.fromJson(jsonObject.toString(), MuteMessage.class));
          }
        }
      }
    }
  }
}
