/*
 * Exercises FollowSyncManager add and remove on the local database and reads the outcome through
 * FollowCacheManager.contains, with no backend or screens involved. The database singletons are
 * reset and the table cleared first, so earlier tests leave no rows behind. Adding user 42 twice
 * succeeds both times, while removing it succeeds only once.
 */
package com.quavatro.cyvozo.business.user.follow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.user.follow.model.manager.FollowCacheManager;
import com.quavatro.cyvozo.business.user.follow.model.manager.FollowSyncManager;
import com.quavatro.cyvozo.common.db.DbHelper;
import com.quavatro.cyvozo.common.db.DbManager;
import com.quavatro.cyvozo.common.plugin.model.UserFollowingOrFanModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The followings table that follow/unfollow keep in step (job U6). */
@RunWith(RobolectricTestRunner.class)
public class FollowCacheTest {

    /**
     * Builds an entry holding only a UserModel with the given id and a name made from it.
     */
    private static UserFollowingOrFanModel following(int id) {
        UserFollowingOrFanModel m = new UserFollowingOrFanModel();
        m.user = new UserModel(id, "n" + id, "");
        return m;
    }

    @Test
    public void followStoresOneRowPerUserAndUnfollowRemovesIt() {
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
        // Both database singletons are reset before use, so neither is carried over from an
        // earlier test's application.
        DbHelper.instance = null;
        DbManager.getInstance().releaseInstance();
        FollowSyncManager follows = FollowSyncManager.getInstance();
        follows.clear();

        assertTrue(follows.add(following(42)));
        assertTrue(follows.add(following(42)));
        assertTrue(FollowCacheManager.getInstance().contains(42));
        assertFalse(FollowCacheManager.getInstance().contains(43));

        assertTrue(follows.remove(42));
        assertFalse(FollowCacheManager.getInstance().contains(42));
        // A second remove of 42 returns false because no row is left for that user.
        assertFalse(follows.remove(42));
    }
}
