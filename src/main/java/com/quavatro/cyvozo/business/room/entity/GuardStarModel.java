/*
 * Read-only holder of a guard star answer: BaseModel's fields plus data.guard_star, nested as in
 * the JSON, with getters only, so callers read count, portrait and link through
 * getData().getGuard_star().
 */
package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * A publisher's guard star: the top guard's portrait, guard count and the page it links to.
 */
public class GuardStarModel extends BaseModel {
    private DataBean data;

    /**
     * Null when the answer carries no data object, so check it before walking down.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private GuardStarBean guard_star;

        public GuardStarBean getGuard_star() {
            return guard_star;
        }

        public static class GuardStarBean {
            private int count;
            private String portrait;
            private String link;

            public int getCount() {
                return count;
            }

            public String getPortrait() {
                return portrait;
            }

            public String getLink() {
                return link;
            }
        }
    }
}
