/*
 * Empty class with no state; only its type tells instances apart.
 */
package com.quavatro.cyvozo.business.room.ui.holder;

public class RoomPlaceholder {
}
