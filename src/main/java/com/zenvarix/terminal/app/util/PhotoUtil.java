package com.zenvarix.terminal.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.zenvarix.terminal.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.Observable;
import rx.functions.Action1;

/**
 * Taking photos with the camera, picking them from the gallery, and reading them back. Results
 * come to onActivityResult: request code 2082 for the camera (the picture is at the uri handed to
 * the caller's action before the camera opens), 2083 for the gallery (the uri is in the result
 * intent's data).
 */
public class PhotoUtil {
    private static final String TAG = "PhotoUtil";
    public static final int REQUEST_CAMERA = 2082;
    public static final int REQUEST_GALLERY = 2083;

    /**
     * A bottom sheet offering camera or gallery. The request is started from the fragment when
     * one is given (so its onActivityResult gets the result), otherwise from the activity. The
     * action gets the camera's output uri, or null when the gallery is chosen.
     */
    public static void showDialogPhoto(Fragment fragment, Activity activity, Action1<Uri> action) {
        final Dialog[] holder = new Dialog[1];
        holder[0] = DialogUtils.showBottomChooseDialog(activity, R.layout.dialog_choose_camera_or_gallery_layout,
                "拍照", "从相册选择",
                v -> {
                    holder[0].dismiss();
                    camera(fragment, activity, action);
                },
                v -> {
                    holder[0].dismiss();
                    if (action != null) {
                        action.call(null);
                    }
                    Intent intent = galleryIntent();
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, REQUEST_GALLERY);
                    } else {
                        activity.startActivityForResult(intent, REQUEST_GALLERY);
                    }
                });
        holder[0].show();
    }

    /**
     * Opens the camera from the activity; the action gets the uri the picture will be written to.
     */
    public static void photo(Activity activity, Action1<Uri> action) {
        camera(null, activity, action);
    }

    /**
     * Opens the gallery picker from the fragment.
     */
    public static void gallery(Fragment fragment) {
        fragment.startActivityForResult(galleryIntent(), REQUEST_GALLERY);
    }

    /**
     * The file path behind a file or content uri. Content that has no readable path (e.g. from a
     * cloud provider) is copied into the cache and that copy's path is returned. Null on failure.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && split.length > 1
                    && "primary".equalsIgnoreCase(split[0])) {
                path = Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                path = queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = queryData(context, uri, null, null);
        }
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    /**
     * Downloads and decodes the image when subscribed. Emits null when the download or decoding
     * fails, so a following save step yields "".
     */
    public static Observable<Bitmap> downloadImage(String url) {
        return Observable.fromCallable(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "downloadImage failed: " + url, e);
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    private static void camera(Fragment fragment, Activity activity, Action1<Uri> action) {
        Uri uri = newImageUri(activity);
        if (action != null) {
            action.call(uri);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (fragment != null) {
            fragment.startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    private static Intent galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * A new entry in the media store for the camera to write into; a file uri in the app's
     * pictures folder when the media store gives none.
     */
    private static Uri newImageUri(Context context) {
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = null;
        try {
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            Log.w(TAG, "media store insert failed", e);
        }
        if (uri != null) {
            return uri;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        dir.mkdirs();
        return Uri.fromFile(new File(dir, name));
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "query failed: " + uri, e);
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        File file = new File(PhotoUtils.getTempImagePath(context));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "copy failed: " + uri, e);
            return null;
        }
    }
}
