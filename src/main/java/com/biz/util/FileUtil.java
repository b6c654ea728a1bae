package com.biz.util;

import java.io.File;

/**
 * File deletion helpers.
 */
public class FileUtil {

    /**
     * Deletes the file at the path, if it is a plain file. Returns true when it was deleted.
     */
    public static boolean deleteFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Empties the folder {@code name} under {@code parent}: every file and sub-folder inside it is
     * deleted, the folder itself stays. A null parent or a missing folder does nothing.
     */
    public static void deleteDirectoryFile(File parent, String name) {
        if (parent == null || name == null) {
            return;
        }
        File dir = new File(parent, name);
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteRecursively(child);
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
