/*
 * Feeds UserManager a sequence of login results and logouts and records which listener callbacks
 * fire. The expected list requires a visitor result (uid 7) to be stored but fire nothing, the
 * first real login (uid 8) to fire onLogin, a real login with another uid (9) to fire onLogin then
 * onAccountChanged, and only the first of two logouts to fire onLogout.
 */
package com.quavatro.cyvozo.mechanism.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.entity.account.LoginResultModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    private static LoginResultModel result(int uid, boolean visitor) {
        LoginResultModel model = new LoginResultModel();
        model.uid = uid;
        model.session = "s" + uid;
        model.isVisitor = visitor;
        return model;
    }

    @Test
    public void onlyRealLoginsAndTheirLogoutReachTheListeners() {
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
        final List<String> heard = new ArrayList<>();
        UserManager users = UserManager.getInstance();
        // Clears any user an earlier case left in the singleton, so the listener starts from a
        // logged-out state.
        users.logout();
        users.addListener(new UserListener() {
            @Override
            public void onLogin() {
                heard.add("login");
            }

            @Override
            public void onLogout() {
                heard.add("logout");
            }

            @Override
            public void onAccountChanged() {
                heard.add("changed");
            }
        });

        users.setLoginResult(result(7, true));
        assertTrue(users.isVisitor());
        assertEquals(7, users.getUid());
        users.setLoginResult(result(8, false));
        assertTrue(users.isLogin());
        users.setLoginResult(result(9, false));
        users.logout();
        // The second logout, with no one logged in, must add nothing, so the list ends with a
        // single logout and the uid reads 0.
        users.logout();

        assertEquals("[login, login, changed, logout]", heard.toString());
        assertFalse(users.isLogin());
        assertEquals(0, users.getUid());
    }
}
