/*
 * Holds one shared, mutable string value on an instance the holder class creates the first time
 * getInstance is called.
 */
package com.quavatro.cyvozo.business.room.model.manager;

public class SingletonConfig {
  public String value;

  private SingletonConfig() {
  }

  private static class ConfigHolder {
    private static final SingletonConfig instance = new SingletonConfig();
  }

  public static SingletonConfig getInstance() {
    return ConfigHolder.instance;
  }
}
