/*
 * Both readers open the file as UTF-8 through a BufferedReader and close it in a finally block
 * with IoUtils.closeQuietly, so the file is released whether reading finishes or throws.
 */
package com.quavatro.cyvozo.base.utils.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/** Reads UTF-8 text files whole or by line. */
public final class FileReadUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private FileReadUtils() {
    }

    public static String readToString(File file) throws IOException {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = null;
        try {
            // A missing file throws FileNotFoundException here before reader is set; closeQuietly
            // then gets null and does nothing.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF8));
            char[] buffer = new char[4096];
            int n;
            // Reads in 4096-char chunks until -1; an empty file gives "".
            while ((n = reader.read(buffer)) != -1) {
                text.append(buffer, 0, n);
            }
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return text.toString();
    }

    public static List<String> readLines(File file) throws IOException {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF8));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips "\n", "\r" or "\r\n", so the lines hold no terminators; an empty
                // file gives an empty list.
                lines.add(line);
            }
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return lines;
    }
}
