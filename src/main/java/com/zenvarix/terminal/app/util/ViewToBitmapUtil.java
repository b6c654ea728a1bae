package com.zenvarix.terminal.app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import rx.functions.Action1;

/**
 * Saves views and bitmaps as jpg pictures the gallery can see.
 */
public class ViewToBitmapUtil {
    private static final String TAG = "ViewToBitmapUtil";

    /**
     * Draws the view (on a white background) and saves it; the action gets the saved path, or ""
     * when drawing or saving failed. Call on the main thread.
     */
    public static void saveView(Context context, View view, Action1<String> action) {
        String path = "";
        try {
            int width = view.getWidth();
            int height = view.getHeight();
            if (width <= 0 || height <= 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                width = view.getMeasuredWidth();
                height = view.getMeasuredHeight();
                view.layout(0, 0, width, height);
            }
            if (width > 0 && height > 0) {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                view.draw(canvas);
                path = saveBitmap(context, "view", bitmap);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "saveView failed", e);
        }
        if (action != null) {
            action.call(path);
        }
    }

    /**
     * Writes the bitmap as "name_time.jpg" into the public Pictures folder (the app's own pictures
     * folder when that can't be written) and tells the media scanner. Returns the file path, or ""
     * for a null bitmap or a failed write.
     */
    public static String saveBitmap(Context context, String name, Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        File file = new File(pictureDir(context), name + "_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return "";
            }
        } catch (IOException e) {
            Log.w(TAG, "saveBitmap failed", e);
            return "";
        }
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        context.sendBroadcast(scan);
        return file.getPath();
    }

    private static File pictureDir(Context context) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (dir != null && (dir.isDirectory() || dir.mkdirs()) && dir.canWrite()) {
            return dir;
        }
        dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
            return dir;
        }
        dir = new File(context.getFilesDir(), "pictures");
        dir.mkdirs();
        return dir;
    }
}
