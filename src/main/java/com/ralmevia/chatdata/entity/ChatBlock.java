/*
 * Holds one peer's block record as plain mutable state: a boxed Long id that may be null, the int
 * peer id that defaults to 0, and the block list as a JSON string. Neither the constructors nor
 * the setters check anything.
 */
package com.ralmevia.chatdata.entity;

/**
 * One row per peer: the msgid ranges held locally, as the JSON of a MessageBlock list.
 */
public class ChatBlock {

    private Long id;
    private int peer_id;
    private String blocks_content;

    public ChatBlock() {
    }

    public ChatBlock(Long id, int peer_id, String blocks_content) {
        this.id = id;
        this.peer_id = peer_id;
        this.blocks_content = blocks_content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getPeer_id() {
        return peer_id;
    }

    public void setPeer_id(int peer_id) {
        this.peer_id = peer_id;
    }

    public String getBlocks_content() {
        return blocks_content;
    }

    public void setBlocks_content(String blocks_content) {
        this.blocks_content = blocks_content;
    }
}
