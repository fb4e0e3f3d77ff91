/*
 * Extension data held in PublicMessage.extModel, pairing gm and gnick with a GameDanmukuColor in
 * gcl.
 */
package com.quavatro.cyvozo.business.room.entity;

public class GameMsgExtModel {

    public int gm;
    public String gnick;
    public GameDanmukuColor gcl;

}
