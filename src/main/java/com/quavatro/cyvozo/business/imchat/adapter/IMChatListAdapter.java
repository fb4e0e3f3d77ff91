/*
 * Builds the rows of a conversation list on top of IMGreetListAdapter, and gives one peer, the
 * creator set through setCreatorId, his own row kind while his contact has no last message.
 * getItemViewType picks the row kind, onCreateHolder inflates the same layout for both kinds, and
 * each holder's bindData installs new click listeners that hold the contact and position of that
 * bind. On a tap, each listener's onClick packs itself, the clicked view and a join point into a
 * closure and passes it to RoomVisitorAspect.aroundClick. The static handleClick of each listener
 * holds the click work and takes the same target, view and join point that the closure state
 * carries.
 */
package com.quavatro.cyvozo.business.imchat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContactEntity;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader3;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.ralmevia.chatdata.entity.IChatContact;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The conversation list: the rows of the greetings list, plus, inside a live room, a row for the
 * room's creator while there is no conversation with him yet.
 */
public class IMChatListAdapter extends IMGreetListAdapter {
    /**
     * Row kinds returned by getItemViewType and tested in onCreateHolder; any value other than
     * TYPE_ROOM_CREATOR produces a common row.
     */
    private static final int TYPE_COMMON = 0;
    private static final int TYPE_ROOM_CREATOR = 1;

    /**
     * Stays 0 until setCreatorId is called, and while it is 0 no row is a creator row.
     */
    private int creatorId;

    public IMChatListAdapter(Context context, IMGreetListAdapter.OnItemActionListener onItemActionListener) {
        super(context, onItemActionListener);
    }

    /** The room creator's id; his row shows as a creator row until a conversation exists. */
    public void setCreatorId(int creatorId) {
        // Nothing here notifies the adapter, so rows already bound keep their kind until they are
        // bound again.
        this.creatorId = creatorId;
    }

    @Override
    public int getItemViewType(int position) {
        // Indexes the inherited contact list with no check, so the position must lie inside it.
        IChatContact contact = getContacts().get(position);
        // Example: with creatorId 77, a contact with peer id 77 and no last message gives
        // TYPE_ROOM_CREATOR. The same contact gives TYPE_COMMON once it has a last message. With
        // creatorId 0, every row is common.
        if (creatorId != 0 && contact.getPeer_id() == creatorId && contact.getLast_msg() == null) {
            return TYPE_ROOM_CREATOR;
        }
        return TYPE_COMMON;
    }

