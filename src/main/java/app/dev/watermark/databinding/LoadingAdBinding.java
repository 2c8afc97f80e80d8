/*
 * View binding for the loading placeholder of a native ad. It inflates or wraps the loading
 * layout, looks up every required child by id and exposes some of them as fields. bind fails fast
 * with a NullPointerException that names the first id not found, so callers get either a binding
 * with every field set or no binding at all. inflate always inflates unattached and adds the root
 * itself afterwards, so bind receives the layout root in both cases.
 */
package app.dev.watermark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.dev.watermark.screen.splash.language.NativeTemplateLanguage;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class LoadingAdBinding {
    public final View icon;

    public final View mediaView;

    public final NativeTemplateLanguage nativeTemplate;

    public final View primary;

    public final View secondary;

    public final ShimmerFrameLayout shimmerLayout;

    public final View backgroundView;

    private LoadingAdBinding(ConstraintLayout rootLayout, ConstraintLayout constraintLayout, TextView bodyView, AppCompatTextView ctaView, View iconView, View mediaMediaView, ConstraintLayout middle, NativeTemplateLanguage template, View primaryView, View secondaryView, ShimmerFrameLayout shimmerFrameLayout, View bgView) {
        this.icon = iconView;
        this.mediaView = mediaMediaView;
        this.nativeTemplate = template;
        this.primary = primaryView;
        this.secondary = secondaryView;
        this.shimmerLayout = shimmerFrameLayout;
        this.backgroundView = bgView;
    }

    /**
     * Checks ids in a fixed order (background, body, cta, icon, media_view, middle,
     * nativeTemplate, primary, secondary, shimmerLayout, vBg), nesting each lookup inside the
     * previous one. i always holds the id just tried, so the thrown message names the first one
     * missing. For example, if background and body are found but cta is absent, i is R.id.cta and
     * the message reports that resource name. The root itself must be a ConstraintLayout, or the
     * final cast throws ClassCastException.
     */
    public static LoadingAdBinding bind(View view) {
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
                    View iconView = view.findViewById(i);
                    if (iconView != null) {
                        i = R.id.media_view;
                        View mediaMediaView = view.findViewById(i);
                        if (mediaMediaView != null) {
                            i = R.id.middle;
                            ConstraintLayout middle = (ConstraintLayout) view.findViewById(i);
                            if (middle != null) {
                                i = R.id.nativeTemplate;
                                NativeTemplateLanguage template = (NativeTemplateLanguage) view.findViewById(i);
                                if (template != null) {
                                    i = R.id.primary;
                                    View primaryView = view.findViewById(i);
                                    if (primaryView != null) {
                                        i = R.id.secondary;
                                        View secondaryView = view.findViewById(i);
                                        if (secondaryView != null) {
                                            i = R.id.shimmerLayout;
                                            // findViewById searches the whole subtree, so these
                                            // views may sit at any depth under the root.
                                            ShimmerFrameLayout shimmerFrameLayout = (ShimmerFrameLayout) view.findViewById(i);
                                            if (shimmerFrameLayout != null) {
                                                i = R.id.vBg;
                                                View bgView = view.findViewById(i);
                                                if (bgView != null) {
                                                    return new LoadingAdBinding((ConstraintLayout) view, constraintLayout, bodyView, ctaView, iconView, mediaMediaView, middle, template, primaryView, secondaryView, shimmerFrameLayout, bgView);
                                                }
                                            }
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

    public static LoadingAdBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false makes the returned view the inflated layout rather than the parent, which
        // is what bind needs.
        View root = inflater.inflate(R.layout.loading_native_ad_template, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true, and then parent must not be null.
            parent.addView(root);
        }
        return bind(root);
    }
}
