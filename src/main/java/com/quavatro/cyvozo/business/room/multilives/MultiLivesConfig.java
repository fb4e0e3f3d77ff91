/*
 * Static layout settings for the multi-live grid. MultiLivesPresenter overwrites them for each
 * room before it builds its presenter.
 */
package com.quavatro.cyvozo.business.room.multilives;

public class MultiLivesConfig {

  public static double aspectRatio = 0.8771929740905762;

  public static int layoutMode = 2;

  public static int videoWidth = 1024;
  public static int videoHeight = 576;

  public static int columnCount = 2;
  public static int rowCount = 3;
  public static int maxSlots = 6;

  public static int topMargin = 0;
}
