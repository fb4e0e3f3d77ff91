/*
 * A StartMicMessage that also carries an int array, blk.
 */
package com.quavatro.cyvozo.business.room.link.msg;

public class StartMicChangeMessage extends StartMicMessage {
    public int[] blk;
}
