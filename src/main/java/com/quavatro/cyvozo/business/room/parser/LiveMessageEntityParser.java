package com.quavatro.cyvozo.business.room.parser;

import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.socket.LiveIdUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Splits one room message packet into its public messages: each entry of the packet's "ms" array
 * goes through PublicMessageParser with the packet's live id. Entries the parser drops stay null.
 */
public class LiveMessageEntityParser {

    public static LiveMessageEntity parser(JSONObject json) {
        LiveMessageEntity entity = new LiveMessageEntity();
        JSONArray messages = json.optJSONArray("ms");
        if (messages != null) {
            String liveId = LiveIdUtils.getLiveId(json);
            for (int i = 0; i < messages.length(); i++) {
                entity.publicMessages.add(PublicMessageParser.parsePublicMessage(liveId, messages.optJSONObject(i)));
            }
        }
        return entity;
    }

    public static class LiveMessageEntity {
        public final List<PublicMessage> publicMessages = new ArrayList<>();
    }
}
