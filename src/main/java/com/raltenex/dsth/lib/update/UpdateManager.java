/*
 * Downloads one file at a time over HTTP to a local path. startDownload sets the shared
 * downloading flag under the instance lock, calls onStarted on the caller's thread and enqueues an
 * OkHttp call. save then runs on OkHttp's worker thread, streams the body to disk and posts
 * onPrepared, onProgressChanged (0 to 100) and onFinished to the main thread. Any failure is
 * routed to onFailure instead, and finish clears the flag before posting that last callback.
 */
package com.raltenex.dsth.lib.update;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 安装包下载：OkHttp 在后台线程把文件写到指定路径，进度（0..100）和结果都回调到主线程。
 * 同一时间只下载一个文件
 */
public class UpdateManager {

    private static final UpdateManager INSTANCE = new UpdateManager();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by the instance lock; it is set only in startDownload and cleared only in finish.
     */
    private boolean downloading;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void startDownload(final String url, final String localFilePath, final UpdateDownloadListener listener) {
        // A call made while a download is running returns silently, so its listener receives no
        // callback at all.
        if (downloading) {
            return;
        }
        downloading = true;
        // Unlike every later callback, onStarted runs synchronously on the caller's thread while
        // the lock is held.
        listener.onStarted();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    save(response, url, localFilePath, listener);
                } catch (IOException e) {
                    // An HTTP error status or an I/O error from save reuses onFailure, so the flag
                    // is cleared and onFailure is posted; the file may already be partly written.
                    onFailure(call, e);
                } finally {
                    // Closing in finally releases the connection whether save succeeded or threw.
                    response.close();
                }
            }
        });
    }

    private void save(Response response, final String url, String localFilePath, final UpdateDownloadListener listener) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        // OkHttp reports -1 when the length is unknown, and progress then stays at 0 for the whole
        // download.
        final long length = response.body().contentLength();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPrepared(length, url);
            }
        });
        File file = new File(localFilePath);
        // The result of mkdirs is ignored; if the directory is still missing, FileOutputStream
        // throws an IOException that ends in onFailure.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        int done = 0;
        int shown = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                // The 100L makes the multiply long so it cannot overflow int; e.g. length 200000
                // and done 8192 give 819200 / 200000 = 4 percent.
                final int progress = length > 0 ? (int) (done * 100L / length) : 0;
                // A post is made only when the whole percent changes, which keeps main-thread
                // posts to at most 101 however many 8 KB chunks arrive.
                if (progress != shown) {
                    shown = progress;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgressChanged(progress, url);
                        }
                    });
                }
            }
        }
        final int size = done;
        finish(new Runnable() {
            @Override
            public void run() {
                listener.onFinished(size, url);
            }
        });
    }

    private void finish(final Runnable callback) {
        synchronized (this) {
            // The flag is cleared before posting, so a listener may start the next download from
            // inside onFinished or onFailure.
            downloading = false;
        }
        mainHandler.post(callback);
    }
}
