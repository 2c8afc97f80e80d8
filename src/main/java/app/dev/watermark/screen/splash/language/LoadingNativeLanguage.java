/*
 * A placeholder for a native ad. It inflates its layout with a running shimmer, and setNativeAd
 * later swaps the shimmer for the ad template filled with the given ad.
 */
package app.dev.watermark.screen.splash.language;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.dev.watermark.databinding.LoadingAdBinding;

import com.google.android.gms.ads.nativead.NativeAd;

public final class LoadingNativeLanguage extends ConstraintLayout {
    private final LoadingAdBinding binding;

    public LoadingNativeLanguage(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater from = LayoutInflater.from(context);
        // The layout is attached to this view, and the shimmer starts at once so the placeholder
        // animates until an ad arrives.
        LoadingAdBinding loadingAdBinding = binding = LoadingAdBinding.inflate(from, this, true);
        loadingAdBinding.shimmerLayout.startShimmer();
    }

    public final void setNativeAd(NativeAd nativeAd) {
        // The shimmer is hidden and stopped first, then the template receives the ad and is made
        // visible.
        View shimmerLayout = binding.shimmerLayout;
        shimmerLayout.setVisibility(View.GONE);
        binding.shimmerLayout.hideShimmer();
        NativeTemplateLanguage nativeTemplateLanguage = binding.nativeTemplate;
        nativeTemplateLanguage.setNativeAd(nativeAd);
        nativeTemplateLanguage.setVisibility(View.VISIBLE);
    }
}
