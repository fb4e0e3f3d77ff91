/*
 * Orders MessageBlock ranges by min_msg_id alone, ascending when order is 0 and descending for any
 * other value; max_msg_id takes no part, so blocks sharing a minimum compare equal.
 */
package com.ralmevia.chatdata.entity;

import java.util.Comparator;

public class MessageBlockSorter implements Comparator<MessageBlock> {

    private final static String TAG = "MessageSorter";
    private int order = 0; // 0升序，1降序

    public MessageBlockSorter() {
    }
    public MessageBlockSorter(int ord) {
        order = ord;
    }

    @Override
    public int compare(MessageBlock o1, MessageBlock o2) {
        int m = 0;
        if (o1 != null && o2 != null) {
            // The long difference is reduced to -1, 0 or 1 so it fits the int result without
            // losing its sign.
            m = (o1.min_msg_id - o2.min_msg_id != 0) ? (o1.min_msg_id - o2.min_msg_id > 0 ? 1 : -1) : m;
            return ((order == 0) ? 1 : -1) * m;
        }
        return 0;
    }
}
