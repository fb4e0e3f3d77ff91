package com.cyvozo.gift.roomheart.model;

import com.quavatro.cyvozo.common.plugin.model.Resource;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The room heart pictures the server hands out (and the disk cache keeps).
 */
public class RootResource implements Serializable {
    public ArrayList<Resource> resources;
}
