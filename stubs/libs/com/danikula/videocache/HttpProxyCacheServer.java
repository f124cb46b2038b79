/*
 * Stand-in for AndroidVideoCache (com.danikula.videocache), not served by any registry.
 * Working replacement without a local proxy: tryDownProxyUrl downloads a url into the cache folder on
 * a background thread and tells the url's CacheListeners the progress on the main looper;
 * getProxyUrl gives the file:// url of a complete cached copy, else the url itself. The oldest
 * copies are dropped once the cache outgrows maxCacheSize.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the library, no local HTTP proxy is started, so nothing listens on a port and no request
 * is served through it.
 */
public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";
    private final File cacheDir;
    private final long maxCacheSize;
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private HttpProxyCacheServer(Builder builder) {
        File root = builder.context.getExternalCacheDir() != null
                ? builder.context.getExternalCacheDir() : builder.context.getCacheDir();
        this.cacheDir = new File(root, "video-cache");
        this.maxCacheSize = builder.maxCacheSize;
    }

    /**
     * The library returns a url on its local proxy for an uncached url and caches the stream while
     * it plays; this stub gives back the url itself, so playing it caches nothing, and copies come
     * only from tryDownProxyUrl.
     */
    public String getProxyUrl(String url) {
        return isCached(url) ? Uri.fromFile(cacheFile(url)).toString() : url;
    }

    public boolean isCached(String url) {
        return cacheFile(url).isFile();
    }

    public synchronized void registerCacheListener(CacheListener listener, String url) {
        List<CacheListener> list = listeners.get(url);
        if (list == null) {
            listeners.put(url, list = new ArrayList<>());
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregisterCacheListener(CacheListener listener) {
        for (List<CacheListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    /** Takes a url or the file:// url of a cached copy (then there is nothing left to fetch). */
    public void tryDownProxyUrl(final String url) {
        if (url == null || url.startsWith("file:") || isCached(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url);
                } catch (IOException e) {
                    Log.e(TAG, "can't cache " + url, e);
                }
            }
        }, "video-cache").start();
    }

    private void download(String url) throws IOException {
        File target = cacheFile(url);
        File part = new File(cacheDir, target.getName() + ".download");
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("no cache folder " + cacheDir);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            long length = conn.getContentLengthLong();
            long done = 0;
            int lastPercent = -1;
            byte[] buf = new byte[16 * 1024];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                done += n;
                int percent = length > 0 ? (int) (done * 100 / length) : 0;
                if (percent != lastPercent && percent < 100) {
                    lastPercent = percent;
                    notifyListeners(part, url, percent);
                }
            }
        } finally {
            conn.disconnect();
        }
        if (!part.renameTo(target)) {
            throw new IOException("can't keep " + target);
        }
        trim();
        notifyListeners(target, url, 100);
    }

    private void notifyListeners(final File file, final String url, final int percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<CacheListener> list;
                synchronized (HttpProxyCacheServer.this) {
                    list = listeners.containsKey(url) ? new ArrayList<>(listeners.get(url)) : new ArrayList<CacheListener>();
                }
                for (CacheListener l : list) {
                    l.onCacheAvailable(file, url, percent);
                }
            }
        });
    }

    private void trim() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (int i = 0; i < files.length - 1 && total > maxCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private File cacheFile(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        String ext = dot > 0 && path.length() - dot <= 5 ? path.substring(dot) : "";
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return new File(cacheDir, String.format("%032x", new BigInteger(1, md5)) + ext);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final Context context;
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder maxCacheSize(long maxSize) {
            this.maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
