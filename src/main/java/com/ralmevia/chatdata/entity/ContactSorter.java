/*
 * Orders chat contacts first by top_weight, then by sort key, version id or local update time
 * depending on which of those are nonzero.
 */
package com.ralmevia.chatdata.entity;

import java.util.Comparator;

public class ContactSorter implements Comparator<IChatContact> {

    private int order = 1;  //1降序，其他值升序

    public ContactSorter() {

    }

    public ContactSorter(int ord) {
        order = ord;
    }

    @Override
    public int compare(IChatContact o1, IChatContact o2) {
        int m = 0;
        if (o1 != null && o2 != null) {
            // With order 1 a higher top_weight puts its contact first, because a positive
            // o2-minus-o1 result places o2 ahead; only the sign of the returned 3 or -1 matters.
            m = o2.getTop_weight() - o1.getTop_weight();
            if (m != 0) {
                return ((order == 1) ? 1 : -1) * ((m > 0) ? 3 : -1);
            } else {
                m = (o2.getSort_key() - o1.getSort_key() != 0)
                        ? (o2.getSort_key() - o1.getSort_key() > 0 ? 1 : -1)
                        : 0;
                // Sort key decides alone only when both are nonzero; otherwise version id is
                // tried, and a zero version id on either side falls through to update time.
                // Example: sort keys 5 and 0 with version ids 7 and 0 end up compared by local
                // update time.
                if (o2.getSort_key() == 0 || o1.getSort_key() == 0) {
                    m = (o2.getVersion_id() - o1.getVersion_id() != 0)
                            ? (o2.getVersion_id() - o1.getVersion_id() > 0 ? 1 : -1)
                            : m;
                    if (o2.getVersion_id() == 0 || o1.getVersion_id() == 0) {
                        m = 0;
                    }
                }

                if (m == 0) {
                    m = (o2.getLocal_update_time() - o1.getLocal_update_time() != 0)
                            ? (o2.getLocal_update_time() - o1.getLocal_update_time() > 0 ? 1 : -1)
                            : 0;
                    return ((order == 1) ? 1 : -1) * m;
                } else {
                    return ((order == 1) ? 1 : -1) * m;
                }
            }
        }
        // A null on either side compares as equal.
        return 0;
    }
}
