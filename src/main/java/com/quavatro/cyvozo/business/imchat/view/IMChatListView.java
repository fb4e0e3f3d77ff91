/*
 * Shows the stored chat contacts, minus greeting-type ones, in a RecyclerView sorted by
 * ContactSorter, with an IMChatTopFuncView inserted under the title bar. onResume2 first draws
 * what IMChatStatisticsManager already holds, then asks IMChatContactSyncer to sync. While the
 * view is attached, a type-1 ChatEvent2 delivered through EventBus redraws the list. A tap opens
 * the chat room, and a long press opens a dialog whose entries call GreetListPresenter. setData,
 * removeContact and refreshItem let outside code replace, remove or redraw rows.
 */
package com.quavatro.cyvozo.business.imchat.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvozo.lite.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.imchat.ChatManager;
import com.quavatro.cyvozo.business.imchat.adapter.IMChatListAdapter;
import com.quavatro.cyvozo.business.imchat.adapter.IMGreetListAdapter;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContactEntity;
import com.quavatro.cyvozo.business.imchat.event.ChatEvent2;
import com.quavatro.cyvozo.business.imchat.greeting.GreetListPresenter;
import com.quavatro.cyvozo.business.imchat.manager.IMChatContactSyncer;
import com.quavatro.cyvozo.business.imchat.manager.IMChatStatisticsManager;
import com.quavatro.cyvozo.business.imchat.ui.dialogs.IMChatListConfirmDialog;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.GlobalTitleBar;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.ralmevia.chatdata.entity.ContactSorter;
import com.ralmevia.chatdata.entity.IChatContact;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The conversation list (greetings excluded: they sit behind the top row), newest first. It
 * follows the contact sync; a tap opens the chat, a long press offers mark-read and delete.
 */
