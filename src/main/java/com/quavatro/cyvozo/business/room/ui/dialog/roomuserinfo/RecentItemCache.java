/*
 * Keeps one shared, insertion-ordered list of at most 30 distinct string ids, created on the first
 * add, plus an enabled flag that callers set and read.
 */
package com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo;

import java.util.ArrayList;
import java.util.List;

public class RecentItemCache {
    private static RecentItemCache instance = null;
    private List<String> recentItems;
    private boolean enabled = false;

    private static class InstanceHolder {
        private static final RecentItemCache INSTANCE = new RecentItemCache();
    }

    private RecentItemCache() {
        super();
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public static RecentItemCache getInstance() {
        // instance is never assigned, so the holder's INSTANCE is returned; the JVM builds it on
        // first access, when InstanceHolder is initialized.
        return instance == null ? RecentItemCache.InstanceHolder.INSTANCE : instance;
    }

    public void addRecent(String id) {
        if(this.recentItems == null) {
            this.recentItems = new ArrayList();
        }

        // A repeated id is ignored and keeps its old position.
        if(!this.recentItems.contains(id)) {
            this.recentItems.add(id);
            // Adding a 31st distinct id drops the oldest one, at index 0, so the size stays at 30.
            if(this.recentItems.size() > 30) {
                this.recentItems.remove(this.recentItems.get(0));
            }
        }
    }

    public boolean containsRecent(String id) {
        // False before the first add, while the list is still null.
        return this.recentItems != null && this.recentItems.contains(id) ? true : false;
    }
}
