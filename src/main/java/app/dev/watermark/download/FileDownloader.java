/*
 * Synchronously downloads a URL to a file on the calling thread, using the same steps as
 * DownloadTask: spaces encoded, URL rewritten through DevServer, TLS 1.2 forced, and the body
 * streamed in chunks of about one percent of its length. The listener is optional; with null,
 * every callback is skipped and failures produce no report.
 */
package app.dev.watermark.download;

import app.dev.watermark.network.DevServer;
import app.dev.watermark.network.TlsSocketFactory;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class FileDownloader {
    /**
     * Form with no listener, so errors and completion go unreported.
     */
    public static void download(String url, String path) {
        downloadWithListener(url, path, null);
    }

    public static void downloadWithListener(String url, String path, DownloadListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        try {
            url = url.replace(" ", "%20");
            URL urlObj = new URL(DevServer.rewrite(url));

            // Enabling TLS1.2
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            // Replaces the process-wide default HTTPS socket factory on every call.
            HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory(sslContext.getSocketFactory()));

            HttpURLConnection conn = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(urlObj.openConnection());
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            InputStream input = conn.getInputStream();

            int lenghtOfFile = conn.getContentLength();
            int bufferSize = lenghtOfFile / 100;
            if (bufferSize == 0)
                bufferSize = 8;
            FileOutputStream output = null;
            output = new FileOutputStream(path);
            byte[] data = new byte[bufferSize];

            int total = 0;
            int readSize = 0;
            while ((readSize = input.read(data)) != -1) {
                output.write(data, 0, readSize);
                total += readSize;
                if (listener != null) {
                    // Computed only when a listener is present; for example, 1250 of 2500 bytes
                    // gives 50.
                    int progress = (int) (total * 100.0F / lenghtOfFile);
                    listener.onProgress(progress, total, lenghtOfFile);
                }
            }
            input.close();
            output.flush();
            output.close();
            conn.disconnect();

            if (listener != null) {
                // Reached only after the streams are closed, so the file is complete when
                // onSuccess runs.
                listener.onSuccess(path);
            }
        } catch (Exception e) {
            if (listener != null) {
                // Passes the raw message, which may be null, whereas DownloadTask prefixes the
                // exception class name.
                listener.onError(e.getMessage());
            }
        }
    }
}
