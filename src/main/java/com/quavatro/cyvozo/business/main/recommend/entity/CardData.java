package com.quavatro.cyvozo.business.main.recommend.entity;

import com.quavatro.cyvozo.business.room.entity.live.TickerModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 卡片数据: what a recommendation card opens (redirect_type "live", "web", "public_live"...), with
 * the live for live cards, the channel for channel cards and the tickers for banner cards.
 */
public class CardData implements Serializable {
    public String token;
    public String redirect_type;
    public LiveModel live_info;
    public HomeRecChannel channel;
    public ArrayList<TickerModel> ticker;
}
