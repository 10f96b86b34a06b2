/*
 * Stand-in for PRDownloader's DownloadRequest (stubs/): really downloads a URL with HttpURLConnection
 * on a shared background executor, writing through a temp file; listeners run on the main thread.
 */
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnStartOrResumeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final int TIMEOUT_MS = 10_000;
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "stub-downloader");
        t.setDaemon(true);
        return t;
    });

    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnStartOrResumeListener onStartOrResumeListener;
    /**
     * In this stub the pause and cancel listeners are stored but never called, while the library
     * calls them when a download is paused or cancelled.
     */
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        this.onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        this.onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        // Ids here count up from 1 for each start. The library instead derives the id from the
        // url, directory and file name, so the same download keeps the same id.
        int id = NEXT_ID.getAndIncrement();
        Handler main = new Handler(Looper.getMainLooper());
        OnStartOrResumeListener startListener = onStartOrResumeListener;
        if (startListener != null) {
            main.post(startListener::onStartOrResume);
        }
        EXECUTOR.execute(() -> {
            Error error = download();
            if (listener == null) {
                return;
            }
            if (error == null) {
                main.post(listener::onDownloadComplete);
            } else {
                main.post(() -> listener.onError(error));
            }
        });
        return id;
    }

    /** Runs the download; returns null on success, else the error. */
    private Error download() {
        HttpURLConnection conn = null;
        File tmp = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            if (code >= 400) {
                return Error.server(code, "HTTP " + code);
            }
            File dir = new File(dirPath);
            if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
                return Error.connection("Cannot create directory " + dirPath);
            }
            File target = new File(dir, fileName);
            tmp = new File(dir, fileName + ".part" + Thread.currentThread().getId());
            try (InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            if (!tmp.renameTo(target)) {
                target.delete();
                if (!tmp.renameTo(target)) {
                    return Error.connection("Cannot rename " + tmp + " to " + target);
                }
            }
            tmp = null;
            return null;
        } catch (IOException | RuntimeException e) {
            return Error.connection(String.valueOf(e));
        } finally {
            if (tmp != null) {
                tmp.delete();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
