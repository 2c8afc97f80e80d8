/*
 * Glide app module that makes Glide fetch URL images through an OkHttp client from
 * ServiceHolder.createHttpClient, so image loads get the same timeouts, interceptor and TLS setup
 * as Retrofit calls.
 */
package app.dev.watermark.network;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import okhttp3.OkHttpClient;

import java.io.InputStream;

@GlideModule
public class MyGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

        OkHttpClient client = ServiceHolder.createHttpClient();

        // replace drops Glide's default GlideUrl-to-stream loaders instead of adding this one
        // alongside them.
        registry.replace(
                GlideUrl.class,
                InputStream.class,
                new OkHttpUrlLoader.Factory(client));
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);

    }
}
