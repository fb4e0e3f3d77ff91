/*
 * Shows the greeting contact list in a pull-to-refresh RecyclerView and passes user actions to a
 * GreetListPresenter. onPrepare inflates the layout and wires the title-bar settings icon, the
 * refresh handler, the presenter and an empty adapter, then clears the greeting unread badge.
 * onResume2 starts the presenter, and detaching from the window destroys it. Contact lists arrive
 * through setData, are sorted so contacts with unread gifts come first, and reach the adapter
 * through a DiffUtil diff against the previous list. Taps open a chat, long presses open a
 * read/delete menu, and the settings popup dims the window while it is shown.
 */
package com.quavatro.cyvozo.business.imchat.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ralmevia.chatdata.entity.IChatContact;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.imchat.ChatManager;
import com.quavatro.cyvozo.business.imchat.adapter.IMGreetListAdapter;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContactEntity;
import com.quavatro.cyvozo.business.imchat.greeting.GreetListPresenter;
import com.quavatro.cyvozo.business.imchat.manager.IMChatRemindManager;
import com.quavatro.cyvozo.business.imchat.manager.IMChatStatisticsManager;
import com.quavatro.cyvozo.business.imchat.ui.RefreshPtrHandler;
import com.quavatro.cyvozo.business.imchat.ui.dialogs.IMChatListConfirmDialog;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.GlobalTitleBar;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessAction;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessDelete;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessRead;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class IMGreetListView extends CyvoZoBaseView implements IMGreetListAdapter.OnItemActionListener, ChatManager.ContactListListener {
    private InkePullToRefresh refreshLayout;
    private RecyclerView recyclerView;
    private View emptyView;
    public static final String TAG = IMGreetListView.class.getName();
    protected IMGreetListAdapter adapter;
    private GlobalTitleBar titleBar;
    private ImageView titleBarIcon;
    protected boolean refreshEnabled = true;
    /**
     * Row of the last tapped contact, or -1 if none. The next non-empty setData notifies that row
     * as changed before diffing, so it is rebound after returning from the chat.
     */
    private int pendingPosition = -1;
    TextView emptyText;
    protected boolean dataLoaded;
    protected GreetListPresenter presenter;
    protected int getLayoutId() {
        return R.layout.h9;
    }
    private View networkErrorView;
    /**
     * Gives RefreshPtrHandler a fixed offset of 44 dp, converted to pixels on each call through
     * DensityUtils.dp2px.
     */
    private RefreshPtrHandler.OffsetProvider itemHeightProvider = new RefreshPtrHandler.OffsetProvider() {
        @Override
        public int getOffset() {
            return DensityUtils.dp2px(ResourceUtils.getApplicationContext(), 44.0F);
        }
    };

    public IMGreetListView(Context context) {
        super(context);
    }

    @Override
    public void onPrepare() {
        // The layout must be set first, because every findViewById below looks up views inside it.
        setContentView(this.getLayoutId());
        titleBar = (GlobalTitleBar) this.findViewById(R.id.dr);
        titleBar.setTitle(ResourceUtils.getString(R.string.ar));
        titleBar.setRbtnBg(R.drawable.ix);
        emptyView = this.findViewById(R.id.a37);
        emptyView.setVisibility(View.GONE);
        emptyText = (TextView) this.findViewById(R.id.a36);

        // set header view
        titleBarIcon = new ImageView(getContext());
        titleBarIcon.setImageResource(R.drawable.la);
        titleBarIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Tapping the icon goes through SettingClickListener, which shows the notification
        // settings popup and dims the window.
        titleBarIcon.setOnClickListener(new SettingClickListener(this));
        // 添加到 title bar
        titleBar.setSubView(titleBarIcon);
        titleBar.setStyle(2);

        networkErrorView = this.findViewById(R.id.t4);
        //initialize the recyclerView
        recyclerView = (RecyclerView) findViewById(R.id.sz);
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // The cast assumes the RecyclerView keeps its default item animator. Turning off change
        // animations stops rows from cross-fading on each notifyItemChanged.
        SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) itemAnimator;
        simpleItemAnimator.setSupportsChangeAnimations(false);
        RecyclerView.LayoutManager mLayoutManager = new SafeLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        refreshLayout = (InkePullToRefresh) findViewById(R.id.sy);
        // The spinner closes on a fixed 500 ms main-thread timer, not when the presenter's refresh
        // finishes. The scheduled task is registered with the presenter through addSubscription.
        refreshLayout.setPtrHandler(new RefreshPtrHandler(refreshLayout, itemHeightProvider) {
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                // presenter is read only when a pull happens. It is assigned further down in
                // onPrepare, which is fine because a pull cannot start before onPrepare returns on
                // the main thread.
                presenter.refreshGreetList();
                Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                Subscription subscription = worker.schedule(new Action0() {
                    @Override
                    public void call() {
                        refreshLayout.refreshComplete();
                    }
                }, 500L, TimeUnit.MILLISECONDS);
                presenter.addSubscription(subscription);
            }
        });

        presenter = new GreetListPresenter(this);

        setupAdapter();
        // Opening the list clears the stored greeting unread count through IMChatRemindManager.
        IMChatRemindManager.getInstance().clearGreetUnread();
    }

    @Override
    public void onResume2() {
        super.onResume2();
        // Re-checks the network state on each resume before the presenter starts.
        hideProgress();
        presenter.onStart();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.onDestroy();
    }

    /**
     * With no network, the error view replaces the empty-list text, but only if the error view is
     * hidden at that moment. With a working network, the error view is hidden and the text is
     * shown. Any other network mode leaves both views unchanged.
     */
    private void hideProgress() {
        if(Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK){
            if(networkErrorView.getVisibility() == View.GONE){
                networkErrorView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            }
        }else if(Network.getNetworkMode() == Network.NetworkMode.NET_WORK_OK){
            networkErrorView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        pageShown = false;
    }

    //click this mark all message as reading.
    final void markAllRead() {
        //mark all contacts as reading.
        boolean allContactsNull = false;
        // allContactsNull ends true when the greeting list is empty or every contact has zero
        // unread; the loop stops at the first unread contact. For unread counts 0, 3, 0 it is set
        // true, then false at the 3, where the loop breaks, so clearing goes ahead.
        List<IChatContact> greetContacts = IMChatStatisticsManager.getInstance().getGreetContacts();
        if ( !CollectionUtils.isEmpty(greetContacts)) {
            allContactsNull = false;
            for (IChatContact contact : greetContacts) {
                if (contact.getUnread_count() != 0) {
                    allContactsNull = false;
                    break;
                } else {
                    allContactsNull = true;
                }
            }
        } else {
            allContactsNull = true;
        }

        // When nothing is unread, only a toast is shown. Otherwise the remind version is reset
        // before the network check, so it is reset even when the no-network toast ends the call.
        if (allContactsNull) {
            ToastHelper.show(ResourceUtils.getString(R.string.ot));
        } else {
            IMChatRemindManager.getInstance().resetVersion();
            if (!Network.isNetworkAvailable(getContext())) {
                ToastHelper.show(getResources().getString(R.string.i0));
                return;
            }
            // Fetches the greeting contacts again instead of reusing greetContacts, and asks the
            // presenter to clear their unread counts.
            presenter.clearAllUnread(IMChatStatisticsManager.getInstance().getGreetContacts());
        }
    }


    private void setupAdapter() {
        // Runs once; later calls keep the existing adapter. Starting with an empty list gives the
        // first setData an old list to diff against.
        if (adapter == null) {
            adapter = new IMGreetListAdapter(getContext(), this);
            adapter.setContacts(new ArrayList<IChatContact>());
            recyclerView.setAdapter(adapter);
        }
    }

    final void showOverlay() {
        // ViewGroup overlays exist from API 18, so on older devices the popup shows without
        // dimming. getContext() must be an Activity or the cast fails.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            addDimOverlay((Activity) getContext());
        }
    }

    final void hideOverlay() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            removeDimOverlay((Activity) getContext());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void addDimOverlay(Activity activity) {
        ViewGroup rootActivityLayout = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        ViewGroupOverlay overlay = rootActivityLayout.getOverlay();
        // The drawable is sized to the root view at the moment it is added and does not follow
        // later size changes. Alpha is 255 * 0.3 = 76.5, truncated to 76.
        Drawable dimDrawable = new ColorDrawable(Color.BLACK);
        dimDrawable.setBounds(0, 0, rootActivityLayout.getWidth(), rootActivityLayout.getHeight());
        dimDrawable.setAlpha((int) (255 * 0.3f));
        // Add the dim layer
        overlay.add(dimDrawable);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void removeDimOverlay(Activity activity) {
        ViewGroup rootActivityLayout = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        ViewGroupOverlay overlay = rootActivityLayout.getOverlay();
        // clear removes every drawable in the root overlay, not only the dim layer that
        // addDimOverlay added.
        overlay.clear();
    }

    @Override
    public void setData(List<IChatContact> data) {
        dataLoaded = false;
        // A null or empty list empties the adapter and shows the empty view. Only this branch
        // checks the adapter for null; the other branch relies on setupAdapter having run.
        if (CollectionUtils.isEmpty(data)) {
            if ( adapter != null) {
                adapter.clearContacts();
                adapter.notifyDataSetChanged();
            }
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            // Sorts the caller's list in place. Collections.sort is stable, so contacts with
            // unread gifts move to the front and each group keeps its incoming order: gift counts
            // 0, 2, 0, 5 come out as 2, 5, 0, 0, with the two zero-gift contacts in their original
            // relative order.
            Collections.sort(data, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByGift((IChatContact) o1, (IChatContact) o2);
                }

                public int compareByGift(IChatContact c1, IChatContact c2) {
                    // Returns 1 when only c2 has unread gifts, which places c1 after it; -1 when
                    // only c1 has them; and 0 when both or neither do.
                    return ((c2.getUnread_gift_count() > 0) ? 1 : 0) - ((c1.getUnread_gift_count() > 0) ? 1 : 0);
                }
            });
            // The current list is captured before setContacts so that the diff compares what was
            // shown against the sorted new list.
            List<IChatContact> oldData = adapter.getContacts();
            if (pendingPosition >= 0) {
                adapter.notifyItemChanged(pendingPosition);
            }
            adapter.setContacts(data);
            // detectMoves is true, so a contact that moved, for example to the front after
            // receiving a gift, is reported as a move rather than a removal plus an insertion.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ContactDiffCallBack(oldData, data), true);
            result.dispatchUpdatesTo(adapter);
        }
    }

    /**
     * Holds the previous and new lists for one DiffUtil pass. Both are kept by reference, so
     * neither may change while calculateDiff runs.
     */
    private static class ContactDiffCallBack extends DiffUtil.Callback {
        private List<IChatContact> newList;
        private List<IChatContact> oldList;

        public ContactDiffCallBack(List<IChatContact> oldList, List<IChatContact> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Two entries count as the same item when they hold the same contact user. Row changes
            // are then decided by areContentsTheSame.
            return nullToEmpty(oldList.get(oldItemPosition).getContact_user())
                    .equals(nullToEmpty(newList.get(newItemPosition).getContact_user()));
        }

        /**
         * Rows count as unchanged when update time, last message, unread count and unread gift
         * count all match. A change in any other field does not rebind the row.
         */
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            IChatContact oldItem = oldList.get(oldItemPosition);
            IChatContact item = newList.get(newItemPosition);
            if (oldItem.getUpdate_time() != item.getUpdate_time()) {
                return false;
            }
            if (!nullToEmpty(oldItem.getLast_msg()).equals(nullToEmpty(item.getLast_msg()))) {
                return false;
            }
            if (oldItem.getUnread_count() != item.getUnread_count()) {
                return false;
            }
            if (oldItem.getUnread_gift_count() != item.getUnread_gift_count()) {
                return false;
            }
            return true;
        }

        /**
         * Null and empty strings both become "", so a missing value and an empty one compare
         * equal.
         */
        private String nullToEmpty(String str) {
            return StringUtils.isEmpty(str) ? "" : str;
        }
    }

    @Override
    public void removeContact(IChatContact contact) {
        // The contact is located with indexOf, which relies on IChatContact equals. A contact that
        // is not in the list changes nothing.
        if (adapter != null) {
            List<IChatContact> imChatContacts = adapter.getContacts();
            if (imChatContacts != null) {
                int index = imChatContacts.indexOf(contact);
                if (index >= 0) {
                    adapter.removeItem(index);
                    // Shows the empty view once the last row has been removed.
                    emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    @Override
    public void refreshItem(int position) {
        // -1 means the whole list and triggers a full rebind.
        if (position != -1) {
            adapter.notifyItemChanged(position);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view, IChatContact contact, int position, int type) {
        // Repeated taps are filtered through ClickUtils.isFastClick with a 500 ms window.
        if (ClickUtils.isFastClick(500L, view)) {
            return;
        }
        if (contact == null) {
            return;
        }
        UserModel contact_user_bean = IMChatContactEntity.getContact_user_bean(contact);
        // When the parsed user has id 0, the id is read from the "uid" key of the contact_user
        // JSON. optInt gives 0 if the key is absent, and malformed JSON is logged and leaves id at
        // 0. The chat opens either way.
        if (contact_user_bean != null && contact_user_bean.id == 0) {
            try {
                contact_user_bean.id = new JSONObject(contact.getContact_user()).optInt("uid");
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        pendingPosition = position;
        // Opening a contact that has unread messages resets the remind version, just as marking it
        // read does.
        if (contact.getUnread_count() != 0) {
            IMChatRemindManager.getInstance().resetVersion();
        }
        DMGT.openChatRoomDirect(getContext(), contact_user_bean, 1, false, "", "", "otheruc", false);
    }

    @Override
    public void onItemLongClick(View view, final IChatContact contact, final int position, int type) {
        Trackers.sendTrackData(new TrackMessAction());
        showContactMenu(contact, position);
    }

    private void showContactMenu(final IChatContact contact, final int position) {
        // Contacts with unread messages get a read item and a delete item; others get only delete.
        // The read item resets the remind version and asks the presenter to clear unread for this
        // contact and position.
        if (contact.getUnread_count() > 0) {
            IMChatListConfirmDialog.ListItem markAsRead = new IMChatListConfirmDialog.ListItem();
            markAsRead.label = "已读";
            markAsRead.callback = new IMChatListConfirmDialog.ItemCallback() {
                @Override
                public void onItemSelected(Dialog dialog, Object obj) {
                    Trackers.sendTrackData(new TrackMessRead());
                    IMChatRemindManager.getInstance().resetVersion();
                    presenter.clearUnread(contact, position);
                    dialog.dismiss();
                }
            };
            IMChatListConfirmDialog.ListItem deleteItem = new IMChatListConfirmDialog.ListItem();
            deleteItem.label = "删除";
            deleteItem.callback = new IMChatListConfirmDialog.ItemCallback() {
                @Override
                public void onItemSelected(Dialog dialog, Object obj) {
                    Trackers.sendTrackData(new TrackMessDelete());
                    presenter.removeContact(contact);
                    dialog.dismiss();
                }
            };
            new IMChatListConfirmDialog(getContext(), markAsRead, deleteItem).show();
        } else {
            IMChatListConfirmDialog.ListItem deleteItem = new IMChatListConfirmDialog.ListItem();
            deleteItem.label = "删除";
            deleteItem.callback = new IMChatListConfirmDialog.ItemCallback() {
                @Override
                public void onItemSelected(Dialog dialog, Object obj) {
                    Trackers.sendTrackData(new TrackMessDelete());
                    presenter.removeContact(contact);
                    dialog.dismiss();
                }
            };
            new IMChatListConfirmDialog(getContext(), deleteItem).show();
        }
    }
}
