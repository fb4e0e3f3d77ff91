package com.quavatro.cyvozo.business.imchat.manager;

import com.quavatro.cyvozo.base.utils.preference.PreferenceUtils;
import com.quavatro.cyvozo.business.imchat.entity.UserConfigEntity;
import com.quavatro.cyvozo.business.imchat.event.ChatEvent2;
import com.quavatro.cyvozo.business.imchat.event.RefreshEvent;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.ralmevia.chatdata.ChatManager;
import com.ralmevia.chatdata.entity.IChatContact;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The chat reminder: unread messages of conversations that changed after the contact version the
 * user last looked at (kept per user under "imchat_remind_current_version" + uid), unless the
 * user turned greeting reminders off; the open conversation never counts.
 */
public class IMChatRemindManager {

    private static volatile IMChatRemindManager instance;
    private volatile boolean remindGreet = true;

    public static IMChatRemindManager getInstance() {
        if (instance == null) {
            synchronized (IMChatRemindManager.class) {
                if (instance == null) {
                    instance = new IMChatRemindManager();
                }
            }
        }
        return instance;
    }

    private PreferenceUtils.LongPreference version() {
        return PreferenceUtils.longPreference("imchat_remind_current_version" + UserManager.getInstance().getUid(), 0L);
    }

    /** Refreshes the reminder badges when new messages were pushed. */
    public void registerListener() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onEventMainThread(RefreshEvent event) {
        if (event != null && event.type == 5) {
            EventBus.getDefault().post(new ChatEvent2(1));
        }
    }

    /** Reads whether greetings are reminded (remind.greet 1) from the user's chat settings. */
    public void loadConfig() {
        IMChatNetManager.fetchUserConfig().subscribe(new DefaultSubscriber<HttpResponse2<UserConfigEntity>>("remind config error") {
            @Override
            public void onNext(HttpResponse2<UserConfigEntity> response) {
                UserConfigEntity config = response.getData();
                if (response.isSuccess() && config != null && config.remind != null && config.remind.greet != null) {
                    remindGreet = config.remind.greet == 1;
                }
            }
        });
    }

    public int getRemindTotal() {
        long seen = version().get();
        UserModel open = ChatSessionManager.getInstance().getChatUser();
        int total = 0;
        for (IChatContact contact : IMChatStatisticsManager.getInstance().getContacts()) {
            boolean greet = IMChatStatisticsManager.getInstance().getGreetContacts().contains(contact);
            if (contact.getVersion_id() > seen && (remindGreet || !greet)
                    && (open == null || open.id != contact.getPeer_id())) {
                total += contact.getUnread_count();
            }
        }
        return total;
    }

    /** Everything up to the newest conversation counts as seen. */
    public void resetVersion() {
        long newest = version().get();
        for (IChatContact contact : IMChatStatisticsManager.getInstance().getContacts()) {
            newest = Math.max(newest, contact.getVersion_id());
        }
        version().set(newest);
    }

    /** The greetings are read: their unread counts are cleared and stored. */
    public void clearGreetUnread() {
        List<IChatContact> greets = new ArrayList<>(IMChatStatisticsManager.getInstance().getGreetContacts());
        for (IChatContact contact : greets) {
            contact.setUnread_count(0);
            contact.setUnread_gift_count(0);
        }
        ChatManager.getInstance().saveContacts(greets).subscribe(new DefaultSubscriber<List<IChatContact>>("clear greet unread error"));
        EventBus.getDefault().post(new ChatEvent2(1));
    }

    /** After logout: reminders back to their default. */
    public void reset() {
        remindGreet = true;
    }
}
