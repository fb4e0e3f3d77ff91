/*
 * Room-screen hooks given to the presenter through bindListener: binding a click target, switching
 * the mic on or off, and showing or hiding a panel.
 */
package com.quavatro.cyvozo.business.room.multilives;

import android.view.View;

public interface RoomViewCallback {

  void bindClickListener(View view);

  void disableMic();

  void enableMic();

  void hidePanel();

  void showPanel();
}
