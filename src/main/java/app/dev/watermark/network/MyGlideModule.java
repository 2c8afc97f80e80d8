package app.dev.watermark.network;

import android.content.Context;

import com.bumptech.glide.i_2;
import com.bumptech.glide.load.p.g_2;

import j.x;

import java.io.InputStream;

public class MyGlideModule extends com.bumptech.glide.p.a_2 {
    @Override
    public void a(Context context, com.bumptech.glide.c_2 glide, i_2 registry) {

        // This client comes from createHttpClient, so it has the same settings and TLS 1.2
        // handling as the ServiceHolder clients.
        x client = ServiceHolder.createHttpClient();

        registry.r(
                g_2.class,
                InputStream.class,
                new com.bumptech.glide.integration.okhttp3.c_2.a_2(client));
    }

    @Override
    public void b(Context context, com.bumptech.glide.d_2 builder) {
        super.b(context, builder);

    }
}
