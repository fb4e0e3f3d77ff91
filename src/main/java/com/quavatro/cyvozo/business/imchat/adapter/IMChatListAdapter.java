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
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader3;
import com.ralmevia.chatdata.entity.IChatContact;

import java.util.List;

/**
 * The conversation list: the rows of the greetings list, plus, inside a live room, a row for the
 * room's creator while there is no conversation with him yet.
 */
public class IMChatListAdapter extends IMGreetListAdapter {
    private static final int TYPE_COMMON = 0;
    private static final int TYPE_ROOM_CREATOR = 1;

    private int creatorId;

    public IMChatListAdapter(Context context, IMGreetListAdapter.OnItemActionListener onItemActionListener) {
        super(context, onItemActionListener);
    }

    /** The room creator's id; his row shows as a creator row until a conversation exists. */
    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    @Override
    public int getItemViewType(int position) {
        IChatContact contact = getContacts().get(position);
        if (creatorId != 0 && contact.getPeer_id() == creatorId && contact.getLast_msg() == null) {
            return TYPE_ROOM_CREATOR;
        }
        return TYPE_COMMON;
    }

    @Override
    public BaseRecycleViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.ao, parent, false);
        return viewType == TYPE_ROOM_CREATOR ? new RoomCreatorHolder(view) : new CommonHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        List<IChatContact> contacts = getContacts();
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
            itemView.setOnClickListener(new IMChatListAdapter$CommonHolder$1(this, contact, position));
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
            UserModel user = IMChatContactEntity.getContact_user_bean(contact);
            if (user != null) {
                ImageLoader3.loadImage(user.portrait, avatar, R.drawable.l2, 40, 40);
                nameView.setText(ViewHelper.getTextOrDefault(user.nick, contact.getPeer_id()));
            }
            itemView.setOnClickListener(new IMChatListAdapter$RoomCreatorHolder$1(this, contact, position));
            avatar.setOnClickListener(new IMChatListAdapter$RoomCreatorHolder$2(this, contact));
        }

        IMChatListAdapter adapter() {
            return IMChatListAdapter.this;
        }
    }
}
