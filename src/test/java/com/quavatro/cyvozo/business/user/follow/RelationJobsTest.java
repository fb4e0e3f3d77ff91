package com.quavatro.cyvozo.business.user.follow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvozo.lite.AppTestBase;
import com.quavatro.cyvozo.business.user.account.ui.UserJobsTest;
import com.quavatro.cyvozo.business.user.follow.model.manager.FollowCacheManager;

import org.junit.Test;

/** U4 the fans/follow lists and U6 the followings cache kept in step with the server. */
public class RelationJobsTest extends AppTestBase {

    /** The follow button of a list row (the row's last child). */
    private static TextView followButton(View row) {
        ViewGroup cell = (ViewGroup) row;
        return (TextView) cell.getChildAt(cell.getChildCount() - 1);
    }

    @Test
    public void followFromAnotherUsersFollowList() {
        int me = UserJobsTest.login("13800000006");
        TextView follow = followButton(UserJobsTest.listRow("type_follows", 2001, 1002));
        follow.performClick();
        // a one-way follow: the row reads "Following", as a mutual one does
        assertTrue(idleUntil(() -> backend.follows(me, 1002) && "Following".contentEquals(follow.getText())));
    }

    @Test
    public void loginFillsTheFollowCacheAndUnfollowEmptiesIt() {
        UserJobsTest.login("13800000005");
        // Xia follows nobody yet; follows Mira from Kai's follow list, then unfollows her there
        assertFalse(FollowCacheManager.getInstance().contains(1001));
        TextView follow = followButton(UserJobsTest.listRow("type_follows", 1002, 1001));
        follow.performClick();
        assertTrue(idleUntil(() -> FollowCacheManager.getInstance().contains(1001)));
        follow.performClick();
        assertTrue(idleUntil(() -> !FollowCacheManager.getInstance().contains(1001) && !backend.follows(1005, 1001)));

        // a new login rebuilds the cache from the server's followings
        UserJobsTest.login("13900000001");
        assertTrue(idleUntil(() -> FollowCacheManager.getInstance().contains(1001)
                && FollowCacheManager.getInstance().contains(1002)));
    }
}
