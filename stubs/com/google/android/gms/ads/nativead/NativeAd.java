// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): NativeAd.
// Nothing loads native ads here, so no instance exists; the type is what the app's views name.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
}
