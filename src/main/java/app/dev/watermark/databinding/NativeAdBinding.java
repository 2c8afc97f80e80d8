/*
 * View binding for the native ad layout, whose root is a Google Mobile Ads NativeAdView. It finds
 * the text, icon, media and background children by id so that ad code can fill them. bind throws a
 * NullPointerException naming the first missing id, so a returned binding always has every field
 * set. inflate inflates unattached and only then adds the root to the parent if asked, so bind
 * always sees the layout root.
 */
package app.dev.watermark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

public final class NativeAdBinding {
    public final TextView body;

    public final AppCompatTextView cta;

    public final ImageView icon;

    public final MediaView mediaView;

    /**
     * The inflated root itself, not a child looked up by id.
     */
    public final NativeAdView rootView;

    public final TextView primary;

    public final TextView secondary;

    public final View backgroundView;

    private NativeAdBinding(NativeAdView adView, ConstraintLayout constraintLayout, TextView bodyView, AppCompatTextView ctaView, ImageView iconView, MediaView mediaMediaView, ConstraintLayout middle, NativeAdView nativeAdView, TextView primaryView, TextView secondaryView, View bgView) {
        this.body = bodyView;
        this.cta = ctaView;
        this.icon = iconView;
        this.mediaView = mediaMediaView;
        this.rootView = nativeAdView;
        this.primary = primaryView;
        this.secondary = secondaryView;
        this.backgroundView = bgView;
    }

    /**
     * Walks background, body, cta, icon, media_view, middle, primary, secondary and vBg in that
     * order, keeping the current id in i for the error message. The root gets no id lookup: it is
     * cast straight to NativeAdView once middle is found. A layout with a different root type
     * therefore throws ClassCastException instead of the missing-id error.
     */
    public static NativeAdBinding bind(View view) {
        int i = R.id.background;
        ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(i);
        if (constraintLayout != null) {
            i = R.id.body;
            TextView bodyView = (TextView) view.findViewById(i);
            if (bodyView != null) {
                i = R.id.cta;
                AppCompatTextView ctaView = (AppCompatTextView) view.findViewById(i);
                if (ctaView != null) {
                    i = R.id.icon;
                    ImageView iconView = (ImageView) view.findViewById(i);
                    if (iconView != null) {
                        i = R.id.media_view;
                        MediaView mediaMediaView = (MediaView) view.findViewById(i);
                        if (mediaMediaView != null) {
                            i = R.id.middle;
                            ConstraintLayout middle = (ConstraintLayout) view.findViewById(i);
                            if (middle != null) {
                                NativeAdView nativeAdView = (NativeAdView) view;
                                i = R.id.primary;
                                TextView primaryView = (TextView) view.findViewById(i);
                                if (primaryView != null) {
                                    i = R.id.secondary;
                                    TextView secondaryView = (TextView) view.findViewById(i);
                                    if (secondaryView != null) {
                                        i = R.id.vBg;
                                        View bgView = view.findViewById(i);
                                        if (bgView != null) {
                                            return new NativeAdBinding(nativeAdView, constraintLayout, bodyView, ctaView, iconView, mediaMediaView, middle, nativeAdView, primaryView, secondaryView, bgView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static NativeAdBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that the returned view is the layout root, which bind casts to
        // NativeAdView; passing true would return the parent instead.
        View root = inflater.inflate(R.layout.layout_native_language, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
