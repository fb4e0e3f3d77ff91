/*
 * Writes a three-byte file and checks FileUtil.matchesMd5 against that file's digest, against a
 * different digest, and against a file that does not exist.
 */
package com.cyvozo.gift.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileWriter;

/**
 * A downloaded gift file is kept only when its MD5 is the one its resource names.
 */
public class FileUtilMd5Test {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void matchesOnlyTheNamedDigest() throws Exception {
        File file = folder.newFile("gift.zip");
        FileWriter writer = new FileWriter(file);
        writer.write("abc");
        writer.close();

        // The expected digest is written in uppercase hex, and it must still match.
        assertTrue(FileUtil.matchesMd5(file, "900150983CD24FB0D6963F7D28E17F72"));
        assertFalse(FileUtil.matchesMd5(file, "00000000000000000000000000000000"));
        // A missing file has to give false rather than throw.
        assertFalse(FileUtil.matchesMd5(new File(folder.getRoot(), "missing.zip"), "900150983cd24fb0d6963f7d28e17f72"));
    }
}
