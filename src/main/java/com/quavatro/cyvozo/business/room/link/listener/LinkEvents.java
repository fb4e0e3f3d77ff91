/*
 * Declares an interface that has no members at all.
 */
package com.quavatro.cyvozo.business.room.link.listener;

public interface LinkEvents {
}
