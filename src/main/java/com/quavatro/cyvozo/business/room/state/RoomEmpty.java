/*
 * Declares no fields or methods, so an instance carries only its type.
 */
package com.quavatro.cyvozo.business.room.state;

public class RoomEmpty {

}
