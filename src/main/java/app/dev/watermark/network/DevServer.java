package app.dev.watermark.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Points every host of the app at one content server when the system property watermark.server is
 * set (e.g. "http://127.0.0.1:8080", the stand-in app.dev.watermark.devserver.ContentServer):
 * https://HOST/PATH then becomes http://127.0.0.1:8080/HOST/PATH. Without the property every URL
 * stays as given.
 */
public class DevServer {
    public static final String PROPERTY = "watermark.server";

    public static String rewrite(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty() || url == null || !url.startsWith("https://")) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + "/" + url.substring("https://".length());
    }

    /**
     * OkHttp interceptor form of rewrite, for the clients of ServiceHolder.createHttpClient.
     */
    public static Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        String target = rewrite(url);
        if (target.equals(url)) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().url(target).build());
    }
}
