/*
 * Holds the gift fields of a chat gift message and turns them into a ServerGiftModel for the room
 * gift code. The model is created once, cached, and refreshed from the current fields on every
 * call.
 */
package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.room.entity.ServerGiftModel;
import com.quavatro.cyvozo.business.room.entity.SubResModel;
import com.quavatro.cyvozo.business.room.ui.bean.HeartColor;

public class IMChatMessageGiftContent implements ProguardKeep {
    public String content;
    public int gift_id;
    public int repeat;
    public int point;
    public int num;
    public String gift_name;
    public int exp;
    public int res_id;
    private ServerGiftModel serverGiftModel;
    /**
     * Handed to the model by reference, so changes to it show through the returned model.
     */
    public final SubResModel sub_res = new SubResModel();
    public int[] cl;

    /**
     * Each call returns the same cached instance and overwrites its fields; content, point and exp
     * are not copied.
     */
    public ServerGiftModel getServerGiftModel() {
        if (serverGiftModel == null) {
            serverGiftModel = new ServerGiftModel();
        }
        HeartColor heartColor = new HeartColor();
        // cl is read as R, G, B at indices 0 to 2 and must hold at least three entries; when null
        // the colour keeps its defaults.
        if (cl != null) {
            heartColor.R = cl[0];
            heartColor.G = cl[1];
            heartColor.B = cl[2];
        }
        serverGiftModel.heartColor = heartColor;
        serverGiftModel.id = gift_id;
        serverGiftModel.name = gift_name;
        serverGiftModel.num = num;
        serverGiftModel.repeat = repeat;
        serverGiftModel.res_id = res_id;
        serverGiftModel.sub_res = sub_res;
        return serverGiftModel;
    }
}
