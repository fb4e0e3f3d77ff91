/*
 * Orders chat messages by msgid only, ascending for order 0 and descending for any other value;
 * nulls and equal ids compare as 0.
 */
package com.ralmevia.chatdata.entity;

import java.util.Comparator;

public class MessageMsgIdSorter implements Comparator<IChatMessage> {

    private final static String TAG = "MessageSorter";
    private int order = 0; // 0升序，1降序

    public MessageMsgIdSorter() {
    }
    public MessageMsgIdSorter(int ord) {
        order = ord;
    }

    @Override
    public int compare(IChatMessage o1, IChatMessage o2) {
        int m = 0;
        if (o1 != null && o2 != null) {
            // Reduces the long difference to its sign so a large gap cannot be truncated into the
            // wrong int.
            m = (o1.getMsgid() - o2.getMsgid() != 0) ? (o1.getMsgid() - o2.getMsgid() > 0 ? 1 : -1) : m;
            return ((order == 0) ? 1 : -1) * m;
        }
        return 0;
    }
}
