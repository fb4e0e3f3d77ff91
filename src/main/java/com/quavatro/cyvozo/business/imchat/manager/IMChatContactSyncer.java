package com.quavatro.cyvozo.business.imchat.manager;

import com.quavatro.cyvozo.business.imchat.entity.IMChatContactAidEntity;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContactEntity;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContactResult;
import com.quavatro.cyvozo.business.imchat.event.ChatEvent2;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.ralmevia.chatdata.ChatManager;
import com.ralmevia.chatdata.entity.IChatContact;
import com.ralmevia.chatdata.model.ContactPage;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Brings the stored conversations up to date with the server: the changes after the newest local
 * contact version are merged into the chat database page by page. Each merged list is kept by
 * IMChatStatisticsManager and announced with ChatEvent2(1).
 */
public class IMChatContactSyncer {

    private static volatile IMChatContactSyncer instance;
    private Subscription running;

    public static IMChatContactSyncer getInstance() {
        if (instance == null) {
            synchronized (IMChatContactSyncer.class) {
                if (instance == null) {
                    instance = new IMChatContactSyncer();
                }
            }
        }
        return instance;
    }

    /** Starts a sync; one still running is dropped for the new one. */
    public synchronized void sync() {
        if (running != null) {
            running.unsubscribe();
        }
        Observable<List<IChatContact>> sync = ChatManager.getInstance().observeContacts(new Func1<ContactPage, Observable<List<IChatContact>>>() {
            @Override
            public Observable<List<IChatContact>> call(ContactPage page) {
                return IMChatNetManager.fetchContacts(page.versionId).map(new Func1<HttpResponse2<IMChatContactResult>, List<IChatContact>>() {
                    @Override
                    public List<IChatContact> call(HttpResponse2<IMChatContactResult> response) {
                        List<IChatContact> contacts = new ArrayList<>();
                        IMChatContactResult result = response.getData();
                        if (response.isSuccess() && result != null && result.contacts != null) {
                            for (IMChatContactAidEntity aid : result.contacts) {
                                IMChatContactEntity contact = new IMChatContactEntity();
                                contact.setValue(aid);
                                contacts.add(contact);
                            }
                        }
                        return contacts;
                    }
                });
            }
        }, new Action1<List<IChatContact>>() {
            @Override
            public void call(List<IChatContact> contacts) {
                IMChatStatisticsManager.getInstance().setContacts(contacts);
                EventBus.getDefault().post(new ChatEvent2(1));
            }
        });
        running = sync.subscribe(new DefaultSubscriber<List<IChatContact>>("contact sync error"));
    }
}
