// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): the video or image a
// native ad's MediaView plays.
package com.google.android.gms.ads;

public interface MediaContent {
}
