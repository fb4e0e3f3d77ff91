package com.quavatro.cyvozo.mechanism.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.session.SessionService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The account on this device: the login result (uid and session, a real login or a visitor
 * session), the user's profile, and the listeners told of login, logout and profile changes.
 * Both are kept in the preferences, so a login outlives the process.
 */
public class UserManager implements UserController {

    private static final String KEY_LOGIN_RESULT = "user_login_result";
    private static final String KEY_USER = "user_model";

    private static final UserManager instance = new UserManager();

    private final Gson gson = new Gson();
    private final List<UserListener> listeners = new CopyOnWriteArrayList<>();
    private final List<UserStateListener> stateListeners = new CopyOnWriteArrayList<>();

    private boolean loaded;
    private LoginResultModel loginResult;
    private UserModel user;

    public static UserManager getInstance() {
        return instance;
    }

    public static UserController getController() {
        return instance;
    }

    private synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        SharedPreferences preferences = PreferenceStore.getInstance().getPreferences();
        loginResult = gson.fromJson(preferences.getString(KEY_LOGIN_RESULT, null), LoginResultModel.class);
        user = gson.fromJson(preferences.getString(KEY_USER, null), UserModel.class);
    }

    private void store(String key, Object value) {
        PreferenceStore.getInstance().getPreferences().edit()
                .putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    @Override
    public synchronized LoginResultModel getLoginResult() {
        load();
        return loginResult;
    }

    /**
     * The uid of the session held (a visitor's too), 0 without one.
     */
    @Override
    public int getUid() {
        LoginResultModel result = getLoginResult();
        return result == null ? 0 : result.uid;
    }

    public String getSession() {
        LoginResultModel result = getLoginResult();
        return result == null || result.session == null ? "" : result.session;
    }

    /**
     * True for a real login; a visitor session does not count.
     */
    @Override
    public boolean isLogin() {
        LoginResultModel result = getLoginResult();
        return result != null && !result.isVisitor && result.uid != 0 && !TextUtils.isEmpty(result.session);
    }

    /**
     * A guest: no real login, whether or not a visitor session is held.
     */
    public boolean isVisitor() {
        return !isLogin();
    }

    @Nullable
    public synchronized UserModel getUser() {
        load();
        return user;
    }

    /**
     * Stores a login answer. A real login tells the listeners (and, when it replaces another
     * account, that the account changed); a visitor session only tells the state listeners.
     */
    public void setLoginResult(LoginResultModel result) {
        if (result == null) {
            return;
        }
        LoginResultModel last;
        synchronized (this) {
            load();
            last = loginResult;
            loginResult = result;
            store(KEY_LOGIN_RESULT, result);
        }
        if (result.user != null) {
            setUser(result.user);
        }
        if (result.isVisitor) {
            for (UserStateListener listener : stateListeners) {
                listener.onVisitorChanged();
            }
            return;
        }
        for (UserListener listener : listeners) {
            listener.onLogin();
        }
        if (last != null && !last.isVisitor && last.uid != result.uid) {
            for (UserListener listener : listeners) {
                listener.onAccountChanged();
            }
        }
        for (UserStateListener listener : stateListeners) {
            listener.onLoginStatusChanged();
        }
    }

    /**
     * Stores the user's profile and tells the listeners.
     */
    public void setUser(@Nullable UserModel userModel) {
        UserModel last;
        synchronized (this) {
            load();
            last = user;
            user = userModel;
            store(KEY_USER, userModel);
        }
        for (UserListener listener : listeners) {
            listener.onUserModelChanged(last, userModel);
        }
        for (UserStateListener listener : stateListeners) {
            listener.onUserModelChanged(last, userModel);
            listener.onUserInfoRefreshed();
        }
    }

    /**
     * Drops the session and the profile; listeners hear it only when a real login ends.
     */
    public void logout() {
        boolean wasLogin = isLogin();
        synchronized (this) {
            loginResult = null;
            user = null;
            store(KEY_LOGIN_RESULT, null);
            store(KEY_USER, null);
        }
        if (!wasLogin) {
            return;
        }
        for (UserListener listener : listeners) {
            listener.onLogout();
        }
        for (UserStateListener listener : stateListeners) {
            listener.onLoginStatusChanged();
        }
    }

    /**
     * Called as a login flow starts: reads the stored session now, so the visitor uid that the login
     * hands on is at hand when the sign-in service answers.
     */
    public synchronized void prepareLogin() {
        load();
    }

    /**
     * True when logged in; otherwise asks the guest to log in and answers false.
     */
    public boolean checkLogin(Context context) {
        if (isLogin()) {
            return true;
        }
        SessionService sessionService = ServiceCenter.get(SessionService.class);
        if (sessionService != null) {
            sessionService.openLoginDialog(context, "CHECK_LOGIN");
        }
        return false;
    }

    /**
     * The splash countdown gives a guest's visitor login time to finish; a logged-in user has
     * a session already and goes straight on.
     */
    public boolean shouldSkipSplash() {
        return isLogin();
    }

    /**
     * Follow hints ask to follow the host, which a guest cannot do.
     */
    public boolean isFollowHintHidden() {
        return isVisitor();
    }

    @Override
    public void addListener(UserListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(UserListener listener) {
        listeners.remove(listener);
    }

    public void addUserStateListener(UserStateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeUserStateListener(UserStateListener listener) {
        stateListeners.remove(listener);
    }
}
