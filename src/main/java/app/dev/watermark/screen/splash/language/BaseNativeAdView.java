/*
 * Subclasses only hand over their views. setNativeAd first registers every slot with the
 * NativeAdView, then fills each slot from the matching asset, and binds the ad last. Each getter
 * is called more than once per bind, so it must return the same view every time. getAdView is the
 * one getter that must not return null, since it is used without a check.
 */
package app.dev.watermark.screen.splash.language;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Native ad template: a subclass names the views of its layout, and setNativeAd fills them from the
 * ad's assets. A slot the subclass returns as null, or an asset the ad lacks, stays hidden.
 */
public abstract class BaseNativeAdView extends FrameLayout {

    public BaseNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract NativeAdView getAdView();

    public abstract TextView getTitleView();

    public abstract TextView getCallActionButtonView();

    public abstract MediaView getMediaView();

    public abstract TextView getSubTitleView();

    public abstract ImageView getIconView();

    public abstract TextView getPriceView();

    public abstract AppCompatRatingBar getRatingView();

    public abstract TextView getAdvertiser();

    public void setNativeAd(NativeAd nativeAd) {
        NativeAdView adView = getAdView();
        // The asset views are registered before the ad is bound, so the ad view knows which child
        // shows which asset.
        adView.setHeadlineView(getTitleView());
        adView.setBodyView(getSubTitleView());
        adView.setCallToActionView(getCallActionButtonView());
        adView.setAdvertiserView(getAdvertiser());
        adView.setPriceView(getPriceView());
        adView.setStarRatingView(getRatingView());
        adView.setIconView(getIconView());
        MediaView mediaView = getMediaView();
        adView.setMediaView(mediaView);
        if (mediaView != null) {
            MediaContent mediaContent = nativeAd.getMediaContent();
            // The media slot is shown only when the ad carries media content.
            mediaView.setVisibility(mediaContent == null ? View.GONE : View.VISIBLE);
            if (mediaContent != null) {
                mediaView.setMediaContent(mediaContent);
            }
        }
        setText(getTitleView(), nativeAd.getHeadline());
        setText(getSubTitleView(), nativeAd.getBody());
        setText(getCallActionButtonView(), nativeAd.getCallToAction());
        setText(getAdvertiser(), nativeAd.getAdvertiser());
        setText(getPriceView(), nativeAd.getPrice());
        AppCompatRatingBar ratingView = getRatingView();
        if (ratingView != null) {
            Double rating = nativeAd.getStarRating();
            // The rating is a nullable Double; null hides the bar instead of showing zero stars.
            ratingView.setVisibility(rating == null ? View.GONE : View.VISIBLE);
            if (rating != null) {
                ratingView.setRating(rating.floatValue());
            }
        }
        ImageView iconView = getIconView();
        if (iconView != null) {
            NativeAd.Image icon = nativeAd.getIcon();
            iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
            if (icon != null) {
                iconView.setImageDrawable(icon.getDrawable());
            }
        }
        // Bound only after every slot has been registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * A null view is skipped; a null text hides the view and also clears it, so no text from an
     * earlier ad stays behind.
     */
    private static void setText(TextView view, String text) {
        if (view == null) {
            return;
        }
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        view.setText(text);
    }
}
