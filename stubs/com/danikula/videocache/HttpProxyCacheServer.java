// Stand-in for AndroidVideoCache (com.danikula.videocache, not served here): written from this project's callers.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Caches videos on disk. Instead of a local proxy it works with files: getProxyUrl returns a
 * file:// url for a video already cached, and otherwise returns the url as given and downloads the
 * video in the background, so a later call plays it from disk. At most maxCacheFilesCount files are
 * kept; the least recently used go first.
 */
public class HttpProxyCacheServer {
    private static final int TIMEOUT_MS = 15000;

    private final File mCacheRoot;
    private final int mMaxCacheFilesCount;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "video-cache");
        thread.setDaemon(true);
        return thread;
    });
    private final Set<String> mDownloading = Collections.synchronizedSet(new HashSet<>());

    private HttpProxyCacheServer(Builder builder) {
        mCacheRoot = builder.mCacheRoot;
        mMaxCacheFilesCount = builder.mMaxCacheFilesCount;
    }

    public String getProxyUrl(String url) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://")))
            return url;
        File cached = cacheFile(url);
        if (cached.isFile()) {
            cached.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cached).toString();
        }
        if (mDownloading.add(url))
            mExecutor.execute(() -> {
                try {
                    download(url, cached);
                    trim();
                } catch (IOException e) {
                    // The video keeps playing from the network; the next call tries again.
                } finally {
                    mDownloading.remove(url);
                }
            });
        return url;
    }

    private File cacheFile(String url) {
        String name = md5(url);
        String path = Uri.parse(url).getLastPathSegment();
        if (path != null && path.lastIndexOf('.') > 0 && path.length() - path.lastIndexOf('.') <= 5)
            name += path.substring(path.lastIndexOf('.'));
        return new File(mCacheRoot, name);
    }

    private void download(String url, File target) throws IOException {
        if (!mCacheRoot.isDirectory() && !mCacheRoot.mkdirs())
            throw new IOException("cannot create " + mCacheRoot);
        File part = new File(target.getPath() + ".download");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (connection.getResponseCode() / 100 != 2)
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (!part.renameTo(target))
                throw new IOException("cannot move " + part + " to " + target);
        } finally {
            connection.disconnect();
            part.delete();
        }
    }

    private void trim() {
        File[] files = mCacheRoot.listFiles(file -> file.isFile() && !file.getName().endsWith(".download"));
        if (files == null || files.length <= mMaxCacheFilesCount)
            return;
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; i < files.length - mMaxCacheFilesCount; i++) {
            files[i].delete();
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return Integer.toHexString(text.hashCode());
        }
    }

    public static class Builder {
        private final File mCacheRoot;
        /**
         * The library by default caps its cache at 512 MB of total size; this stub keeps any
         * number of files unless maxCacheFilesCount is called.
         */
        private int mMaxCacheFilesCount = Integer.MAX_VALUE;

        public Builder(Context context) {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            mCacheRoot = new File(base, "video-cache");
        }

        public Builder maxCacheFilesCount(int count) {
            mMaxCacheFilesCount = Math.max(1, count);
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
