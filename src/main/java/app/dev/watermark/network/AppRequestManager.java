package app.dev.watermark.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class AppRequestManager extends RequestManager {
    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Every builder made through as is an AppRequestBuilder. The casts in asBitmap, asDrawable,
     * asGif and load hold only if the superclass builds those through as.
     */
    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(this.glide, this, resourceClass, this.context);
    }

    @Override
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public AppRequestBuilder<GifDrawable> asGif() {
        return (AppRequestBuilder<GifDrawable>) super.asGif();
    }

    @Override
    public AppRequestBuilder<Drawable> load(Uri p0) {
        return (AppRequestBuilder<Drawable>) super.load(p0);
    }

    @Override
    public AppRequestBuilder<Drawable> load(File p0) {
        return (AppRequestBuilder<Drawable>) super.load(p0);
    }

    @Override
    public AppRequestBuilder<Drawable> load(Integer p0) {
        return (AppRequestBuilder<Drawable>) super.load(p0);
    }

    @Override
    public AppRequestBuilder<Drawable> load(String p0) {
        return (AppRequestBuilder<Drawable>) super.load(p0);
    }

    /**
     * Options that are not already AppRequestOptions are copied into a new one through apply(toSet),
     * so the superclass always receives an AppRequestOptions.
     */
    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        super.setRequestOptions(!(toSet instanceof AppRequestOptions) ? (new AppRequestOptions()).apply(toSet) : toSet);
    }
}
