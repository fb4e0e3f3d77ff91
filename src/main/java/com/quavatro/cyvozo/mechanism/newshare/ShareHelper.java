/*
 * Small static helpers for sharing: a share_time query parameter, a tips lookup with a
 * resource-based fallback, a share-source code for a live model, and display names for share
 * platforms built lazily from string resources.
 */
package com.quavatro.cyvozo.mechanism.newshare;

import android.support.annotation.NonNull;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.GlobalContext;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.newshare.entity.TipsModel;
import com.quavatro.cyvozo.mechanism.newshare.template.TemplateManager;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class ShareHelper {

    /**
     * Whole seconds since the epoch; for example 1700000000123 ms gives "share_time=1700000000".
     */
    public static String shareTimeParam() {
        long shareTime = System.currentTimeMillis() / 1000;
        return "share_time=" + shareTime;
    }

    /**
     * Takes the first tip from TemplateManager's current tips whose type equals shareType. If
     * there is none, or the list is null, it builds a new TipsModel from the two string resource
     * ids. shareType must not be null.
     */
    public static TipsModel findOrCreateTips(String shareType, int tipContent, int tipTitle) {
        TipsModel tipsModel = null;
        ArrayList<TipsModel> tips = TemplateManager.getInstance().getTips();
        if (tips != null) {
            for (int i = 0; i < tips.size(); i++) {
                if (shareType.compareTo(tips.get(i).getType()) == 0) {
                    tipsModel = tips.get(i);
                    break;
                }
            }
        }

        if (tipsModel == null) {
            tipsModel = new TipsModel();
            tipsModel.setContent(GlobalContext.getString(tipContent));
            tipsModel.setType(shareType);
            tipsModel.setTitle(GlobalContext.getString(tipTitle));
        }
        return tipsModel;
    }

    public static String getShareSource(LiveModel model, boolean isVideo) {
        boolean isSelfLive = (model != null && model.creator != null
                && model.creator.id == UserManager.getInstance().getUid());
        // "0" when the current user created the live, whatever isVideo says; otherwise "2" for
        // video and "1" for anything else. A null model or creator counts as not the user's own.
        return isSelfLive ? "0" : (isVideo ? "2" : "1");
    }

    private static final AtomicReference<Map<String, String>> platformNames = new AtomicReference<>(null);

    /**
     * createPlatformNames runs on every call because it is the argument, but only the first map is
     * stored. A platform other than weibo, wechat or wxfriends returns null.
     */
    public static synchronized String getPlatformName(@NonNull String platform) {
        platformNames.compareAndSet(null, createPlatformNames());
        return platformNames.get().get(platform);
    }

    private static Map<String, String> createPlatformNames() {
        Map<String, String> names = new HashMap<>();
        names.put("weibo", GlobalContext.getString(R.string.share_platform_weibo));
        names.put("wechat", GlobalContext.getString(R.string.share_platform_wechat));
        names.put("wxfriends", GlobalContext.getString(R.string.share_platform_wxfriends));
        return names;
    }
}
