/*
 * Ties the chat layer to the app and user lifecycle. While a user is logged in, onCreate, onLogin
 * and onUserChanged each open that user's chat database off the main thread and then run a contact
 * sync. A follow message from EventCenter edits a greeting contact and resyncs. A "msg" push on
 * the EventBus resyncs and asks the contact screen to refresh. Logout drops the per-user remind
 * version preference and resets the chat and remind managers.
 */
package com.quavatro.cyvozo.business.imchat;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ralmevia.chatdata.ChatDataManager;
import com.ralmevia.chatdata.ChatDbHolder;
import com.ralmevia.chatdata.ChatManager;
import com.ralmevia.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.base.utils.preference.PreferenceUtils;
import com.quavatro.cyvozo.business.imchat.event.RefreshEvent;
import com.quavatro.cyvozo.business.imchat.manager.IMChatContactSyncer;
import com.quavatro.cyvozo.business.imchat.manager.IMChatRemindManager;
import com.quavatro.cyvozo.business.imchat.manager.IMChatStatisticsManager;
import com.quavatro.cyvozo.business.push.PushModel;
import com.quavatro.cyvozo.mechanism.BaseModule;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.MessageListener;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class IMChatModule extends BaseModule {
    /**
     * Runs for EventCenter message 50102 once onCreate registers it. For a "follow" payload it
     * takes the first greeting contact whose peer id equals arg2, sets its contact type to 0 and
     * saves it. If no contact matches, an empty list is saved and the sync still runs.
     */
    private MessageListener followListener = new MessageListener() {
        @Override
        public void onMessage(int what, int message, int arg2, Object object) {
            // 更新联系人关注状态和会话列表
            if (object.equals("follow")) {
                List<IChatContact> contacts = new ArrayList<>();
                List<IChatContact> greetContacts = IMChatStatisticsManager.getInstance().getGreetContacts();
                for (IChatContact contact : greetContacts) {
                    if (contact.getPeer_id() == arg2) {
                        contact.setContact_type(0);
                        contacts.add(contact);
                        break;
                    }
                }
                ChatManager.getInstance().saveContacts(contacts);
                // The sync comes after the save, so it sees the changed contact type.
                IMChatContactSyncer.getInstance().sync();
            }
        }
    };

    @Override
    public void attachBaseContext(@NonNull Context context) {
        super.attachBaseContext(context);
    }

    @Override
    public void onLogin() {
        super.onLogin();
        // Only a logged-in user has a uid to name the database after, so init is skipped
        // otherwise.
        if (UserManager.getInstance().isLogin()) {
            initChatDb();
        }
    }

    /**
     * When the init stream succeeds, a contact sync runs. A failure is only printed, so no sync
     * happens and nothing retries.
     */
    private void initChatDb() {
        createChatDbObservable(ResourceUtils.getAppContext())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        IMChatContactSyncer.getInstance().sync();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ThrowableExtension.printStackTrace(throwable);
                    }
                });
    }

    private Observable<String> createChatDbObservable(final Context context) {
        // The database is opened on the computation scheduler. Init failures end the stream with
        // an error, so the sync in initChatDb runs only after a successful init.
        return Observable.just("initChatDataDB")
                .observeOn(Schedulers.computation())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        try {
                            // Locking on the module serializes inits that onCreate, onLogin and
                            // onUserChanged may start close together, because each one runs on a
                            // computation thread.
                            synchronized (IMChatModule.this) {
                                // The database name is a fixed prefix followed by the uid, so each
                                // user id gets a separate database. The uid is read when this
                                // action runs, not when the stream was built.
                                ChatDbHolder.init(context, "inke_chat" + UserManager.getInstance().getUid());
                            }
                        } catch (Exception e) {
                            // Action1 cannot throw checked exceptions, so the cause is wrapped to
                            // reach the error callback in initChatDb.
                            throw new RuntimeException(e);
                        }

                    }
                });
    }

    @Override
    public void onCreate(@NonNull Application application) {
        super.onCreate(application);
        // Registering here enables onEventMainThread for push models, and greenrobot's naming
        // convention delivers those on the main thread.
        EventBus.getDefault().register(this);
        EventCenter.getInstance().register(50102, followListener);
        // 注册消息通知监听
        IMChatRemindManager.getInstance().registerListener();
        // Opens the database at module start when a session already exists.
        if (UserManager.getInstance().isLogin()) {
            initChatDb();
        }
        IMChatRemindManager.getInstance().loadConfig();
        // Errors reported by ChatDataManager are printed and also sent to Logger as a full stack
        // trace string. Nothing is rethrown.
        ChatDataManager.setErrorHandler(new ChatDataManager.ErrorHandler() {
            @Override
            public void handle(Throwable throwable) {
                ThrowableExtension.printStackTrace(throwable);
                Logger.d(Log.getStackTraceString(throwable));
            }
        });
    }

    @Override
    public void onUserChanged() {
        super.onUserChanged();
        // A changed user needs the database named after the new uid, so init runs again.
        if (UserManager.getInstance().isLogin()) {
            initChatDb();
        }
    }

    @Override
    public void onLogout() {
        super.onLogout();
        // The key ends with the uid UserManager reports at this moment, so only that user's stored
        // remind version is removed.
        PreferenceUtils.longPreference("imchat_remind_current_version" + UserManager.getInstance().getUid(), 0L)
                .remove();
        ChatManager.getInstance().reset();
        IMChatRemindManager.getInstance().reset();
    }

    public void onEventMainThread(PushModel pushModel) {
        // Any push whose type is "msg" resyncs contacts and posts RefreshEvent type 5. Other push
        // types are ignored here.
        if ("msg".equals(pushModel.type)) {
            // 触发联系人同步
            IMChatContactSyncer.getInstance().sync();
            // 触发联系人界面刷新
            EventBus.getDefault().post(new RefreshEvent(5));
        }
    }
}
