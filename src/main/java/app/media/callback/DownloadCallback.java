/*
 * Callback hooks for file start, file completion, cancellation and progress counts.
 */
package app.media.callback;

public interface DownloadCallback {
    void onFileStart(String url);

    void onFileComplete(String path);

    void onCancel();

    void onProgress(int count, long downloadedSize, long totalSize);
}
