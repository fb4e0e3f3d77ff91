package com.quavatro.cyvozo.core;

import com.quavatro.cyvozo.storage.StorageInitializer;

/**
 * First in ModuleManager's list: makes the app's storage directories before any other module
 * writes a file, and runs the queued storage tasks on start.
 */
public class CoreModule extends StorageInitializer {
}
