/*
 * Downloads one URL to a local file on an AsyncTask worker thread and reports through a
 * DownloadListener. The constructor encodes spaces. doInBackground rewrites the URL through
 * DevServer, forces TLS 1.2 and streams the body to the path while reporting progress. It returns
 * the path, or an empty string on failure, and onPostExecute hands that result to the listener.
 */
package app.dev.watermark.download;

import android.os.AsyncTask;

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

public class DownloadTask extends AsyncTask<Void, Void, String> {
    DownloadListener listener;
    String url;
    String path;

    public DownloadTask(String url, String path, DownloadListener listener) {
        // Only spaces are percent-encoded; every other character passes into the URL unchanged.
        this.url = url.replace(" ", "%20");
        this.path = path;

        this.listener = listener;

    }

    @Override
    protected String doInBackground(Void... voids) {
        // Runs on the worker thread, as onProgress and onError do; only onSuccess, called from
        // onPostExecute, runs on the main thread.
        listener.onStart();

        try {
            URL urlConnector = new URL(DevServer.rewrite(url));
            // Enabling TLS1.2
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            // Replaces the process-wide default factory, so every HttpsURLConnection opened
            // afterwards goes through TlsSocketFactory.
            HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory(sslContext.getSocketFactory()));
            HttpURLConnection conn = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(urlConnector.openConnection());
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            InputStream input = conn.getInputStream();
            int lenghtOfFile = conn.getContentLength();
            // The buffer is one percent of the length, so 250000 bytes gives 2500-byte reads. A
            // length below 100, or the -1 reported when no length is known, divides to 0 and falls
            // back to 8.
            int bufferSize = lenghtOfFile / 100;
            if (bufferSize == 0) {
                bufferSize = 8;
            }
            FileOutputStream output = new FileOutputStream(path);

            byte data[] = new byte[bufferSize];

            int total = 0;
            int readSize = 0;
            while ((readSize = input.read(data)) != -1) {
                output.write(data, 0, readSize);
                total += readSize;
                // For example, 1250 bytes read of 2500 gives 50.
                int progress = (int) (total * 100.0F / lenghtOfFile);
                listener.onProgress(progress, total, lenghtOfFile);
            }

            input.close();

            output.flush();

            output.close();

            conn.disconnect();
        } catch (Exception e) {
            String log = e.getClass().getName() + " " + String.valueOf(e.getMessage()).replace("https://data.example/team-data/master/", "");
            listener.onError(log);
            return "";
        }

        return path;
    }

    @Override
    protected void onPostExecute(String path) {
        super.onPostExecute(path);
        listener.onSuccess(path);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

}
