package com.zenvarix.terminal.app.util;

import android.content.Context;

import java.io.File;

/**
 * Temporary image files.
 */
public class PhotoUtils {

    /**
     * A new file path for a temporary jpg under the app's cache folder "images" (external cache
     * when there is one). The folder is created; the file is not.
     */
    public static String getTempImagePath(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "temp_" + System.currentTimeMillis() + ".jpg").getPath();
    }
}
