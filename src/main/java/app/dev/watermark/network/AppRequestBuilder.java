/*
 * Glide request builder whose chaining methods return AppRequestBuilder instead of the base
 * RequestBuilder, so callers can chain option and load calls without casts. Each override
 * delegates to the superclass. Most cast the result, and the cast holds as long as the superclass
 * returns either this builder or a copy made by clone, which keeps the runtime class. listener and
 * the Uri, File, Object and String loads instead return this after calling super. Instances come
 * from AppRequestManager.as.
 */
package app.dev.watermark.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private; in this package only AppRequestManager.as creates instances.
     */
    AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        // Passes glide, the manager, the target resource class and the context unchanged; the
        // transcode class decides what type the request delivers.
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        // The superclass result is ignored and this is returned, so callers keep the same builder
        // object.
        super.listener(requestListener);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        // Merges the given options into this builder's own; the cast holds while the result is
        // this builder or its clone.
        return (AppRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // Object.clone keeps the runtime class, so the copy is still an AppRequestBuilder and the
        // cast succeeds.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> decode(Class<?> p0) {
        return (AppRequestBuilder<TranscodeType>) super.decode(p0);
    }

    @Override
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy p0) {
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(p0);
    }

    @Override
    public AppRequestBuilder<TranscodeType> downsample(DownsampleStrategy p0) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(p0);
    }

    @Override
    public AppRequestBuilder<TranscodeType> fitCenter() {
        return (AppRequestBuilder<TranscodeType>) super.fitCenter();
    }

    /**
     * Like listener, this returns this instead of casting. load(File), load(Object) and
     * load(String) below do the same.
     */
    @Override
    public AppRequestBuilder<TranscodeType> load(Uri p0) {
        super.load(p0);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(File p0) {
        super.load(p0);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Integer p0) {
        // Unlike the other loads, this one keeps the cast and uses the superclass result directly.
        return (AppRequestBuilder<TranscodeType>) super.load(p0);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Object p0) {
        super.load(p0);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(String p0) {
        super.load(p0);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalCenterInside() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalFitCenter() {
        return (AppRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    public AppRequestBuilder<TranscodeType> override(int p0) {
        // A single size is used for both the width and the height.
        return (AppRequestBuilder<TranscodeType>) super.override(p0);
    }

    @Override
    public AppRequestBuilder<TranscodeType> override(int p0, int p1) {
        return (AppRequestBuilder<TranscodeType>) super.override(p0, p1);
    }

    @Override
    public AppRequestBuilder<TranscodeType> placeholder(int p0) {
        // Takes a drawable resource id that is shown while the load runs.
        return (AppRequestBuilder<TranscodeType>) super.placeholder(p0);
    }

    @Override
    public AppRequestBuilder<TranscodeType> priority(Priority p0) {
        return (AppRequestBuilder<TranscodeType>) super.priority(p0);
    }

    @Override
    public <Y> AppRequestBuilder<TranscodeType> set(Option<Y> p0, Y p1) {
        // The type parameter ties the value's type to the option's declared type at compile time.
        return (AppRequestBuilder<TranscodeType>) super.set(p0, p1);
    }

    @Override
    public AppRequestBuilder<TranscodeType> signature(Key p0) {
        return (AppRequestBuilder<TranscodeType>) super.signature(p0);
    }

    @Override
    public AppRequestBuilder<TranscodeType> sizeMultiplier(float p0) {
        // Scales the target size by the given factor before loading.
        return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(p0);
    }

    @Override
    public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean p0) {
        return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(p0);
    }

    @Override
    public AppRequestBuilder<TranscodeType> transform(Transformation<Bitmap> p0) {
        // Only Bitmap transformations are accepted through this override.
        return (AppRequestBuilder<TranscodeType>) super.transform(p0);
    }

    @Override
    public AppRequestBuilder<TranscodeType> useAnimationPool(boolean p0) {
        return (AppRequestBuilder<TranscodeType>) super.useAnimationPool(p0);
    }
}
