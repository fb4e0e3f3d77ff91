package com.quavatro.cyvozo.mechanism.servicecenter.chat;

/**
 * A favourite chat bar as the chat service hands it over; the room copies it into its own serializable model.
 */
public class FavorChatModel {
    public String c;
    public boolean cl;
    public int id;
    public String name;
    public int num;
    public int repeat;
    public int res_id;
    public SubResModel subResModel = new SubResModel();
}
