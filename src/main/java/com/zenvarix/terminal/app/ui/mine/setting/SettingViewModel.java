package com.zenvarix.terminal.app.ui.mine.setting;

import android.app.Activity;
import android.content.Context;

import com.biz.base.BaseViewModel;

import java.io.File;
import java.util.Locale;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Measures and clears the app's cache folders (internal and external cache dirs).
 */
public class SettingViewModel extends BaseViewModel {

    private final Context mContext;

    public SettingViewModel(Activity activity) {
        super(activity);
        mContext = activity.getApplicationContext();
    }

    /**
     * Hands back the size of the caches, e.g. "0K", "12.5K" or "3.20M".
     */
    public void getCacheSize(Action1<String> onNext) {
        submitRequest(Observable.fromCallable(() -> formatSize(size(mContext.getCacheDir())
                + size(mContext.getExternalCacheDir()))), onNext);
    }

    /**
     * Deletes everything in the caches, then runs onCompleted.
     */
    public void clear(Action0 onCompleted) {
        submitRequest(Observable.fromCallable(() -> {
            deleteContents(mContext.getCacheDir());
            deleteContents(mContext.getExternalCacheDir());
            return true;
        }), o -> onCompleted.call());
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    static String formatSize(long bytes) {
        double kb = bytes / 1024d;
        if (kb < 1) {
            return "0K";
        }
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fK", kb);
        }
        double mb = kb / 1024d;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fM", mb);
        }
        return String.format(Locale.US, "%.2fG", mb / 1024d);
    }
}
