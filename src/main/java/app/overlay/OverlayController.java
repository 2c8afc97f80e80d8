/*
 * Steps an activity through a list of Highlights using one full-screen HighlightView added to the
 * decor view. start adds the view and shows index 0; next calls the current listener's onClose,
 * then either shows the following highlight or removes the view; finish closes and removes. The
 * view field doubles as the running flag: while it is null, next and finish do nothing, and while
 * it is set, start does nothing.
 */
package app.overlay;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Runs a tutorial over an activity: the screen is dimmed, and one highlight at a time cuts its
 * shape out around its anchor and shows its overlay view. start shows the first, next moves on (and
 * ends after the last), finish ends at once. Each highlight's listener hears when it opens and
 * closes.
 */
public final class OverlayController {

    /**
     * ARGB with alpha 0xCC, black at about 80% opacity.
     */
    private static final int DIM_COLOR = 0xCC000000;
    private static final long OPEN_DURATION_MS = 300;

    private final Activity activity;
    private final List<Highlight> highlights;
    private HighlightView view;
    /**
     * -1 while no highlight is shown; show sets it and remove resets it.
     */
    private int current = -1;

    public OverlayController(Activity activity, List<Highlight> highlights) {
        this.activity = activity;
        this.highlights = highlights;
    }

    public void start() {
        // Ignored while running or when there is nothing to show, so a second view is never added.
        if (view != null || highlights.isEmpty()) return;
        view = new HighlightView(activity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        show(0);
    }

    public void next() {
        if (view == null) return;
        close();
        // After the last highlight, next ends the tutorial the same way finish does.
        if (current + 1 < highlights.size()) {
            show(current + 1);
        } else {
            remove();
        }
    }

    public void finish() {
        if (view == null) return;
        close();
        remove();
    }

    private void show(int index) {
        current = index;
        Highlight highlight = highlights.get(index);
        view.setHighlight(highlight);
        // onOpen runs after the overlay view is added and the opening animation has started.
        if (highlight.getListener() != null) highlight.getListener().onOpen();
    }

    private void close() {
        Highlight highlight = highlights.get(current);
        if (highlight.getListener() != null) highlight.getListener().onClose();
    }

    private void remove() {
        // Clearing the highlight first removes its overlay view and cancels any running animation,
        // before the whole view is dropped.
        view.setHighlight(null);
        ((ViewGroup) view.getParent()).removeView(view);
        view = null;
        current = -1;
    }

    /** Dims the screen, cuts out the current highlight and holds its overlay view. */
    private static final class HighlightView extends FrameLayout {
        private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint effectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Highlight highlight;
        private ValueAnimator opening;
        private float openValue;

        HighlightView(Context context) {
            super(context);
            setWillNotDraw(false);
            // The hole is cleared out of the dim colour, which needs an offscreen layer.
            setLayerType(LAYER_TYPE_HARDWARE, null);
            holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // Touches stop here, so the screen below cannot be used during the tutorial.
            setClickable(true);
        }

        void setHighlight(Highlight highlight) {
            // Stops the previous animation so its updates no longer write openValue; the new
            // animator drives it from 0 to 1 over 300 ms.
            if (opening != null) opening.cancel();
            View oldOverlay = this.highlight == null ? null : this.highlight.getView();
            // The old overlay is removed only if it is still attached here.
            if (oldOverlay != null && oldOverlay.getParent() == this) removeView(oldOverlay);
            this.highlight = highlight;
            if (highlight == null) return;
            View overlay = highlight.getView();
            if (overlay != null) {
                // A view can have only one parent, so the overlay is detached from wherever it
                // sits before it is added.
                if (overlay.getParent() != null) ((ViewGroup) overlay.getParent()).removeView(overlay);
                addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            opening = ValueAnimator.ofFloat(0f, 1f).setDuration(OPEN_DURATION_MS);
            // Each frame stores the progress and redraws, so the shape grows from nothing to full
            // size.
            opening.addUpdateListener(a -> {
                openValue = (float) a.getAnimatedValue();
                invalidate();
            });
            opening.start();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The whole layer is dimmed first; the shape then clears its hole through the dim and
            // the effect draws on top. Without a highlight only the dim shows.
            canvas.drawColor(DIM_COLOR);
            if (highlight == null) return;
            highlight.getShape().draw(canvas, highlight.getAnchor(), openValue, holePaint);
            highlight.getEffect().draw(canvas, highlight.getAnchor(), effectPaint);
        }
    }
}
