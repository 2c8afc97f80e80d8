// Stand-in for sephiroth's android tooltip library (it.sephiroth.android.library.tooltip):
// Tooltip.make(context, builder).show() pops a text bubble under its anchor view after
// the show delay and hides it on a touch or when the close policy's time has passed.
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {

    public enum Gravity {BOTTOM}

    public interface TooltipView {
        void show();
    }

    public static TooltipView make(Context context, Builder builder) {
        return new Popup(context, builder);
    }

    public static final class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder();
    }

    public static final class ClosePolicy {
        boolean insideConsume, outsideConsume;
        boolean closeInside, closeOutside;

        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            closeInside = close;
            insideConsume = consume;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            closeOutside = close;
            outsideConsume = consume;
            return this;
        }
    }

    public static final class Builder {
        final int id;
        View anchor;
        Gravity gravity = Gravity.BOTTOM;
        ClosePolicy closePolicy = new ClosePolicy();
        long closeAfter, activateDelay, showDelay;
        CharSequence text;
        int maxWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        boolean arrow, overlay;
        AnimationBuilder animation;
        int styleId;
        boolean built;

        public Builder(int id) {
            this.id = id;
        }

        public Builder anchor(View view, Gravity gravity) {
            this.anchor = view;
            this.gravity = gravity;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            this.closePolicy = policy;
            this.closeAfter = milliseconds;
            return this;
        }

        public Builder activateDelay(long milliseconds) {
            this.activateDelay = milliseconds;
            return this;
        }

        public Builder showDelay(long milliseconds) {
            this.showDelay = milliseconds;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            this.arrow = arrow;
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            this.animation = animation;
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder withOverlay(boolean overlay) {
            this.overlay = overlay;
            return this;
        }

        public Builder build() {
            built = true;
            return this;
        }
    }

    private static final class Popup implements TooltipView {
        private final Context context;
        private final Builder builder;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private PopupWindow window;
        private long shownAt;

        Popup(Context context, Builder builder) {
            this.context = context;
            this.builder = builder;
        }

        @Override
        public void show() {
            if (!builder.built || builder.anchor == null) return;
            handler.postDelayed(this::showNow, builder.showDelay);
        }

        private void showNow() {
            View anchor = builder.anchor;
            if (anchor.getWindowToken() == null) return;
            TextView text = new TextView(context);
            text.setText(builder.text);
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(0xDD333333);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            if (builder.maxWidth > 0) text.setMaxWidth(builder.maxWidth);
            window = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setOutsideTouchable(builder.closePolicy.closeOutside);
            // A touch closes it only once it is active (activateDelay after showing).
            text.setOnClickListener(v -> {
                if (builder.closePolicy.closeInside && System.currentTimeMillis() - shownAt >= builder.activateDelay) hide();
            });
            window.showAsDropDown(anchor);
            shownAt = System.currentTimeMillis();
            if (builder.closeAfter > 0) handler.postDelayed(this::hide, builder.closeAfter);
        }

        private void hide() {
            if (window != null && window.isShowing()) window.dismiss();
        }
    }
}
