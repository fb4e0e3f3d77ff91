/*
 * Private-message list shown inside a live room, as a subclass of IMChatListView. setData makes
 * sure the current room's creator is in the list, inserting a placeholder contact as the first row
 * when the creator is missing. onItemClick opens the chat as a dialog over the room rather than a
 * separate screen.
 */
package com.quavatro.cyvozo.business.imchat.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ralmevia.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContactEntity;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间私信列表
 */

public class RoomIMChatListView extends IMChatListView {
    public RoomIMChatListView(Context context) {
        super(context);
    }

    @Override
    public void setData(List<IChatContact> data) {
        UserModel creator = getCreator();
        //没有主播信息，或者是主播自己的私信列表，直接显示即可
        if(creator == null || creator.id == 0 || creator.id == UserManager.getInstance().getUid()) {
            super.setData(data);
            return;
        }
        // Copies the list so the placeholder inserted below does not change the caller's list.
        data = new ArrayList<>(data);
        boolean hasCreator = false;
        for(IChatContact chatcontacter : data) {
            // The creator is matched by peer id only.
            if(chatcontacter.getPeer_id() == creator.id) {
                hasCreator = true;
                break;
            }
        }
        if(!hasCreator) {
            // The adapter is given the creator id only when a placeholder row is added. The
            // placeholder sets just the creator serialized as contact_user and the peer id.
            adapter.setCreatorId(creator.id);
            IMChatContactEntity chatmodel = new IMChatContactEntity();
            chatmodel.setContact_user(JsonUtils.toJson(creator));
            chatmodel.setPeer_id(creator.id);
            data.add(0, chatmodel);
        }
        super.setData(data);
    }

    private UserModel getCreator() {
        // Returns null when no live room is current, which setData treats as the no-creator case.
        LiveModel liveModel = RoomManager.ins().currentLive;
        return liveModel == null ? null : liveModel.creator;
    }

    @Override
    public void onItemClick(View view, IChatContact contact, int position, int type) {
        if(ClickUtils.isFastClick(500L, view) || contact == null) {
            return;
        }

        UserModel chatUserModel = IMChatContactEntity.getContact_user_bean(contact);
        //id 未解析出来时，从 contact_user 的 JSON 中读取 uid
        if(chatUserModel != null && chatUserModel.id == 0 ) {
            try {
                chatUserModel.id = new JSONObject(contact.getContact_user()).optInt("uid");
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        // Stores the tapped row in the inherited selectedPosition.
        selectedPosition = position;
        DMGT.showIMChatRoomDialog((Activity)getContext(), chatUserModel , 1, false, "mess_list", "newlist","");

    }
}
