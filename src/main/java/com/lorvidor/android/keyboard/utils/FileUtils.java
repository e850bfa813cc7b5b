/*
 * Offers file helpers: a recursive delete, copying a file into a folder, and a stream copy that
 * HttpRequestUtils also uses to read response bodies.
 */
package com.lorvidor.android.keyboard.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Deletes a file or a whole folder; a missing file is fine.
     */
    public static void deleteFile(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        // Children go first because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Copies the file to dir/name, creating the folder.
     */
    public static boolean saveFileToSdcard(File file, String dir, String name) {
        // The result of mkdirs is not checked. If the folder still does not exist, opening the
        // output throws and the method returns false. An existing file with that name is
        // overwritten.
        new File(dir).mkdirs();
        try (InputStream in = new FileInputStream(file);
             OutputStream out = new FileOutputStream(new File(dir, name))) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            Logger.e("FileUtils", "save failed: " + e);
            return false;
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1. Neither stream is closed or flushed here,
        // so the caller owns both.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
