/*
 * Static file helpers for the gift module: JSON writing, folder lookup and checks, lenient
 * reading, recursive deletion and comparing a file's digest with an expected value.
 * writeStringToFile calls createParentDirs, which relies on getParentPath and isBlank. deleteFile
 * and deleteRecursively call each other to walk nested folders. Most helpers report failure as
 * false, null or an empty string, but writeStringToFile turns an IOException into a
 * RuntimeException.
 */
package com.cyvozo.gift.util;

import com.quavatro.cyvozo.base.utils.digest.DigestFactory;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.base.utils.io.FileReadUtils;
import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class FileUtil {

    /**
     * 写内容到文件中
     *
     * @param filePath 写入的文件
     * @param object   写入的内容
     * @return true:成功 false:失败
     */
    @Deprecated
    public static synchronized boolean writeStringToFile(String filePath, Object object) {
        // Overwrites the whole file, since append is false, and is synchronized on the class so
        // two calls never interleave their writes. It returns false only when the JSON is empty;
        // an IOException is rethrown rather than returned as false.
        String json = JsonUtils.toJson(object);
        if (GiftUtils.isEmpty(json)) {
            return false;
        }
        FileWriter fw = null;
        boolean rst = false;
        try {//写入
            // The result is not checked: if the parent cannot be created, the FileWriter below
            // throws and the call ends in a RuntimeException.
            createParentDirs(filePath);
            fw = new FileWriter(filePath, false);
            fw.write(json);
            rst = true;
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred.", e);
        } finally {
            IoUtils.closeQuietly(fw);
        }
        return rst;
    }

    /**
     * 重命名文件夹
     *
     * @param path           路径
     * @param oldFolderName  原名
     * @param destFolderName 新名
     * @param deleteOld      是否删除同名文件夹
     * @return 新的文件夹
     */
    @Deprecated
    public static File renameFile(String path, String oldFolderName, String destFolderName, boolean deleteOld) {
        // Returns null when the names are equal, the source is missing, the rename fails or the
        // target already exists. In the last case deleteOld removes the source, not the target, so
        // the existing target survives: renaming 12 to 12.zip while 12.zip is present deletes 12
        // and returns null.
        File result = null;
        if (!oldFolderName.equals(destFolderName)) {
            File oldFile = new File(path + "/" + oldFolderName);
            File newFile = new File(path + "/" + destFolderName);

            if (oldFile.exists()) {
                if (newFile.exists()) {
                    if (deleteOld) {
                        oldFile.delete();
                    }
                } else {
                    if (oldFile.renameTo(newFile)) {
                        result = newFile;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the absolute path of the first entry whose name ends with "bundle" (no dot needed,
     * so "abundle" matches too). It returns "" for a missing, empty or unmatched folder. listFiles
     * has no fixed order, so with several matches the winner is not defined.
     */
    public static String findBundleFile(String folder) {
        String bundleFile = "";
        File folderFile = new File(folder);
        File[] files = folderFile.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.getName().endsWith("bundle")) {
                    bundleFile = file.getAbsolutePath();
                    break;
                }
            }
        }
        return bundleFile;
    }

    public static String findJsonFile(String folder) {
        String jsonFile = "";
        File folderFile = new File(folder);
        File[] files = folderFile.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.getName().endsWith(".json")) {
                    jsonFile = file.getAbsolutePath();
                    break;
                }
            }
        }
        return jsonFile;
    }

    @Deprecated
    public static boolean isExistingDir(String folderPath) {
        boolean result = false;
        if (!StringUtils.isEmpty(folderPath)) {
            File fileDir = new File(folderPath);
            if (fileDir.exists() && fileDir.isDirectory()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True only for an existing directory with at least one entry; a file, a missing path or a
     * null listing gives false.
     */
    public static boolean isNonEmptyDir(String folderPath) {
        boolean result = false;
        if (!StringUtils.isEmpty(folderPath)) {
            File fileDir = new File(folderPath);
            if (fileDir.exists() && fileDir.isDirectory()) {
                File[] fileList = fileDir.listFiles();
                if (fileList != null && fileList.length != 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 读取文件内容
     *
     * @param filePath 文件路径
     * @return 文件内容
     */
    @Deprecated
    public static String readFileToString(String filePath) {
        // Any failure, including a missing file, is swallowed and yields "", so an empty file and
        // a failed read look the same.
        String fileContent = "";
        try {
            fileContent = FileReadUtils.readToString(new File(filePath));
        } catch (Throwable e) {
        }
        return fileContent;
    }

    @Deprecated
    public static List<String> readLines(File file) {
        List<String> list = null;
        try {
            list = FileReadUtils.readLines(file);
        } catch (Throwable e) {
        }
        return list;
    }

    /**
     * 删除文件/文件夹
     */
    @Deprecated
    public static boolean deleteFile(File file) {
        // Children go first because File.delete fails on a non-empty directory; subfolders go
        // through deleteRecursively, which calls back into this method. Child results are ignored,
        // so the return value is that of the final delete alone.
        boolean deleteSuccess = false;
        if (file != null && file.exists()) {
            if (file.isFile()) {
                deleteSuccess = file.delete();
            } else if (file.isDirectory()) {
                File[] childFiles = file.listFiles();
                for (File childFile : childFiles) {
                    if (childFile.isFile()) {
                        childFile.delete();
                    } else if (childFile.isDirectory()) {
                        deleteRecursively(childFile.getAbsolutePath());
                    }
                }
                deleteSuccess = file.delete();
            }
        }
        return deleteSuccess;

    }

    /**
     * 递归删除文件/目录
     *
     * @param filePath 文件路径
     */
    @Deprecated
    public static boolean deleteRecursively(String filePath) {
        // Any Exception during the walk ends as false, and an empty path returns false at once.
        boolean deleteSuccess = false;
        if (!StringUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                deleteSuccess = FileUtil.deleteFile(file);
            } catch (Exception e) {
            }
        }
        return deleteSuccess;
    }

    @Deprecated
    public static boolean createParentDirs(String destPath) {
        // Example: "a/b/c.json" ensures "a/b" exists, while "c.json" has no separator, gets no
        // parent and returns false.
        boolean createSuccess = false;
        String parentPath = getParentPath(destPath);
        if (!isBlank(parentPath)) {
            File destFile = new File(parentPath);
            if ((destFile.exists() && destFile.isDirectory()) || destFile.mkdirs()) {
                createSuccess = true;
            }
        }
        return createSuccess;
    }


    /**
     * Cuts at the last File.separator, so "a/b/c" gives "a/b" and a path without one gives "". A
     * blank path, null or "null" included, comes back unchanged.
     */
    private static String getParentPath(String path) {
        if (!isBlank(path)) {
            int idx = path.lastIndexOf(File.separator);
            path = idx == -1 ? "" : path.substring(0, idx);
        }
        return path;
    }

    /**
     * Whether a downloaded file is the one the resource names: its MD5 equals md5 (any case). A
     * resource that gives no md5 is taken as is; an unreadable file does not match.
     */
    public static boolean matchesMd5(File file, String md5) {
        // The literal text "null" in any case also counts as no md5 and so matches any file; the
        // expected digest is trimmed before the comparison.
        if (isBlank(md5)) {
            return true;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return md5.trim().equalsIgnoreCase(DigestFactory.digest(in));
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Blank means null, empty, whitespace only, or the word "null" in any case.
     */
    private static boolean isBlank(String str) {
        return null == str || 0 == str.length() || "".equals(str.trim()) || "null".equalsIgnoreCase(str);
    }


}
