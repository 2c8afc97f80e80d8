package app.dev.watermark.network;

import android.os.Build;
import android.util.Log;

import d.b.d.f_2;
import d.b.d.g_2;

import j.f0;
import j.k_2;
import j.x;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import n.m_2;

/**
 * Each client is built on the first call and cached in a static field. There is no locking around
 * the null check.
 */
public class ServiceHolder {
    private static m_2 cdnRetrofit;
    private static m_2 pixabayRetrofit;

    /**
     * Each getter builds its own HTTP client instead of sharing one.
     */
    public static m_2 getCdnRetrofit() {
        if (cdnRetrofit == null) {
            x client = createHttpClient();
            f_2 gson = new g_2()
                    .c()
                    .b();

            m_2.b_2 builder = new m_2.b_2();
            builder.b("https://assets.example/cdn.watermarker/master/");
            builder.a(n.p.a.a_2.d(gson));
            builder.f(client);
            cdnRetrofit = builder.d();
        }

        return cdnRetrofit;
    }

    public static m_2 getPixabayRetrofit() {
        if (pixabayRetrofit == null) {
            x client = createHttpClient();
            f_2 gson = new g_2()
                    .c()
                    .b();

            m_2.b_2 builder = new m_2.b_2();
            builder.b("https://pixabay.com/");
            builder.a(n.p.a.a_2.d(gson));
            builder.f(client);
            pixabayRetrofit = builder.d();
        }

        return pixabayRetrofit;
    }

    public static x.b_2 enableTls12(final x.b_2 client) {
        // Applies only on API 16 to 21. Those releases support TLS 1.2 but do not enable it by
        // default.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                // Enabling TLS1.2
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                sc.init(null, null, null);
                client.j(new TlsSocketFactory(sc.getSocketFactory()));
                k_2 cs = new k_2.a_2(k_2.g)
                        .f(f0.TLS_1_2)
                        .a();
                List<k_2> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(k_2.h);
                specs.add(k_2.i);

                client.e(specs);
            } catch (Exception exc) {
                // A failure is only logged. The builder is still returned, with whatever was
                // applied before the exception.
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
            }
        }

        return client;
    }

    public static x createHttpClient() {
        final x.b_2 client = new x.b_2();
        client.f(true);
        client.g(true);
        client.i(true);

        client.b(null);
        client.d(5, TimeUnit.SECONDS);
        client.k(5, TimeUnit.SECONDS);
        client.h(5, TimeUnit.SECONDS);

        client.addInterceptor(DevServer::intercept);

        // The builder is changed in place, so the return value is not needed. This must run before
        // client.a() builds the client.
        enableTls12(client);

        return client.a();
    }
}
