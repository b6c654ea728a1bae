package com.zenvarix.terminal.app.util;

import android.content.Context;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Compresses photos with Luban before they are uploaded.
 */
public class LubanUtils {
    private static final LubanUtils INSTANCE = new LubanUtils();

    private LubanUtils() {
    }

    public static LubanUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Compresses the file in the background; files up to ignoreKb kilobytes are passed through.
     * The listener gets the result file or the error.
     */
    public void compressByFile(Context context, File file, int ignoreKb, OnCompressListener listener) {
        Luban.with(context)
                .load(file)
                .ignoreBy(ignoreKb)
                .setCompressListener(listener)
                .launch();
    }
}
