/*
 * Data for one room entry or gift effect, which CommercialDelegate hands whole to its effects
 * presenter while an effects view exists. All fields are public and set by the constructor, which
 * stores the effects and tokens lists and the avatar Bitmap by reference, so the event carries
 * decoded image data itself and shares its lists with the caller.
 */
package com.cyvozo.gift.delegate.event;

import android.graphics.Bitmap;

import com.cyvozo.gift.enterroom.EffectImage;
import com.cyvozo.gift.enterroom.effect.EnterRoomToken;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.ArrayList;

public class RoomEffectEvent {

    public String roomId;
    public int rank;
    public UserModel user;

    public ArrayList<EffectImage> effects;
    public int level;
    public Bitmap avatar;
    public String enterText;
    public int enterEffectId;
    public int giftEffectId;
    public int animType;
    public ArrayList<EnterRoomToken> tokens;

    public RoomEffectEvent(String roomId, ArrayList<EffectImage> effects, int rank, UserModel user, int level, Bitmap avatar, String enterText, int enterEffectId, int giftEffectId, int animType, ArrayList<EnterRoomToken> tokens) {
        this.roomId = roomId;
        this.rank = rank;
        this.user = user;
        this.effects = effects;
        this.level = level;
        this.avatar = avatar;
        this.enterText = enterText;
        this.enterEffectId = enterEffectId;
        this.giftEffectId = giftEffectId;
        this.animType = animType;
        this.tokens = tokens;
    }
}
