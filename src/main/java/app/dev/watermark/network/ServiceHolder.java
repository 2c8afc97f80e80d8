/*
 * Builds shared HTTP clients for the app. createHttpClient assembles an OkHttp client with short
 * timeouts, no cache and the DevServer interceptor, and forces TLS 1.2 on older Android. The two
 * getters each build one Retrofit instance on first call, with its own such client and a lenient
 * Gson converter, and keep it in a static field for later calls.
 */
package app.dev.watermark.network;

import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceHolder {
    private static Retrofit cdnRetrofit;
    private static Retrofit pixabayRetrofit;

    public static Retrofit getCdnRetrofit() {
        // Built once and reused; Retrofit requires the base URL to end with a slash, as both base
        // URLs here do.
        if (cdnRetrofit == null) {
            OkHttpClient client = createHttpClient();
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl("https://assets.example/cdn.watermarker/master/");
            builder.addConverterFactory(GsonConverterFactory.create(gson));
            builder.client(client);
            cdnRetrofit = builder.build();
        }

        return cdnRetrofit;
    }

    public static Retrofit getPixabayRetrofit() {
        if (pixabayRetrofit == null) {
            OkHttpClient client = createHttpClient();
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl("https://pixabay.com/");
            builder.addConverterFactory(GsonConverterFactory.create(gson));
            builder.client(client);
            pixabayRetrofit = builder.build();
        }

        return pixabayRetrofit;
    }

    public static OkHttpClient.Builder enableTls12(final OkHttpClient.Builder client) {
        // Covers API 16 through 21, where TLS 1.2 exists but is not enabled by default; newer
        // versions get the builder back untouched.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                // Enabling TLS1.2
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                sc.init(null, null, null);
                client.sslSocketFactory(new TlsSocketFactory(sc.getSocketFactory()));
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();
                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                // These are fallback specs tried after the TLS 1.2-only one; CLEARTEXT keeps plain
                // http URLs usable.
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                client.connectionSpecs(specs);
            } catch (Exception exc) {
                // On failure, the builder keeps whatever was set before the exception, and the
                // client is still built.
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
            }
        }

        return client;
    }

    public static OkHttpClient createHttpClient() {
        final OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.followRedirects(true);
        client.followSslRedirects(true);
        client.retryOnConnectionFailure(true);

        // With no disk cache, every request goes to the network.
        client.cache(null);
        client.connectTimeout(5, TimeUnit.SECONDS);
        client.writeTimeout(5, TimeUnit.SECONDS);
        client.readTimeout(5, TimeUnit.SECONDS);

        // Runs on every request made through this client, including Glide image loads.
        client.addInterceptor(DevServer::intercept);

        // The builder is changed in place, so the return value is not needed. This must run before
        // client.build() builds the client.
        enableTls12(client);

        return client.build();
    }
}
