package com.quavatro.cyvozo.business.imchat.greeting;

import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.business.imchat.ChatManager;
import com.quavatro.cyvozo.business.imchat.event.ChatEvent2;
import com.quavatro.cyvozo.business.imchat.manager.IMChatContactSyncer;
import com.quavatro.cyvozo.business.imchat.manager.IMChatNetManager;
import com.quavatro.cyvozo.business.imchat.manager.IMChatStatisticsManager;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.ralmevia.chatdata.entity.IChatContact;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The greetings list: the greeting conversations of the last contact sync, kept current while the
 * screen is shown, with read and delete sent to the server before they change the list.
 */
public class GreetListPresenter {

    private final ChatManager.ContactListListener view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public GreetListPresenter(ChatManager.ContactListListener view) {
        this.view = view;
    }

    public void onStart() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        view.setData(IMChatStatisticsManager.getInstance().getGreetContacts());
        refreshGreetList();
    }

    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        subscriptions.clear();
    }

    /** The list follows with the ChatEvent2 the sync posts. */
    public void refreshGreetList() {
        IMChatContactSyncer.getInstance().sync();
    }

    public void onEventMainThread(ChatEvent2 event) {
        if (event != null && event.type == 1) {
            view.setData(IMChatStatisticsManager.getInstance().getGreetContacts());
        }
    }

    public void addSubscription(Subscription subscription) {
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    public void clearUnread(final IChatContact contact, final int position) {
        List<IChatContact> one = new ArrayList<>();
        one.add(contact);
        clearUnread(one, position);
    }

    public void clearAllUnread(List<IChatContact> contacts) {
        List<IChatContact> unread = new ArrayList<>();
        if (contacts != null) {
            for (IChatContact contact : contacts) {
                if (contact.getUnread_count() > 0) {
                    unread.add(contact);
                }
            }
        }
        clearUnread(unread, -1);
    }

    /** Each contact's count goes to 0 once the server cleared it; the rows are redrawn after. */
    private void clearUnread(final List<IChatContact> contacts, final int position) {
        if (contacts.isEmpty()) {
            return;
        }
        List<Observable<HttpResponse2<BaseModel>>> requests = new ArrayList<>();
        for (final IChatContact contact : contacts) {
            requests.add(IMChatNetManager.cleanUnread(contact.getPeer_id(), contact.getContact_type())
                    .doOnNext(new rx.functions.Action1<HttpResponse2<BaseModel>>() {
                        @Override
                        public void call(HttpResponse2<BaseModel> response) {
                            if (response.isSuccess()) {
                                contact.setUnread_count(0);
                                contact.setUnread_gift_count(0);
                            }
                        }
                    }));
        }
        addSubscription(Observable.concat(Observable.from(requests))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<HttpResponse2<BaseModel>>("greet clear unread error") {
                    @Override
                    public void onNext(HttpResponse2<BaseModel> response) {
                        if (!response.isSuccess()) {
                            ToastHelper.show(response.getErrorMessage());
                        }
                    }

                    @Override
                    protected void onFinish() {
                        com.ralmevia.chatdata.ChatManager.getInstance().saveContacts(contacts)
                                .subscribe(new DefaultSubscriber<List<IChatContact>>("greet save contacts error"));
                        view.refreshItem(position);
                        EventBus.getDefault().post(new ChatEvent2(1));
                    }
                }));
    }

    /** The conversation is deleted on the server, then locally with its messages. */
    public void removeContact(final IChatContact contact) {
        addSubscription(IMChatNetManager.deleteSession(contact.getPeer_id())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<HttpResponse2<BaseModel>>("greet delete error") {
                    @Override
                    public void onNext(HttpResponse2<BaseModel> response) {
                        if (!response.isSuccess()) {
                            ToastHelper.show(response.getErrorMessage());
                            return;
                        }
                        com.ralmevia.chatdata.ChatManager.getInstance().deleteMessagesByPeer(contact.getPeer_id());
                        List<IChatContact> left = new ArrayList<>(IMChatStatisticsManager.getInstance().getContacts());
                        left.remove(contact);
                        IMChatStatisticsManager.getInstance().setContacts(left);
                        view.removeContact(contact);
                        EventBus.getDefault().post(new ChatEvent2(1));
                    }
                }));
    }
}
