// Stand-in for sephiroth's it.sephiroth.android.library.tooltip.Tooltip (the tooltip library is not
// served by Maven Central). Only what the app calls; written from its caller.
package it.sephiroth.android.library.tooltip;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small text popup pointing at a view, made with {@link #make} from a {@link Builder}.
 */
public final class Tooltip {

    private Tooltip() {
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipView(context, builder);
    }

    /** Where the tooltip stands relative to its anchor. */
    public enum Gravity {
        /**
         * This stub has only BOTTOM, and showNow always puts the popup under the anchor. The
         * library's Gravity also has LEFT, RIGHT, TOP and CENTER.
         */
        BOTTOM
    }

    /** When a touch closes the tooltip, and whether that touch goes no further. */
    public static final class ClosePolicy {
        boolean insideClose;
        boolean insideConsume;
        boolean outsideClose;
        boolean outsideConsume;

        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            insideClose = close;
            insideConsume = consume;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            outsideClose = close;
            outsideConsume = consume;
            return this;
        }
    }

    /** The tooltip floating up and down while shown. */
    public static final class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder(8, 400);

        final int radiusDp;
        final long durationMs;

        private AnimationBuilder(int radiusDp, long durationMs) {
            this.radiusDp = radiusDp;
            this.durationMs = durationMs;
        }
    }

    public static final class Builder {
        final int id;
        View anchor;
        Gravity gravity = Gravity.BOTTOM;
        ClosePolicy closePolicy = new ClosePolicy();
        long closeTimeoutMs;
        long activateDelayMs;
        long showDelayMs;
        CharSequence text;
        int maxWidth;
        boolean arrow;
        boolean overlay;
        AnimationBuilder floatingAnimation;
        int styleId;

        public Builder(int id) {
            this.id = id;
        }

        public Builder anchor(View view, Gravity gravity) {
            this.anchor = view;
            this.gravity = gravity;
            return this;
        }

        /** closeTimeoutMs after showing, the tooltip closes by itself (0: never). */
        public Builder closePolicy(ClosePolicy policy, long closeTimeoutMs) {
            this.closePolicy = policy;
            this.closeTimeoutMs = closeTimeoutMs;
            return this;
        }

        /** For this long after showing, touches do not close the tooltip. */
        public Builder activateDelay(long ms) {
            this.activateDelayMs = ms;
            return this;
        }

        public Builder showDelay(long ms) {
            this.showDelayMs = ms;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder maxWidth(int px) {
            this.maxWidth = px;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            this.arrow = arrow;
            return this;
        }

        /** Marks the anchor with a translucent circle while the tooltip is shown. */
        public Builder withOverlay(boolean overlay) {
            this.overlay = overlay;
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            this.floatingAnimation = animation;
            return this;
        }

        /** A TextView style (text colour, size, background, padding) for the tooltip text. */
        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    public static final class TooltipView {
        private final Context context;
        private final Builder builder;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private PopupWindow popup;
        private Drawable overlayMark;
        private ObjectAnimator floating;
        private long shownAt;

        TooltipView(Context context, Builder builder) {
            this.context = context;
            this.builder = builder;
        }

        public void show() {
            handler.postDelayed(this::showNow, builder.showDelayMs);
        }

        private void showNow() {
            View anchor = builder.anchor;
            if (anchor == null || anchor.getWindowToken() == null) return;
            float density = context.getResources().getDisplayMetrics().density;

            TextView textView = new TextView(context, null, 0, builder.styleId);
            textView.setText(builder.text);
            if (builder.maxWidth > 0) textView.setMaxWidth(builder.maxWidth);
            if (textView.getBackground() == null) {
                GradientDrawable background = new GradientDrawable();
                background.setColor(0xE0333333);
                background.setCornerRadius(4 * density);
                textView.setBackground(background);
                int pad = (int) (8 * density);
                textView.setPadding(pad, pad, pad, pad);
                textView.setTextColor(Color.WHITE);
            }

            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            if (builder.arrow) {
                Drawable bg = textView.getBackground();
                int color = bg instanceof ColorDrawable ? ((ColorDrawable) bg).getColor() : 0xE0333333;
                int size = (int) (8 * density);
                content.addView(new ArrowView(context, color), new LinearLayout.LayoutParams(size * 2, size));
            }
            content.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            content.setId(builder.id);

            ClosePolicy policy = builder.closePolicy;
            popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setFocusable(policy.outsideConsume);
            popup.setOutsideTouchable(policy.outsideClose);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setTouchInterceptor((v, event) -> {
                boolean outside = event.getAction() == MotionEvent.ACTION_OUTSIDE;
                boolean active = SystemClock.uptimeMillis() - shownAt >= builder.activateDelayMs;
                if (outside) {
                    if (active && policy.outsideClose) hide();
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (active && policy.insideClose) hide();
                    return policy.insideConsume;
                }
                return false;
            });
            popup.setOnDismissListener(this::cleanUp);

            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Gravity.BOTTOM: centred under the anchor.
            popup.showAsDropDown(anchor, (anchor.getWidth() - content.getMeasuredWidth()) / 2, 0);
            shownAt = SystemClock.uptimeMillis();

            if (builder.overlay) {
                overlayMark = new ShapeDrawable(new OvalShape());
                ((ShapeDrawable) overlayMark).getPaint().setColor(0x55FFFFFF);
                overlayMark.setBounds(0, 0, anchor.getWidth(), anchor.getHeight());
                anchor.getOverlay().add(overlayMark);
            }
            if (builder.floatingAnimation != null) {
                floating = ObjectAnimator.ofFloat(content, View.TRANSLATION_Y, 0, builder.floatingAnimation.radiusDp * density);
                floating.setDuration(builder.floatingAnimation.durationMs);
                floating.setRepeatMode(ValueAnimator.REVERSE);
                floating.setRepeatCount(ValueAnimator.INFINITE);
                floating.start();
            }
            if (builder.closeTimeoutMs > 0) {
                handler.postDelayed(this::hide, builder.closeTimeoutMs);
            }
        }

        private void hide() {
            if (popup != null && popup.isShowing()) popup.dismiss();
        }

        private void cleanUp() {
            handler.removeCallbacksAndMessages(null);
            if (floating != null) floating.cancel();
            if (overlayMark != null) builder.anchor.getOverlay().remove(overlayMark);
        }
    }

    /** A triangle pointing up at the anchor. */
    private static final class ArrowView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        ArrowView(Context context, int color) {
            super(context);
            paint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.moveTo(getWidth() / 2f, 0);
            path.lineTo(getWidth(), getHeight());
            path.lineTo(0, getHeight());
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
