package com.ralmevia.chatdata.model;

import com.ralmevia.chatdata.entity.ChatMessage;

import java.util.List;

/**
 * The answer of a "load older messages" step: the messages the database gave, or, with needFetch,
 * the earliest loaded message (msgid, versionId) to fetch before.
 */
public class SyncResult {
    public boolean needFetch;
    public long msgid;
    public long versionId;
    public long latestVersionId;
    public List<ChatMessage> messages;
}
