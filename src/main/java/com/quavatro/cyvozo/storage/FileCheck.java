/*
 * Validity test for a storage file; StorageItem.process calls its callback only when this returns
 * false.
 */
package com.quavatro.cyvozo.storage;

import java.io.File;

/**
 * 文件合法性检查
 */
public interface FileCheck {
    boolean check(File file);
}
