/*
 * Persists objects as JSON text wrapped in Java serialization. saveObject turns the object into a
 * JSON string and writes that String with ObjectOutputStream; loadObject reads it back and parses
 * it into the requested class. Every method is synchronized on the class, so a read and a write in
 * one process never overlap.
 */
package com.cyvozo.gift.util;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.base.utils.json.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

@Deprecated
public final class ObjectFileStore {
    /**
     * 通过对象文件、class文件获取对象实现类
     *
     * @param objFile            缓存文件
     * @param classOfT           T.class文件
     * @param <T>                返回对象的范型
     * @return 返回范型指定的对象类
     */
    public synchronized static <T> T loadObject(String objFile, Class<T> classOfT) {
        // A missing or unreadable file throws a RuntimeException from readSerializedObject; null
        // comes back only when the stored object is not a String.
        Object json = readSerializedObject(objFile);
        if (json != null && json instanceof String) {
            return JsonUtils.fromJson((String) json, classOfT);
        }
        return null;
    }

    private synchronized static Object readSerializedObject(String fileName) {
        Object obj = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(fileName);
            ois = new ObjectInputStream(fis);
            obj = ois.readObject();
            ois.close();
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("ClassNotFoundException occurred. ", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            IoUtils.closeQuietly(ois);
            IoUtils.closeQuietly(fis);
        }
        return obj;
    }

    public synchronized static void saveObject(String objFile, Object object) {
        String str = JsonUtils.toJson(object);
        writeSerializedObject(objFile, str);
    }

    private synchronized static void writeSerializedObject(String fileName, Object obj) {
        // An empty name or a null object writes nothing, and no exception is raised.
        if (TextUtils.isEmpty(fileName) || obj == null) {
            return;
        }

        File file = new File(fileName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(fileName);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
        } catch (Exception e) {
            // The half-written file is removed so a later loadObject fails rather than reading a
            // cut-off stream. The new exception copies the original stack trace but not its cause.
            if (file.exists()) {
                file.delete();
            }
            RuntimeException ex = new RuntimeException("IOException occurred. e:" + e.getMessage());
            ex.setStackTrace(e.getStackTrace());
            throw ex;
        } catch (OutOfMemoryError e) {
            ThrowableExtension.printStackTrace(e);
        }finally {
            IoUtils.closeQuietly(oos);
            IoUtils.closeQuietly(fos);
        }
    }
}
