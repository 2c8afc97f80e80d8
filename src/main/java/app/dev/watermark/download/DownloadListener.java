/*
 * Callbacks reporting a download's start, progress in percent and bytes, saved path, or error.
 */
package app.dev.watermark.download;

public interface DownloadListener {
    void onStart();
    void onProgress(int percent, long downloadedSize, long totalSize);
    void onSuccess(String filePath);
    void onError(String error);
}
