package com.quavatro.cyvozo.business.main.recommend.entity;

import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A channel card's channel: its tab key and the lives it shows.
 */
public class HomeRecChannel implements Serializable {
    public String tab_key;
    public ArrayList<LiveModel> cards;
}
