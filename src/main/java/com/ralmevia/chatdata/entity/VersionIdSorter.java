/*
 * Orders chat messages by version_id and, when two share one, by seq_id; order 0 sorts ascending
 * and any other value reverses both keys, while nulls compare as 0.
 */
package com.ralmevia.chatdata.entity;

import java.util.Comparator;

public class VersionIdSorter implements Comparator<IChatMessage> {

    private final static String TAG = "MessageSorter";
    private int order = 0; // 0升序,1降序

    public VersionIdSorter() {

    }

    public VersionIdSorter(int ord) {
        order = ord;
    }

    @Override
    public int compare(IChatMessage o1, IChatMessage o2) {
        int m = 0;
        if (o1 != null && o2 != null) {
            m = (o1.getVersion_id() - o2.getVersion_id() != 0) ? (o1.getVersion_id() - o2.getVersion_id() > 0 ? 1 : -1) : m;
            // Example: version ids both 8 with seq_ids 9 and 4 give 1 in ascending mode, so the
            // seq 4 message sorts first.
            if(m == 0){
                m = (o1.getSeq_id() - o2.getSeq_id() != 0) ? (o1.getSeq_id() - o2.getSeq_id() > 0 ? 1 : -1) : m;
                return ((order == 0) ? 1 : -1) * m;
            }else return ((order == 0) ? 1 : -1) * m;
        }
        return 0;
    }
}
