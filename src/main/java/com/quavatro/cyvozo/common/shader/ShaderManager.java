/*
 * Keeps shader files from the bundled asset shader.zip extracted under filesDir/shaderzip. The
 * first time, with no such directory, the asset is copied to filesDir/shader.zip and extracted by
 * ZipUtils. The string TextFileReader reads from the zip is then saved under preference key
 * shader_md5, and the zip is deleted. Later runs compare that stored string with one read from the
 * asset. On a mismatch, an empty stored value or an empty directory, they delete the directory and
 * extract again. getShaderPath triggers loading as needed and returns the directory path.
 */
package com.quavatro.cyvozo.common.shader;

import android.content.Context;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.common.util.TextFileReader;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShaderManager {
    private static final String TAG = ShaderManager.class.getSimpleName();
    private static final String FILE_NAME = "shader.zip";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ShaderManager instance = null;
    /**
     * Result of the last updateShader call; getShaderPath reloads while it is false.
     */
    private boolean loaded = false;

    public static ShaderManager getInstance() {
        if (instance == null) {
            synchronized (ShaderManager.class) {
                if (instance == null) {
                    instance = new ShaderManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        loadShader();
    }

    public void loadShader() {
        this.loaded = updateShader(FILE_NAME, ResourceUtils.getAppContext());
    }

    /**
     * Returns false for an empty path or when deletion throws; deleteRecursively uses it for
     * nested directories.
     */
    @Deprecated
    private static boolean deletePath(String path) {
        if (StringUtils.isEmpty(path))
            return false;
        try {
            return deleteRecursively(new File(path));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns false for null or missing files. For a directory, children are removed first with
     * their failures ignored, and only deleting the directory itself decides the result.
     */
    @Deprecated
    private static boolean deleteRecursively(File file) {
        if (file == null || (!file.exists()))
            return false;
        if (file.isFile()) {
            return file.delete();
        } else if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                if (child.isFile()) {
                    child.delete();
                } else if (child.isDirectory()) {
                    deletePath(child.getAbsolutePath());
                }
            }
            return file.delete();
        }
        return false;
    }

    private boolean updateShader(String fileName, Context context) {
        boolean success = false;
        String zipPath = getZipPath(fileName, context);
        // Empty when getFilesDir returns null, in which case nothing is done.
        if (TextUtils.isEmpty(zipPath))
            return false;
        File zipFile = new File(zipPath);
        String shaderDirPath = getShaderDir();
        File shaderDir = new File(shaderDirPath);
        // The directory's absence, not the zip's, selects the first-time branch.
        if (!shaderDir.exists()) {
            //第一次没有shaderzip文件夹
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                File dir = new File(shaderDirPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                zipFile.createNewFile();
                inputStream = context.getApplicationContext().getAssets().open(fileName);
                fileOutputStream = new FileOutputStream(zipFile);
                byte[] buffer = new byte[4096];
                int count;
                while ((count = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, count);
                }
                // 解压成功后, 即使保存md5失败也返回true
                success = unzipTo(FILE_NAME, getShaderDir(), ResourceUtils.getApplication());
                if (success) {
                    // Read before the delete below, since the stored value comes from the zip file
                    // itself.
                    String md5 = TextFileReader.readFromFile(zipFile);
                    //同时保存md5值
                    PreferenceStore.getInstance().putString("shader_md5", md5);
                    PreferenceStore.getInstance().commit();
                    zipFile.delete();
                    Logger.log("Shader", "shader zip success!");

                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(fileOutputStream);
            }
            return success;
        } else {
            InputStream inputStream = null;
            try {
                inputStream = context.getApplicationContext().getAssets().open(fileName);
                String md5 = TextFileReader.readFromStream(inputStream);
                String localMD5 = PreferenceStore.getInstance().getString("shader_md5", "");
                // 从preference取出保存的md5值，如果md5和asset中的md5不一致，或者目录为空，则重新解压
                File shaderDir2 = new File(getShaderDir());
                // Re-extracts when the stored value is empty, differs ignoring case, or the
                // directory lists zero files. A null listFiles does not count as empty.
                if (StringUtils.isEmpty((CharSequence) localMD5) ||
                        !md5.equalsIgnoreCase(localMD5) ||
                        (shaderDir2.listFiles() != null && shaderDir2.listFiles().length <= 0)
                        ) {
                    if (shaderDir2.exists()) {
                        // Deleting the directory makes the recursive call take the first-time
                        // branch.
                        deleteRecursively(shaderDir2);
                    }
                    updateShader(fileName, context);
                } else {
                    Logger.log("Shader", "no need to update shader!");
                    return false;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                return false;
            } finally {
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(null);
            }
            return false;
        }
    }

    /**
     * Builds <filesDir>/<fileName>, or null when the app has no files directory.
     */
    private static String getZipPath(String fileName, Context context) {
        File dir = context.getApplicationContext().getFilesDir();
        if (dir != null) {
            return dir.getAbsolutePath() + File.separator + fileName;
        } else {
            return null;
        }
    }

    /**
     * Any IOException from ZipUtils is printed and reported as false.
     */
    private boolean unzipTo(String fileName, String destinationDir, Context context) {
        String zipPath = getZipPath(fileName, context);
        boolean success = false;
        try {
            success = ZipUtils.unzip(zipPath, destinationDir);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return success;
    }

    private String getShaderDir() {
        return ResourceUtils.getAppContext().getApplicationContext().getFilesDir() + File.separator + "shaderzip";
    }

    /**
     * If the directory has files, loads only when not yet loaded; if it is empty or missing, loads
     * every time. The result is always <filesDir>/shaderzip/ with a trailing separator, whether or
     * not loading succeeded.
     */
    public String getShaderPath() {
        String shaderDirPath = getShaderDir();
        File shaderDir = new File(shaderDirPath);
        if (shaderDir.listFiles() != null && shaderDir.listFiles().length > 0 ) {
            if (!loaded) {
                loadShader();
            }
        } else {
            loadShader();
        }
        return shaderDirPath + File.separator;
    }

}