    @Override
    public BaseRecycleViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Both kinds use layout ao; RoomCreatorHolder hides the parts it does not fill.
        View view = inflater.inflate(R.layout.ao, parent, false);
        return viewType == TYPE_ROOM_CREATOR ? new RoomCreatorHolder(view) : new CommonHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        List<IChatContact> contacts = getContacts();
        // A null list, a position past its end or a null contact leaves the holder unbound, so it
        // keeps what it showed before.
        if (contacts != null && position < contacts.size() && contacts.get(position) != null) {
            ((BaseRecycleViewHolder) holder).bindData(contacts.get(position), position);
        }
    }

    /** A conversation row; a tap goes to the listener through the visitor check. */
    public class CommonHolder extends IMGreetListAdapter.CommonHolder {
        CommonHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(IChatContact contact, int position) {
            super.bindData(contact, position);
            // A new listener is set on each bind, so a recycled row reports the contact and
            // position it shows now.
            itemView.setOnClickListener(new ChatContactClickListener(this, contact, position));
        }
    }

    /** The room creator without a conversation: a tap opens the chat, a tap on the avatar his page. */
    public class RoomCreatorHolder extends BaseRecycleViewHolder<IChatContact> {
        private final SimpleDraweeView avatar;
        private final TextView nameView;

        RoomCreatorHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) findView(R.id.es);
            nameView = (TextView) findView(R.id.ev);
            // These views of the shared layout stay hidden in a creator row; an id that finds no
            // view comes back null and is skipped.
            int[] hidden = {R.id.f0, R.id.f2, R.id.f3, R.id.fu, R.id.fv, R.id.fw, R.id.ez, R.id.ey};
            for (int id : hidden) {
                View view = findView(id);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void bindData(IChatContact contact, int position) {
            // With no user, the avatar and name keep whatever they showed before, but both click
            // listeners are still set.
            UserModel user = IMChatContactEntity.getContact_user_bean(contact);
            if (user != null) {
                ImageLoader3.loadImage(user.portrait, avatar, R.drawable.l2, 40, 40);
                // The peer id is passed as the fallback for an empty nick.
                nameView.setText(ViewHelper.getTextOrDefault(user.nick, contact.getPeer_id()));
            }
            itemView.setOnClickListener(new CreatorClickListener(this, contact, position));
            // The avatar has its own listener, so Android gives a tap on it to the avatar and not
            // to the row.
            avatar.setOnClickListener(new CreatorAvatarClickListener(this, contact));
        }

        /**
         * Gives the static listeners the enclosing adapter, whose listener field they read.
         */
        IMChatListAdapter adapter() {
            return IMChatListAdapter.this;
        }
    }

    /**
     * A tap on a conversation row: opens it through the listener.
     */
    static class ChatContactClickListener implements View.OnClickListener {
        /**
         * Static description of this class's onClick(View v), built once in the static block and
         * reused for every join point.
         */
        private static JoinPoint.StaticPart ajc$tjp_0;
        /**
         * The holder, contact and position are fixed when the row is bound, and a click reports
         * them even if the list has changed since.
         */
        final IMChatListAdapter.CommonHolder holder;
        final IChatContact contact;
        final int position;

        static {
            Factory factory = new Factory("IMChatListAdapter.java", ChatContactClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick",
                            "com.quavatro.cyvozo.business.imchat.adapter.IMChatListAdapter$ChatContactClickListener", "android.view.View",
                            "v", "", "void"), 0);
        }

        ChatContactClickListener(IMChatListAdapter.CommonHolder holder, IChatContact contact, int position) {
            this.holder = holder;
            this.contact = contact;
            this.position = position;
        }

        /**
         * The click work: it asks the adapter's listener to open the contact, passing the row
         * view, the contact, the position and 1. With no listener the tap does nothing, and view
         * and joinPoint are not used.
         */
        static final void handleClick(ChatContactClickListener target, View view, JoinPoint joinPoint) {
            IMGreetListAdapter.OnItemActionListener listener = target.holder.adapter().listener;
            if (listener != null) {
                listener.onItemClick(target.holder.itemView, target.contact, target.position, 1);
            }
        }

        @Override
        public void onClick(View view) {
            // The state order (target, view, join point) must match the order in which the closure
            // unpacks it.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            Object[] args = {this, view, joinPoint};
            // The aspect gets the closure and not the body, so aroundClick decides whether the
            // click work runs.
            RoomVisitorAspect.aspectOf().aroundClick(new IMChatCommonHolderClickClosure(args).linkClosureAndJoinPoint(69648));
        }
    }

    /**
     * A tap on the room creator's row: opens the chat with him through the listener.
     */
    static class CreatorClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart ajc$tjp_0;
        final IMChatListAdapter.RoomCreatorHolder holder;
        final IChatContact contact;
        final int position;

        static {
            Factory factory = new Factory("IMChatListAdapter.java", CreatorClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick",
                            "com.quavatro.cyvozo.business.imchat.adapter.IMChatListAdapter$CreatorClickListener", "android.view.View",
                            "v", "", "void"), 0);
        }

        CreatorClickListener(IMChatListAdapter.RoomCreatorHolder holder, IChatContact contact, int position) {
            this.holder = holder;
            this.contact = contact;
            this.position = position;
        }

        /**
         * Makes the same listener call as a common row, so the listener cannot tell a creator row
         * from a conversation row.
         */
        static final void handleClick(CreatorClickListener target, View view, JoinPoint joinPoint) {
            IMGreetListAdapter.OnItemActionListener listener = target.holder.adapter().listener;
            if (listener != null) {
                listener.onItemClick(target.holder.itemView, target.contact, target.position, 1);
            }
        }

        @Override
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            Object[] args = {this, view, joinPoint};
            RoomVisitorAspect.aspectOf().aroundClick(new IMChatRoomCreatorClickClosure(args).linkClosureAndJoinPoint(69648));
        }
    }

    /**
     * A tap on the room creator's avatar: opens his home page.
     */
    static class CreatorAvatarClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart ajc$tjp_0;
        /**
         * No position is kept, since opening a home page needs only the peer id.
         */
        final IMChatListAdapter.RoomCreatorHolder holder;
        final IChatContact contact;

        static {
            Factory factory = new Factory("IMChatListAdapter.java", CreatorAvatarClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick",
                            "com.quavatro.cyvozo.business.imchat.adapter.IMChatListAdapter$CreatorAvatarClickListener", "android.view.View",
                            "v", "", "void"), 0);
        }

        CreatorAvatarClickListener(IMChatListAdapter.RoomCreatorHolder holder, IChatContact contact) {
            this.holder = holder;
            this.contact = contact;
        }

        static final void handleClick(CreatorAvatarClickListener target, View view, JoinPoint joinPoint) {
            // Uses the tapped view's context, so the listener holds no context of its own.
            DMGT.openUserHome(view.getContext(), target.contact.getPeer_id());
        }

        @Override
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            Object[] args = {this, view, joinPoint};
            RoomVisitorAspect.aspectOf().aroundClick(new IMChatRoomCreatorSecondClickClosure(args).linkClosureAndJoinPoint(69648));
        }
    }
}
