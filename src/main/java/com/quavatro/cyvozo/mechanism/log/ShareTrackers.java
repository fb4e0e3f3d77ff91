/*
 * Builds share-related tracking events and sends each through Trackers.sendTrackData.
 * sendShareAction stamps the current time into a shared static timestamp, and sendShareResult
 * later copies it, so a result carries the value from the most recent action. Before any timestamp
 * is set, a result carries the string "null". getShareRole derives the role name from the live
 * model and the current user.
 */
package com.quavatro.cyvozo.mechanism.log;

import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareAction;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareResult;
import com.quavatro.cyvozo.mechanism.user.UserManager;

/**
 * 关于分享的打点接口
 */

public class ShareTrackers {

    /**
     * This is written by sendShareAction and setTimestamp and read by sendShareResult. Being
     * volatile, the value from the latest write is seen across threads.
     */
    private static volatile String timestamp = null;

    /**
     * ---------------1 分享入口打点 ---------------
     */

    public static void sendShareAction(String liveid, int authorid, String role, String pos, String platform, String method, String type, String authorlocation, String skey) {
        final TrackShareAction trackData = new TrackShareAction();
        trackData.method = method;
        trackData.type = type;
        trackData.stage = skey;
        trackData.obj_id = liveid;
        trackData.obj_uid = String.valueOf(authorid);
        // Role codes "0", "1" and "2" become "liver", "user" and "manager"; any other value,
        // including a name, is kept as given.
        trackData.role = toRoleName(role);
        // Each action overwrites the shared timestamp, so a later result pairs with the latest
        // action, whichever one it was.
        setTimestamp(String.valueOf(System.currentTimeMillis()));
        trackData.timestamp = timestamp;
        trackData.platform = platform;
        Trackers.sendTrackData(trackData);
    }

    private static String toRoleName(String role) {
        if ("0".equalsIgnoreCase(role)) {
            return "liver";
        } else if ("1".equalsIgnoreCase(role)) {
            return "user";
        } else if ("2".equalsIgnoreCase(role)) {
            return "manager";
        }
        return role;
    }

    /**
     * ---------------3 分享结果打点 ---------------
     */

    public static void sendShareResult(String liveid, int authorid, String method, String type, String live_type, String role) {
        final TrackShareResult trackData = new TrackShareResult();
        trackData.obj_uid = String.valueOf(authorid);
        trackData.obj_id = liveid;
        // The fields are mapped by position: live_type goes into errmsg, method into platform, and
        // type into status.
        trackData.errmsg = live_type;
        trackData.platform = method;
        trackData.status = type;
        // String.valueOf on a null String gives "null", so a result sent before any action still
        // has a non-null timestamp.
        trackData.timestamp = String.valueOf(timestamp);
        Trackers.sendTrackData(trackData);
    }

    /**
     * ------------------ 分享点击打点 ---------------
     */

    public static void sendShareClick(String obj_id, String obj_uid, String live_type, String role) {
        final TrackShareClick trackData = new TrackShareClick();
        trackData.obj_id = obj_id;
        trackData.obj_uid = obj_uid;
        trackData.live_type = live_type;
        trackData.role = role;
        Trackers.sendTrackData(trackData);
    }

    public static String getShareRole(LiveModel model, boolean isManager) {
        // The creator check takes priority over isManager. A null model or null creator falls
        // through to "manager" or "user".
        if (model != null && model.creator != null && model.creator.id == UserManager.getInstance().getUid()) {
            return "liver";
        } else if (isManager) {
            return "manager";
        } else {
            return "user";
        }
    }

    public static void setTimestamp(String timestamp) {
        // sendShareAction also writes the timestamp through this method, and whichever write comes
        // last is what sendShareResult reports.
        ShareTrackers.timestamp = timestamp;
    }
}
