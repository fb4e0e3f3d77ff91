package com.quavatro.cyvozo.business.imchat.manager;

import com.quavatro.cyvozo.business.imchat.entity.IssueMediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the gallery's image list to the full-screen preview, which pages through the same items;
 * the gallery releases it when it closes.
 */
public class IssueMediaManager {

    private static volatile IssueMediaManager instance;
    private List<IssueMediaItem> mediaItems = new ArrayList<>();

    public static IssueMediaManager getInstance() {
        if (instance == null) {
            synchronized (IssueMediaManager.class) {
                if (instance == null) {
                    instance = new IssueMediaManager();
                }
            }
        }
        return instance;
    }

    /** Keeps its own list, so later changes by the gallery go through getMediaItems(false). */
    public synchronized void setMediaItems(List<IssueMediaItem> items) {
        mediaItems = items == null ? new ArrayList<IssueMediaItem>() : new ArrayList<>(items);
    }

    /** The shared list itself, or a copy of it. */
    public synchronized List<IssueMediaItem> getMediaItems(boolean copy) {
        return copy ? new ArrayList<>(mediaItems) : mediaItems;
    }

    public synchronized void release() {
        mediaItems = new ArrayList<>();
    }
}
