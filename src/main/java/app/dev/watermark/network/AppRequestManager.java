package app.dev.watermark.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.k_2;
import com.bumptech.glide.o.h_2;
import com.bumptech.glide.o.m_2;
import com.bumptech.glide.r.f_2;

import java.io.File;

public class AppRequestManager extends k_2 {
    public AppRequestManager(com.bumptech.glide.c_2 glide, h_2 lifecycle, m_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Every builder made through i is an AppRequestBuilder. The casts in j, k, l, q, r, s and t
     * hold only if the superclass builds those through i.
     */
    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> i(Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(this.m, this, resourceClass, this.n);
    }

    @Override
    public AppRequestBuilder<Bitmap> j() {
        return (AppRequestBuilder<Bitmap>) super.j();
    }

    @Override
    public AppRequestBuilder<Drawable> k() {
        return (AppRequestBuilder<Drawable>) super.k();
    }

    @Override
    public AppRequestBuilder<com.bumptech.glide.load.q.h.c_2> l() {
        return (AppRequestBuilder<com.bumptech.glide.load.q.h.c_2>) super.l();
    }

    @Override
    public AppRequestBuilder<Drawable> q(Uri p0) {
        return (AppRequestBuilder<Drawable>) super.q(p0);
    }

    @Override
    public AppRequestBuilder<Drawable> r(File p0) {
        return (AppRequestBuilder<Drawable>) super.r(p0);
    }

    @Override
    public AppRequestBuilder<Drawable> s(Integer p0) {
        return (AppRequestBuilder<Drawable>) super.s(p0);
    }

    @Override
    public AppRequestBuilder<Drawable> t(String p0) {
        return (AppRequestBuilder<Drawable>) super.t(p0);
    }

    /**
     * Options that are not already AppRequestOptions are copied into a new one through a(toSet),
     * so the superclass always receives an AppRequestOptions.
     */
    @Override
    protected void y(f_2 toSet) {
        super.y(!(toSet instanceof AppRequestOptions) ? (new AppRequestOptions()).a(toSet) : toSet);
    }
}
