package app.dev.watermark.network;

import android.graphics.Bitmap;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.h_2;
import com.bumptech.glide.load.m_2;
import com.bumptech.glide.load.o.j_2;
import com.bumptech.glide.load.q.d.l_2;
import com.bumptech.glide.r.f_2;

/**
 * Each override only calls the superclass and narrows the return type, so chained calls keep
 * AppRequestOptions. The casts assume the superclass returns an AppRequestOptions; anything else
 * throws ClassCastException.
 */
public final class AppRequestOptions extends f_2 implements Cloneable {
    @Override
    public AppRequestOptions a(com.bumptech.glide.r.a_2<?> other) {
        return (AppRequestOptions) super.a(other);
    }

    @Override
    public AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions e(Class<?> p0) {
        return (AppRequestOptions) super.e(p0);
    }

    @Override
    public AppRequestOptions f(j_2 p0) {
        return (AppRequestOptions) super.f(p0);
    }

    @Override
    public AppRequestOptions g(l_2 p0) {
        return (AppRequestOptions) super.g(p0);
    }

    /**
     * Unlike the other overrides, this returns this instead of casting the superclass result.
     */
    @Override
    public AppRequestOptions Z() {
        super.Z();
        return this;
    }

    @Override
    public AppRequestOptions a0() {
        return (AppRequestOptions) super.a0();
    }

    @Override
    public AppRequestOptions b0() {
        return (AppRequestOptions) super.b0();
    }

    @Override
    public AppRequestOptions d0() {
        return (AppRequestOptions) super.d0();
    }

    @Override
    public AppRequestOptions g0(int p0) {
        return (AppRequestOptions) super.g0(p0);
    }

    @Override
    public AppRequestOptions h0(int p0, int p1) {
        return (AppRequestOptions) super.h0(p0, p1);
    }

    @Override
    public AppRequestOptions i0(int p0) {
        return (AppRequestOptions) super.i0(p0);
    }

    @Override
    public AppRequestOptions j0(g_2 p0) {
        return (AppRequestOptions) super.j0(p0);
    }

    @Override
    public <Y> AppRequestOptions p0(h_2<Y> p0, Y p1) {
        return (AppRequestOptions) super.p0(p0, p1);
    }

    @Override
    public AppRequestOptions q0(com.bumptech.glide.load.g_2 p0) {
        return (AppRequestOptions) super.q0(p0);
    }

    @Override
    public AppRequestOptions r0(float p0) {
        return (AppRequestOptions) super.r0(p0);
    }

    @Override
    public AppRequestOptions s0(boolean p0) {
        return (AppRequestOptions) super.s0(p0);
    }

    @Override
    public AppRequestOptions t0(m_2<Bitmap> p0) {
        return (AppRequestOptions) super.t0(p0);
    }

    @Override
    public AppRequestOptions x0(boolean p0) {
        return (AppRequestOptions) super.x0(p0);
    }
}
