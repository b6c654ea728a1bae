// Stand-in for Luban 1.x (top.zibin.luban, not served here): written from this project's callers.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Image compression. A file of at most ignoreBy KB is handed back unchanged. A larger one is
 * decoded with a power-of-two sample size so its long side stays near {@link #MAX_SIDE}, turned
 * upright by its EXIF orientation and written as JPEG into the cache dir's "luban_disk_cache".
 * The work runs on Rx's io scheduler; onStart is called at once, onSuccess/onError on the main thread.
 */
public class Luban {
    private static final String CACHE_DIR = "luban_disk_cache";
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context mContext;
    private final File mFile;
    private final int mIgnoreByKb;
    private final OnCompressListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Luban(Builder builder) {
        mContext = builder.mContext;
        mFile = builder.mFile;
        mIgnoreByKb = builder.mIgnoreByKb;
        mListener = builder.mListener;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private void launch() {
        if (mListener != null)
            mListener.onStart();
        Observable.fromCallable(this::compress).subscribeOn(Schedulers.io()).subscribe(
                result -> mHandler.post(() -> {
                    if (mListener != null)
                        mListener.onSuccess(result);
                }),
                e -> mHandler.post(() -> {
                    if (mListener != null)
                        mListener.onError(e);
                }));
    }

    private File compress() throws IOException {
        if (mFile == null || !mFile.isFile())
            throw new IOException("no image file to compress: " + mFile);
        if (mFile.length() <= mIgnoreByKb * 1024L)
            return mFile;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mFile.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0)
            throw new IOException("not an image: " + mFile);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // The sample size only doubles while the long side would stay at or above 1280 px; for
        // example, 5000 px stops at 2 because 5000/4 = 1250. So any image whose long side is 1280
        // px or more is decoded with a long side between 1280 and 2559 px. Luban's own size rule,
        // unlike this stub, picks the sample from the side ratio and long-side bands.
        while (longSide / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath(), options);
        if (bitmap == null)
            throw new IOException("cannot decode: " + mFile);
        bitmap = rotateByExif(bitmap);

        File dir = new File(mContext.getCacheDir(), CACHE_DIR);
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new IOException("cannot create " + dir);
        File out = new File(dir, System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream))
                throw new IOException("cannot write " + out);
        } finally {
            bitmap.recycle();
        }
        return out;
    }

    private Bitmap rotateByExif(Bitmap bitmap) {
        int degrees;
        try {
            int orientation = new ExifInterface(mFile.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
            }
        } catch (IOException e) {
            degrees = 0;
        }
        if (degrees == 0)
            return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap)
            bitmap.recycle();
        return rotated;
    }

    public static class Builder {
        private final Context mContext;
        private File mFile;
        private int mIgnoreByKb = 100;
        private OnCompressListener mListener;

        Builder(Context context) {
            mContext = context;
        }

        public Builder load(File file) {
            mFile = file;
            return this;
        }

        public Builder ignoreBy(int sizeKb) {
            mIgnoreByKb = sizeKb;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            mListener = listener;
            return this;
        }

        public void launch() {
            new Luban(this).launch();
        }
    }
}
