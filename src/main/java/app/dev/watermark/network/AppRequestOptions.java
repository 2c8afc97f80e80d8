/*
 * RequestOptions subclass whose chaining methods return AppRequestOptions, so options built in
 * this app chain without casts. AppRequestManager.setRequestOptions converts any plain
 * RequestOptions into this type by applying it onto a new instance, which is how apply here gets
 * its input. Most overrides cast the superclass result, which stays valid while the superclass
 * returns this instance or a clone of it; lock returns this directly.
 */
package app.dev.watermark.network;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Declared final, so no subclass can change these return types.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {
    @Override
    public AppRequestOptions apply(BaseRequestOptions<?> other) {
        // Copies every option set on other onto this instance, and other's values win where both
        // have one set.
        return (AppRequestOptions) super.apply(other);
    }

    @Override
    public AppRequestOptions autoClone() {
        // Once autoClone is set, later changes go to a clone rather than to this locked instance.
        return (AppRequestOptions) super.autoClone();
    }

    @Override
    public AppRequestOptions clone() {
        // The copy keeps the runtime class through Object.clone, so the cast holds.
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions decode(Class<?> p0) {
        return (AppRequestOptions) super.decode(p0);
    }

    @Override
    public AppRequestOptions diskCacheStrategy(DiskCacheStrategy p0) {
        return (AppRequestOptions) super.diskCacheStrategy(p0);
    }

    @Override
    public AppRequestOptions downsample(DownsampleStrategy p0) {
        return (AppRequestOptions) super.downsample(p0);
    }

    @Override
    public AppRequestOptions lock() {
        // After locking, further changes to this instance are refused unless autoClone is set.
        super.lock();
        return this;
    }

    @Override
    public AppRequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public AppRequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @Override
    public AppRequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    @Override
    public AppRequestOptions override(int p0) {
        // One value sets both the target width and the target height.
        return (AppRequestOptions) super.override(p0);
    }

    @Override
    public AppRequestOptions override(int p0, int p1) {
        return (AppRequestOptions) super.override(p0, p1);
    }

    @Override
    public AppRequestOptions placeholder(int p0) {
        return (AppRequestOptions) super.placeholder(p0);
    }

    @Override
    public AppRequestOptions priority(Priority p0) {
        return (AppRequestOptions) super.priority(p0);
    }

    @Override
    public <Y> AppRequestOptions set(Option<Y> p0, Y p1) {
        return (AppRequestOptions) super.set(p0, p1);
    }

    @Override
    public AppRequestOptions signature(Key p0) {
        return (AppRequestOptions) super.signature(p0);
    }

    @Override
    public AppRequestOptions sizeMultiplier(float p0) {
        return (AppRequestOptions) super.sizeMultiplier(p0);
    }

    @Override
    public AppRequestOptions skipMemoryCache(boolean p0) {
        return (AppRequestOptions) super.skipMemoryCache(p0);
    }

    @Override
    public AppRequestOptions transform(Transformation<Bitmap> p0) {
        return (AppRequestOptions) super.transform(p0);
    }

    @Override
    public AppRequestOptions useAnimationPool(boolean p0) {
        return (AppRequestOptions) super.useAnimationPool(p0);
    }
}
