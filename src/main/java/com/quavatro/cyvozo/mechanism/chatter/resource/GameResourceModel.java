/*
 * Response payload holding a version number and a list of picture entries, each pairing an id with
 * a pic string.
 */
package com.quavatro.cyvozo.mechanism.chatter.resource;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.ArrayList;

public class GameResourceModel extends BaseModel {
    public int version;
    public ArrayList<GameResourcePicModel> gr;
}
