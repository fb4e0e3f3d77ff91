/*
 * Receives the checker and file of a StorageItem whose file failed its check.
 */
package com.quavatro.cyvozo.storage;

import java.io.File;

/**
 * 文件状态回调
 */
public interface StorageCallback {
    void onStorageReady(FileCheck fileCheck, File file);
}
