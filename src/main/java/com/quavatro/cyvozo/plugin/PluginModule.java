package com.quavatro.cyvozo.plugin;

import com.quavatro.cyvozo.init.FrescoAppModule;

/**
 * Sets up the image pipeline (Fresco) with the app's caches, executors and memory trimming.
 */
public class PluginModule extends FrescoAppModule {
}
