/*
 * Callback contract reporting an update download's course, from start and preparation through
 * progress or pause to finish or failure.
 */
package com.raltenex.dsth.lib.update;

public interface UpdateDownloadListener {

    void onStarted();

    void onPrepared(long taskId, String contentDisposition);

    void onProgressChanged(int progress, String url);

    void onPaused(int progress, int completedSize, String url);

    void onFinished(int completedSize, String completedUrl);

    void onFailure();
}
