/*
 * Tracks, for one peer at a time, the ranges of message ids (MessageBlock min and max pairs) that
 * have been added. It keeps them in blockEntity and stores them as a JSON list in that peer's
 * ChatBlock row. switchPeer loads a peer's stored ranges. addMessages turns each batch into one
 * range and merges it with overlapping or touching ranges, and findBlock reports which range holds
 * a message id.
 */
package com.ralmevia.chatdata;

import android.support.annotation.Nullable;
import android.util.Log;

import com.ralmevia.chatdata.db.ChatBlockDao;
import com.ralmevia.chatdata.entity.ChatBlock;
import com.ralmevia.chatdata.entity.ChatMsgBlockEntity;
import com.ralmevia.chatdata.entity.IChatMessage;
import com.ralmevia.chatdata.entity.MessageBlock;
import com.ralmevia.chatdata.entity.MessageBlockSorter;
import com.ralmevia.chatdata.entity.MessageMsgIdSorter;
import com.ralmevia.chatdata.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatMsgBlockManager {

    private volatile static ChatMsgBlockManager instance;
    /**
     * Holds one peer's ranges at a time; its peer_id, mBlocks and db_id are read and replaced
     * without locking.
     */
    private ChatMsgBlockEntity blockEntity = new ChatMsgBlockEntity();

    public static ChatMsgBlockManager getInstance() {
        if (instance == null) {
            synchronized (ChatMsgBlockManager.class) {
                if (instance == null) {
                    instance = new ChatMsgBlockManager();
                }
            }
        }
        return instance;
    }

    public void release() {
        blockEntity.release();
    }

    /**
     * Releases the current entity before replacing it with one read from the database; a peer with
     * no stored row gets an entity with only peer_id set.
     */
    public void switchPeer(int peerId) {
        blockEntity.release();
        blockEntity = loadBlockEntity(peerId);
    }

    private ChatMsgBlockEntity loadBlockEntity(int peerId) {
        ChatMsgBlockEntity entity = new ChatMsgBlockEntity();
        entity.peer_id = peerId;
        ChatBlock chatBlock = findBlockByPeer(peerId);
        if (chatBlock != null) {
            // db_id keeps the row key so that later merges update this row instead of inserting
            // another.
            entity.mBlocks = JsonUtils.parseList(chatBlock.getBlocks_content(), MessageBlock.class);
            entity.db_id = chatBlock.getId();
        }
        return entity;
    }

    /**
     * add new message ids
     */
    public void addMessages(int peerId, List<IChatMessage> messageList) {
        // return if null
        if (messageList == null || messageList.isEmpty()) {
            return;
        }

        // Collections.sort reorders the caller's list in place; after sorting, the first and last
        // messages give the range bounds.
        sortMessages(messageList);
        // min message id
        long minMsgId = messageList.get(0).getMsgid();
        // max message id
        long maxMsgId = messageList.get(messageList.size() - 1).getMsgid();
        MessageBlock newBlock = new MessageBlock(minMsgId, maxMsgId);

        // When no ranges are held, the entity takes on peerId whatever peer it held before and a
        // new row is inserted. Once ranges are held, a batch for another peer is ignored.
        if (blockEntity.mBlocks == null || blockEntity.mBlocks.isEmpty()) {
            // add block when no block exist
            blockEntity.peer_id = peerId;
            blockEntity.mBlocks = new ArrayList<>();
            blockEntity.mBlocks.add(newBlock);
            ChatBlock chatBlock = new ChatBlock();
            chatBlock.setPeer_id(peerId);
            chatBlock.setBlocks_content(JsonUtils.toJson(blockEntity.mBlocks));
            // insertBlock returns 0 when the insert fails, and db_id 0 is then the key that later
            // updates use.
            blockEntity.db_id = insertBlock(chatBlock);
        } else if (peerId == blockEntity.peer_id) {
            // merge blocks when new messages are adding to exist list
            blockEntity.mBlocks.add(newBlock);
            // merge block
            blockEntity.mBlocks = mergeBlocks(blockEntity.mBlocks);
            // The whole merged list is serialized again and written over the existing row by its
            // db id.
            ChatBlock chatBlock = new ChatBlock();
            chatBlock.setPeer_id(peerId);
            chatBlock.setId(blockEntity.db_id);
            chatBlock.setBlocks_content(JsonUtils.toJson(blockEntity.mBlocks));
            // update db
            updateBlock(chatBlock);
        }
    }

    /**
     * Removes stored rows only; the ranges in blockEntity stay until switchPeer replaces the
     * entity.
     */
    public void deletePeerBlocks(int peerId) {
        try {
            ChatDbHolder.getDaoSession().getChatBlockDao().queryBuilder()
                    .where(ChatBlockDao.Properties.Peer_id.eq(peerId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            Log.i("ChatMsgBlockManager", "deletePeerBlock: " + e.getMessage());
        }
    }

    private long insertBlock(ChatBlock chatBlock) {
        if (chatBlock != null) {
            chatBlock.setId(null);
        }
        long id = 0;
        try {
            id = ChatDbHolder.getDaoSession().getChatBlockDao().insert(chatBlock);
        } catch (Exception e) {
            Log.i("ChatMsgBlockManager", "insetBlock: " + e.getMessage());
        }
        return id;
    }

    private void updateBlock(ChatBlock chatBlock) {
        try {
            ChatDbHolder.getDaoSession().getChatBlockDao().update(chatBlock);
        } catch (Exception e) {
            Log.i("ChatMsgBlockManager", "updateBlock: " + e.getMessage());
        }
    }

    private ChatBlock findBlockByPeer(int peerId) {
        ChatBlock chatBlock = null;
        try {
            List<ChatBlock> blocks = ChatDbHolder.getDaoSession().getChatBlockDao().queryBuilder()
                    .where(ChatBlockDao.Properties.Peer_id.eq(peerId)).build().list();
            if (blocks != null && !blocks.isEmpty()) {
                chatBlock = blocks.get(0);
            }
        } catch (Exception e) {
            Log.i("ChatMsgBlockManager", "getChatBlockByPeer: " + e.getMessage());
        }
        return chatBlock;
    }

    /**
     * sort messages by msgid
     */
    private void sortMessages(List<IChatMessage> messages) {
        if (messages != null) {
            Collections.sort(messages, new MessageMsgIdSorter());
        }
    }

    /**
     * sort blocks list
     */
    private void sortBlocks(List<MessageBlock> blocks) {
        if (blocks != null) {
            Collections.sort(blocks, new MessageBlockSorter());
        }
    }

    /**
     * find the block of the peer that contains the message id
     *
     * @return null means no history
     */
    public MessageBlock findBlock(int peerId, long msgId) {
        MessageBlock message_block = null;
        if (blockEntity != null && blockEntity.peer_id == peerId && blockEntity.mBlocks != null && !blockEntity.mBlocks.isEmpty()) {
            message_block = findBlockContaining(blockEntity.mBlocks, msgId);
        }
        return message_block;
    }

    private MessageBlock findBlockContaining(@Nullable List<MessageBlock> blocks, long msgId) {
        if (blocks == null) {
            return null;
        }
        for (int i = 0; i < blocks.size(); i++) {
            MessageBlock block = blocks.get(i);
            // The lower bound is exclusive and the upper inclusive: for [5,10], ids 6 through 10
            // match, while 5 and 11 give null.
            if (msgId > block.min_msg_id && msgId <= block.max_msg_id) {
                return block;
            }
        }
        return null;
    }

    /**
     * merge messages block, merge consecutive block together
     */
    private List<MessageBlock> mergeBlocks(List<MessageBlock> blocks) {
        List<MessageBlock> newBlockList = new ArrayList<>();
        if (blocks == null || blocks.size() < 1) {
            return newBlockList;
        }
        sortBlocks(blocks);
        MessageBlock currentBlock = null;
        for (MessageBlock block : blocks) {
            // A block that starts after the current max opens a new entry; otherwise it folds into
            // the current block, whose max grows in place, so touching ranges merge. If the sorter
            // yields [1,10], [10,20], [25,30], the result is [1,20] and [25,30].
            if (currentBlock == null || currentBlock.max_msg_id < block.min_msg_id) {
                newBlockList.add(block);
            } else {
                if (currentBlock.max_msg_id < block.max_msg_id) {
                    currentBlock.max_msg_id = block.max_msg_id;
                }
                // Keeping currentBlock as the reference makes later blocks compare against the
                // widened range rather than the one just absorbed.
                block = currentBlock;
            }
            currentBlock = block;
        }
        return newBlockList;
    }
}
