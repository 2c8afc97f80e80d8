package app.dev.watermark.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.g_2;
import com.bumptech.glide.j_2;
import com.bumptech.glide.k_2;
import com.bumptech.glide.load.h_2;
import com.bumptech.glide.load.m_2;
import com.bumptech.glide.load.q.d.l_2;

import java.io.File;

/**
 * Mirrors AppRequestOptions for the request builder: the overrides narrow the return type so
 * chains stay AppRequestBuilder. Most cast the superclass result, which throws ClassCastException
 * unless that result is an AppRequestBuilder.
 */
public class AppRequestBuilder<TranscodeType> extends j_2<TranscodeType> implements Cloneable {
    /**
     * Package-private; in this package only AppRequestManager.i creates instances.
     */
    AppRequestBuilder(com.bumptech.glide.c_2 glide, k_2 requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * This returns this, so any other builder the superclass might return is discarded and the
     * chain always stays on this object.
     */
    @Override
    public AppRequestBuilder<TranscodeType> y0(com.bumptech.glide.r.e_2<TranscodeType> requestListener) {
        super.y0(requestListener);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(com.bumptech.glide.r.a_2<?> requestOptions) {
        return (AppRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> e(Class<?> p0) {
        return (AppRequestBuilder<TranscodeType>) super.e(p0);
    }

    @Override
    public AppRequestBuilder<TranscodeType> f(com.bumptech.glide.load.o.j_2 p0) {
        return (AppRequestBuilder<TranscodeType>) super.f(p0);
    }

    @Override
    public AppRequestBuilder<TranscodeType> g(l_2 p0) {
        return (AppRequestBuilder<TranscodeType>) super.g(p0);
    }

    @Override
    public AppRequestBuilder<TranscodeType> h() {
        return (AppRequestBuilder<TranscodeType>) super.h();
    }

    /**
     * Like y0, this returns this instead of casting. M0, O0 and P0 below do the same.
     */
    @Override
    public AppRequestBuilder<TranscodeType> L0(Uri p0) {
        super.L0(p0);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> M0(File p0) {
        super.M0(p0);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> N0(Integer p0) {
        return (AppRequestBuilder<TranscodeType>) super.N0(p0);
    }

    @Override
    public AppRequestBuilder<TranscodeType> O0(Object p0) {
        super.O0(p0);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> P0(String p0) {
        super.P0(p0);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> a0() {
        return (AppRequestBuilder<TranscodeType>) super.a0();
    }

    @Override
    public AppRequestBuilder<TranscodeType> b0() {
        return (AppRequestBuilder<TranscodeType>) super.b0();
    }

    @Override
    public AppRequestBuilder<TranscodeType> d0() {
        return (AppRequestBuilder<TranscodeType>) super.d0();
    }

    @Override
    public AppRequestBuilder<TranscodeType> g0(int p0) {
        return (AppRequestBuilder<TranscodeType>) super.g0(p0);
    }

    @Override
    public AppRequestBuilder<TranscodeType> h0(int p0, int p1) {
        return (AppRequestBuilder<TranscodeType>) super.h0(p0, p1);
    }

    @Override
    public AppRequestBuilder<TranscodeType> i0(int p0) {
        return (AppRequestBuilder<TranscodeType>) super.i0(p0);
    }

    @Override
    public AppRequestBuilder<TranscodeType> j0(g_2 p0) {
        return (AppRequestBuilder<TranscodeType>) super.j0(p0);
    }

    @Override
    public <Y> AppRequestBuilder<TranscodeType> p0(h_2<Y> p0, Y p1) {
        return (AppRequestBuilder<TranscodeType>) super.p0(p0, p1);
    }

    @Override
    public AppRequestBuilder<TranscodeType> q0(com.bumptech.glide.load.g_2 p0) {
        return (AppRequestBuilder<TranscodeType>) super.q0(p0);
    }

    @Override
    public AppRequestBuilder<TranscodeType> r0(float p0) {
        return (AppRequestBuilder<TranscodeType>) super.r0(p0);
    }

    @Override
    public AppRequestBuilder<TranscodeType> s0(boolean p0) {
        return (AppRequestBuilder<TranscodeType>) super.s0(p0);
    }

    @Override
    public AppRequestBuilder<TranscodeType> t0(m_2<Bitmap> p0) {
        return (AppRequestBuilder<TranscodeType>) super.t0(p0);
    }

    @Override
    public AppRequestBuilder<TranscodeType> x0(boolean p0) {
        return (AppRequestBuilder<TranscodeType>) super.x0(p0);
    }
}
