/*
 * Process-wide entry point for user resources: rank-level models, verified models and rank-level
 * drawables. It holds one store of each kind and hands lookups to them. refreshAsync warms both
 * stores on an IO executor, and each store loads at most once per client version through that
 * path.
 */
package com.quavatro.cyvozo.mechanism.user.resource;

import android.support.annotation.Nullable;

import com.quavatro.cyvozo.base.utils.concurrent.ThreadUtils;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.mechanism.user.resource.ranklevel.RankLevelDrawables;
import com.quavatro.cyvozo.mechanism.user.resource.ranklevel.RankLevelModel;
import com.quavatro.cyvozo.mechanism.user.resource.ranklevel.RankLevelStore;
import com.quavatro.cyvozo.mechanism.user.resource.verification.VerifiedModel;
import com.quavatro.cyvozo.mechanism.user.resource.verification.VerifiedModelStore;

public final class ResourceManager {

    private static final ResourceManager instance = new ResourceManager();

    private final RankLevelStore rankLevelStore = new RankLevelStore();
    private final VerifiedModelStore verifiedModelStore = new VerifiedModelStore();
    private final RankLevelDrawables rankLevelDrawables = new RankLevelDrawables();

    private ResourceManager() {
        //no instance
    }

    public static ResourceManager getInstance() {
        return instance;
    }

    /**
     * Both stores' ensureLoaded are marked as worker-thread work, so they run off the caller's
     * thread, one after the other.
     */
    public void refreshAsync() {
        RxExecutors.Io.execute(new Runnable() {
            @Override
            public void run() {
                // Runs before either store loads so the worker thread is set up first.
                ThreadUtils.prepareWorkerThread();
                rankLevelStore.ensureLoaded();
                verifiedModelStore.ensureLoaded();
            }
        });
    }

    @Nullable
    public RankLevelModel getRankLevel(int level) {
        return rankLevelStore.getLevel(level);
    }

    @Nullable
    public VerifiedModel getVerifiedModel(int userId) {
        return verifiedModelStore.getModel(userId);
    }

    /**
     * Needs no network or cache; it only maps the level to a bundled drawable.
     */
    public int getRankLevelDrawable(int level) {
        return rankLevelDrawables.getDrawable(level);
    }
}