public class IMChatListView extends CyvoZoBaseView implements IMGreetListAdapter.OnItemActionListener,
        ChatManager.ContactListListener {
    /**
     * Contact type value that marks a greeting contact; showContacts leaves these out of the list.
     */
    private static final int CONTACT_GREET = 1;

    /**
     * Null until onPrepare runs; setData returns early while it is null.
     */
    protected IMChatListAdapter adapter;
    /** The row last opened, -1 before; it is redrawn with the next list. */
    protected int selectedPosition = -1;
    /**
     * Created at the end of onPrepare and destroyed on detach; both long-press actions call it.
     */
    protected GreetListPresenter presenter;
    private View emptyView;
    private IMChatTopFuncView topFuncView;
    private InkePullToRefresh refreshLayout;

    public IMChatListView(Context context) {
        super(context);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // The layout must be set before any findViewById below can find its views.
        setContentView(R.layout.h9);
        GlobalTitleBar titleBar = (GlobalTitleBar) findViewById(R.id.dr);
        titleBar.setTitle(ResourceUtils.getString(R.string.label_message));
        emptyView = findViewById(R.id.a37);
        // The empty view stays hidden until the first setData decides it from the item count; t4
        // is always hidden.
        emptyView.setVisibility(View.GONE);
        findViewById(R.id.t4).setVisibility(View.GONE);
        ViewGroup root = (ViewGroup) titleBar.getParent();
        topFuncView = new IMChatTopFuncView(getContext());
        // Inserted at the title bar's index + 1 in the same parent, so the top row sits directly
        // below the title and above the list.
        root.addView(topFuncView, root.indexOfChild(titleBar) + 1);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.sz);
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(getContext()));
        adapter = new IMChatListAdapter(getContext(), this);
        // The adapter starts with an empty list; real rows arrive through showContacts.
        adapter.setContacts(new ArrayList<IChatContact>());
        recyclerView.setAdapter(adapter);

        refreshLayout = (InkePullToRefresh) findViewById(R.id.sy);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The pull only starts a sync and closes the header at once; it does not wait for
                // the result, which comes back later as a ChatEvent2.
                IMChatContactSyncer.getInstance().sync();
                frame.refreshComplete();
            }
        });
        presenter = new GreetListPresenter(this);
    }

    @Override
    public void onResume2() {
        super.onResume2();
        // Stored contacts are shown first so the list is not blank while the sync runs.
        showContacts();
        IMChatContactSyncer.getInstance().sync();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attach can happen more than once, and EventBus throws when the same subscriber is
        // registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events from reaching a view that is off screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /** The contact sync (or a removal) changed the stored contacts. */
    public void onEventMainThread(ChatEvent2 event) {
        // A null event and any type other than 1 are ignored.
        if (event != null && event.type == 1) {
            showContacts();
        }
    }

    private void showContacts() {
        // The contacts are copied into a new list, so the sort below never reorders the list
        // getContacts returned.
        List<IChatContact> contacts = new ArrayList<>();
        for (IChatContact contact : IMChatStatisticsManager.getInstance().getContacts()) {
            if (contact.getContact_type() != CONTACT_GREET) {
                contacts.add(contact);
            }
        }
        Collections.sort(contacts, new ContactSorter());
        setData(contacts);
        if (topFuncView != null) {
            // The top row recounts greeting unreads at the same moment, so both parts of the
            // screen reflect one read of the store.
            topFuncView.refresh();
        }
    }

    @Override
    public void setData(List<IChatContact> data) {
        if (adapter == null) {
            return;
        }
        // Null is treated as an empty list; with 0 items from the adapter, the empty view shows.
        adapter.setContacts(data == null ? new ArrayList<IChatContact>() : data);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void removeContact(IChatContact contact) {
        // indexOf matches by equals; a contact that is not in the list gives -1, and nothing
        // changes.
        int index = adapter.getContacts().indexOf(contact);
        if (index >= 0) {
            adapter.removeItem(index);
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void refreshItem(int position) {
        // -1 stands for "redraw every row" rather than a single position.
        if (position != -1) {
            adapter.notifyItemChanged(position);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view, IChatContact contact, int position, int type) {
        // A second click on the same view within 500 ms is dropped, as is a row with no contact.
        if (ClickUtils.isFastClick(500L, view) || contact == null) {
            return;
        }
        UserModel user = IMChatContactEntity.getContact_user_bean(contact);
        // When the parsed user has id 0, the id is read from the "uid" key of the contact's raw
        // JSON; optInt leaves it 0 if the key is absent. A parse error is only logged, and the
        // chat still opens. A null user skips this step.
        if (user != null && user.id == 0) {
            try {
                user.id = new JSONObject(contact.getContact_user()).optInt("uid");
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        selectedPosition = position;
        // "mess_list" is passed as the source for the chat screen.
        DMGT.openChatRoomDirect(getContext(), user, 1, false, "", "", "mess_list", false);
    }

    @Override
    public void onItemLongClick(View view, final IChatContact contact, final int position, int type) {
        List<IMChatListConfirmDialog.ListItem> items = new ArrayList<>();
        // The mark-read entry is offered only when unread count > 0, while delete is always
        // offered, so the dialog has one or two entries with mark-read first.
        if (contact.getUnread_count() > 0) {
            IMChatListConfirmDialog.ListItem markAsRead = new IMChatListConfirmDialog.ListItem();
            markAsRead.label = "已读";
            markAsRead.callback = new IMChatListConfirmDialog.ItemCallback() {
                @Override
                public void onItemSelected(Dialog dialog, Object obj) {
                    // The position is passed along so the presenter can point at the row to
                    // redraw.
                    presenter.clearUnread(contact, position);
                    dialog.dismiss();
                }
            };
            items.add(markAsRead);
        }
        IMChatListConfirmDialog.ListItem deleteItem = new IMChatListConfirmDialog.ListItem();
        deleteItem.label = "删除";
        deleteItem.callback = new IMChatListConfirmDialog.ItemCallback() {
            @Override
            public void onItemSelected(Dialog dialog, Object obj) {
                presenter.removeContact(contact);
                dialog.dismiss();
            }
        };
        items.add(deleteItem);
        new IMChatListConfirmDialog(getContext(), items.toArray(new IMChatListConfirmDialog.ListItem[0])).show();
    }
}
