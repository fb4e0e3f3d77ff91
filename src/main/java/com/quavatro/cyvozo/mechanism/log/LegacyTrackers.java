/*
 * Builds follow-user tracking events from older call signatures and passes each one to
 * Trackers.sendTrackData. The shorter overloads delegate to the longer ones, supplying a null
 * token or an empty live type. sendFollowActionNew copies its arguments into the event unchanged.
 * sendFollowAction instead rewrites obj_type, and sometimes pos, from the source string, the
 * obj_type code, the position and the live type.
 */
package com.quavatro.cyvozo.mechanism.log;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFollowUserAction;

/**
 * 兼容早期埋点代码的封装类
 */
@Deprecated
public final class LegacyTrackers implements ProguardKeep {

    private LegacyTrackers() {
    }

    /**
     * 关注行为追踪
     *
     * @param followUid 被关注的用户 id
     * @param action    事件
     * @param cmid      直播间 id
     * @param role      当前身份
     * @param pos       点击位置
     */
    public static void sendFollowActionNew(int followUid, String action, String cmid, String obj_type, String role, String pos) {
        // A null token leaves the event's token field at its default value, because the longer
        // overload skips the assignment for null.
        LegacyTrackers.sendFollowActionNew(followUid, action, cmid, obj_type, role, pos, null);
    }

    public static void sendFollowActionNew(int followUid, String action, String cmid, String obj_type, String role, String pos, String token) {
        TrackFollowUserAction trackData = new TrackFollowUserAction();
        trackData.action = action;
        trackData.follow_uid = String.valueOf(followUid);
        trackData.obj_type = obj_type;
        trackData.obj_id = cmid;
        trackData.role = role;
        trackData.pos = pos;
        // Only a non-null token overwrites the field.
        if (token != null) {
            trackData.token = token;
        }
        Trackers.sendTrackData(trackData);
    }


    public static void sendFollowAction(int followUid, String from, String skey, String cmid, String obj_type, String role, String pos, String livetype) {
        final TrackFollowUserAction trackData = new TrackFollowUserAction();
        trackData.action = skey;
        trackData.follow_uid = String.valueOf(followUid);
        trackData.obj_id = cmid;
        trackData.role = role;
        trackData.obj_type = obj_type;
        trackData.pos = pos;
        // The first matching branch wins, checked in order: source string, then obj_type codes,
        // then pos, then live type, then the "otheruc" source. For example, from "srh_wh" with
        // obj_type "1" gives obj_type "srh" and pos "wh", and livetype is never read. If no branch
        // matches, obj_type and pos keep the values copied above.
        if ("srh_wh".equalsIgnoreCase(from)) {
            trackData.pos = "wh";
            trackData.obj_type = "srh";
        } else if ("srh_rec".equalsIgnoreCase(from)) {
            trackData.pos = "list";
            trackData.obj_type = "srh";
        } else if ("mess".equalsIgnoreCase(from) || "mess_list".equalsIgnoreCase(from)) {
            trackData.obj_type = "mess";
        } else if ("1".equalsIgnoreCase(obj_type)) {
            // An empty live type, as passed by the seven-argument overload, maps to "live".
            if (StringUtils.isEmpty(livetype)) {
                trackData.obj_type = "live";
            } else if (livetype.equals("friendlive")) {
                trackData.obj_type = "mlive";
            } else if (livetype.equals("normal_live")) {
                trackData.obj_type = "live";
            } else {
                // A live type that is not recognized passes through unchanged as obj_type.
                trackData.obj_type = livetype;
            }
        } else if ("2".equalsIgnoreCase(obj_type)) {
            trackData.obj_type = "record";
        } else if ("feed".equalsIgnoreCase(obj_type)) {
            trackData.obj_type = "feed";
        } else if ("4".equalsIgnoreCase(pos)) {
            trackData.obj_type = "game_guide";
        } else if ("friendlive".equals(livetype)) {
            trackData.obj_type = "mlive";
        } else if ("otheruc".equalsIgnoreCase(from)) {
            trackData.obj_type = "otheruc";
        }
        Trackers.sendTrackData(trackData);
    }

    public static void sendFollowAction(int followUid, String from, String skey, String cmid, String obj_type, String role, String pos) {
        // An empty live type means an obj_type of "1" becomes "live".
        sendFollowAction(followUid, from, skey, cmid, obj_type, role, pos, "");
    }
}
