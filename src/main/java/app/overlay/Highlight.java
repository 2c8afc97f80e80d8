/*
 * Immutable description of one highlighted spot: an anchor point, a Shape, an Effect, and an
 * optional overlay View and OverlayCallback. Instances are usually made through the nested
 * Builder, which starts from default anchor, shape and effect values. Chained setters on the
 * Builder replace the anchor, shape, overlay and listener, and build() passes all five values to
 * the constructor. The fields are final, and getters return the stored references directly.
 */
package app.overlay;

import android.graphics.PointF;
import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

import app.overlay.effect.DefaultEffect;
import app.overlay.effect.Effect;
import app.overlay.shape.CircleShape;
import app.overlay.shape.Shape;

public final class Highlight {

    @NotNull
    private final PointF anchor;
    @NotNull
    private final Shape shape;
    @NotNull
    private final Effect effect;

    @Nullable
    private final OverlayCallback listener;
    @Nullable
    private final View view;

    /**
     * Kotlin's Intrinsics check rejects a null anchor, shape or effect by throwing, while view and
     * listener are stored unchecked and may be null.
     */
    public Highlight(@NotNull PointF anchor, @NotNull Shape shape, @NotNull Effect effect, @Nullable View view, @Nullable OverlayCallback listener) {
        Intrinsics.checkNotNullParameter(anchor, "anchor");
        Intrinsics.checkNotNullParameter(shape, "shape");
        Intrinsics.checkNotNullParameter(effect, "effect");

        this.anchor = anchor;
        this.shape = shape;
        this.effect = effect;
        this.view = view;
        this.listener = listener;
    }

    @NotNull
    public final PointF getAnchor() {
        return anchor;
    }

    @NotNull
    public final Effect getEffect() {
        return effect;
    }

    @Nullable
    public final OverlayCallback getListener() {
        return listener;
    }

    @Nullable
    public final View getView() {
        return view;
    }

    @NotNull
    public final Shape getShape() {
        return shape;
    }

    public static final class Builder {


        /**
         * Every Builder that never sets an anchor uses this one PointF, so the Highlights they
         * build share the same mutable instance.
         */
        private static final PointF DEFAULT_ANCHOR = new PointF(0f, 0f);
        /**
         * Default shape is a circle of radius 100f.
         */
        private static final Shape DEFAULT_SHAPE = new CircleShape(100f);
        private static final Effect DEFAULT_EFFECT = new DefaultEffect();

        @NotNull
        private PointF anchor;
        @Nullable
        private View overlay;
        @NotNull
        private Shape shape;
        @NotNull
        private Effect effect;
        @Nullable
        private OverlayCallback listener;

        /**
         * overlay and listener start null, so build() passes null for them unless setOverlay or
         * setListener was called.
         */
        public Builder() {
            anchor = DEFAULT_ANCHOR;
            shape = DEFAULT_SHAPE;
            effect = DEFAULT_EFFECT;
        }

        @NotNull
        public final Highlight build() {
            return new Highlight(anchor, shape, effect, overlay, listener);
        }

        @NotNull
        public final Builder setAnchorXY(float x, float y) {
            return setAnchor(new PointF(x, y));
        }

        @NotNull
        public final Builder setAnchor(@NotNull PointF anchor) {
            Intrinsics.checkNotNullParameter(anchor, "anchor");

            this.anchor = anchor;

            // Returning this allows chaining, for example new Builder().setAnchorXY(10f,
            // 20f).setShape(s).build().
            return this;
        }

        /**
         * Anchors at the view's centre in window coordinates: a 50x80 view at window location
         * (100, 200) gives (125, 240). Width and height are 0 before layout, so calling this too
         * early gives the view's top-left corner.
         */
        @NotNull
        public final Builder setAnchorToView(@NotNull View view) {
            Intrinsics.checkNotNullParameter(view, "view");

            int[] anchorLoc = new int[2];
            view.getLocationInWindow(anchorLoc);

            return setAnchorXY(
                    anchorLoc[0] + view.getWidth()  / 2f,
                    anchorLoc[1] + view.getHeight() / 2f
            );
        }

        @NotNull
        public final Builder setListener(@NotNull OverlayCallback listener) {
            Intrinsics.checkNotNullParameter(listener, "listener");

            this.listener = listener;

            return this;
        }

        @NotNull
        public final Builder setOverlay(@NotNull View overlay) {
            Intrinsics.checkNotNullParameter(overlay, "overlay");

            this.overlay = overlay;

            return this;
        }

        @NotNull
        public final Builder setShape(@NotNull Shape shape) {
            Intrinsics.checkNotNullParameter(shape, "shape");

            this.shape = shape;

            return this;
        }
    }

}
