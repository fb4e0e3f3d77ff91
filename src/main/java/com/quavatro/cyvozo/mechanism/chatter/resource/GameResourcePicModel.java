/*
 * One serializable picture entry: an int id and its pic string.
 */
package com.quavatro.cyvozo.mechanism.chatter.resource;

import java.io.Serializable;

public class GameResourcePicModel implements Serializable {

    public int id;
    public String pic;
}
