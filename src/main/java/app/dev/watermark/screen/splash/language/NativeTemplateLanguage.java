/*
 * Supplies the views of the inflated native ad layout through the getters its base class declares,
 * with the root NativeAdView as the ad container.
 */
package app.dev.watermark.screen.splash.language;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.AppCompatRatingBar;

import app.dev.watermark.databinding.NativeAdBinding;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

public final class NativeTemplateLanguage extends BaseNativeAdView {
    private final NativeAdBinding binding;

    public NativeTemplateLanguage(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater from = LayoutInflater.from(context);
        // Inflated and attached to this view, so every getter below returns a child of it.
        binding = NativeAdBinding.inflate(from, this, true);
    }

    @Override
    public NativeAdView getAdView() {
        NativeAdView nativeAdView = binding.rootView;
        return nativeAdView;
    }

    @Override
    public TextView getTitleView() {
        TextView textView = binding.primary;
        return textView;
    }

    @Override
    public TextView getCallActionButtonView() {
        AppCompatTextView appCompatTextView = binding.cta;
        return appCompatTextView;
    }

    @Override
    public MediaView getMediaView() {
        MediaView mediaView = binding.mediaView;
        return mediaView;
    }

    @Override
    public TextView getSubTitleView() {
        // The body text of the layout fills the subtitle slot.
        return binding.body;
    }

    @Override
    public ImageView getIconView() {
        ImageView imageView = binding.icon;
        return imageView;
    }

    @Override
    public TextView getPriceView() {
        // This layout has no price view, so callers get null and must handle it.
        return null;
    }

    @Override
    public AppCompatRatingBar getRatingView() {
        // There is no rating bar either; null is returned for the same reason.
        return null;
    }

    @Override
    public TextView getAdvertiser() {
        // The secondary text of the layout serves as the advertiser view.
        return binding.secondary;
    }


}
