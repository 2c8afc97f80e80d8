/*
 * Hosts a sliding panel holding a three-column template grid, which is inflated in the constructor
 * and set up on the first global layout, when it slides in to expandedY. Drags on the grid move
 * the panel by translationY through handleTouch, which shares offsetY, deltaY and lastTouch across
 * touch events and snaps the panel on release. While expanded, a touch on the root or handleBack
 * sends the panel to Slots.slotB. The grid lists two fixed entries, then local projects, then
 * remote logos once they load.
 */
package app.dev.watermark.ws_view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.project.list.TemplateProvider;
import app.dev.watermark.data.template.model.TemplateTopics;
import app.dev.watermark.network.callback.ResultCallback;
import app.dev.watermark.network.callback.logos.LogosLoader;
import app.dev.watermark.screen.watermaker.home.HomeStateHolder;
import app.dev.watermark.screen.watermaker.home.templates.TemplateAdapter;
import app.dev.watermark.screen.watermaker.home.templates.TemplateListener;
import app.dev.watermark.util.Slots;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.util.ArrayList;
import java.util.List;

public class ExpandPanelLayout extends FrameLayout {
    View root;
    View head;
    View panel;
    RecyclerView recyclerView;
    private TemplateListener templateListener;
    private GridLayoutManager layoutManager;
    float touchX = 0;
    float touchY = 0;
    /**
     * offsetY is the panel's translationY as tracked by touches and snap animations. collapsedY
     * stays 0, so animating to it puts the panel at its laid-out position.
     */
    float offsetY = 0;
    float collapsedY = 0;
    /**
     * Read once when the object is built; Slots.slotB must already be set.
     */
    float expandedY = Slots.slotB / 2;
    float deltaY = 0;
    boolean expanded = false;

    PointF lastTouch;

    public ExpandPanelLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_expand_pick_watemark, null, false);
        head = view.findViewById(R.id.head);
        panel = view.findViewById(R.id.rlPhoto);
        recyclerView = view.findViewById(R.id.rePhoto);
        root = view.findViewById(R.id.root);
        addView(view);
        // The listener removes itself on its first call, so onLayoutReady runs once, after the
        // views have real sizes.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onLayoutReady();
            }
        });

    }

    private void onLayoutReady() {

        // The list is filled before the panel slides in, and touch handling is attached only after
        // expand has set offsetY.
        head.animate().alpha(0).setDuration(0).start();
        setupList();
        expand();
        setupTouchListeners();


    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListeners() {
        recyclerView.setOnTouchListener((v, event) -> onListTouch(v, event));
        root.setOnTouchListener((v, event) -> onRootTouch(v, event));
    }

    private boolean onRootTouch(View v, MotionEvent event) {
        // While expanded, any touch on the root collapses the panel and consumes the event;
        // otherwise the touch passes through.
        if (this.expanded) {
            collapse();
            return true;
        }
        return false;
    }

    private boolean onListTouch(View v, MotionEvent event) {

        return handleTouch(event);
    }

    private void setupList() {
        TemplateAdapter adapter = new TemplateAdapter();
        // templateListener is read here, during the first layout, so setTemplateListener must be
        // called before then or the adapter receives null.
        adapter.setListener(templateListener);
        layoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        HomeStateHolder create = new HomeStateHolder();
        getContext().getString(R.string.create_watermark);
        create.position = 1;
        HomeStateHolder gallery = new HomeStateHolder();
        getContext().getString(R.string.gallery);
        gallery.position = 2;

        List<HomeStateHolder> items = TemplateProvider.loadProjects(getContext());
        // Inserting at index 0 twice puts create first and gallery second, ahead of the saved
        // projects.
        items.add(0, gallery);
        items.add(0, create);

        adapter.setItems(items);

        LogosLoader logosLoader = new LogosLoader();
        // Remote topics are flattened into one holder per template and appended after the local
        // items. A failed load leaves the list unchanged.
        logosLoader.loadLogos(new ResultCallback<TemplateTopics>() {
            @Override
            public void onSuccess(TemplateTopics result) {

                List<HomeStateHolder> items = new ArrayList<>();

                for (int i = 0; i < result.topics.size(); i++) {
                    for (int j = 0; j < result.topics.get(i).data.size(); j++) {
                        HomeStateHolder holder = new HomeStateHolder();
                        holder.template = result.topics.get(i).data.get(j);
                        items.add(holder);
                    }
                }
                adapter.addItems(items);
            }

            @Override
            public void onError(String message) {

            }
        });


    }


    private boolean handleTouch(MotionEvent event) {

        touchX = event.getRawX();
        touchY = event.getRawY();


        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:

                if (lastTouch == null) {
                    lastTouch = new PointF(touchX, touchY);
                }
                // The first MOVE of a gesture only seeds lastTouch, so its delta is 0. Later moves
                // give the raw vertical step, which is negative when moving up.
                deltaY = touchY - lastTouch.y;
                lastTouch.set(touchX, touchY);

                if (deltaY < 0) {
                    Log.i("gsdf", "handelTouch: vuot len" + System.currentTimeMillis());

                    // offsetY is not clamped: from 10, an upward step of 20 leaves it at -10.
                    // Further upward moves then return false, so the grid scrolls instead.
                    if (offsetY > 0) {
                        offsetY += deltaY;
                    } else {
                        return false;
                    }
                } else {
                    if (offsetY > 0) {
                        offsetY += deltaY;
                        Log.i("gsdf", "handelTouch: vuot xuong  - " + offsetY);
                    } else {
                        // Pulling down at offsetY 0 or less drags the panel only when the first
                        // item is fully visible, that is, when the grid is scrolled to its top;
                        // otherwise the grid scrolls.
                        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            offsetY += deltaY;
                        } else {
                            return false;
                        }
                    }
                }

                // Returning true consumes the move, so the grid does not scroll while the panel
                // follows the finger.
                panel.animate().translationY(offsetY).setDuration(0).start();
                return true;
            case MotionEvent.ACTION_UP:
                // The snap follows the direction of the last step. A final upward step animates to
                // collapsedY. Otherwise the panel collapses if dropped below expandedY, or springs
                // back to it. For example, with slotB at 1600, expandedY is 800, and a release at
                // 900 while moving down collapses the panel.
                if (deltaY < 0) {
                    if (offsetY != collapsedY) {
                        animateToCollapsed();
                    }
                } else {
                    if (offsetY > expandedY) {
                        collapse();
                    } else {
                        if (offsetY != collapsedY) {
                            animateToExpanded();
                        }
                    }
                }
                // Clearing lastTouch makes the next gesture start from a zero delta. UP still
                // returns false, so the grid receives it too.
                lastTouch = null;
                break;
        }


        return false;
    }

    private void animateToExpanded() {
        ValueAnimator animator = ValueAnimator.ofFloat(offsetY, expandedY);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float invoke = (Float) animation.getAnimatedValue();
                panel.animate().translationY(invoke).setDuration(0).start();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // offsetY is set only when the animation ends. During the 200 ms the update
                // listener moves the view, so offsetY lags behind it.
                offsetY = expandedY;
            }
        });
        animator.start();
        hideHead();

    }


    private void hideHead() {
        head.animate().alpha(0).setDuration(200).start();
    }

    private void animateToCollapsed() {
        ValueAnimator animator = ValueAnimator.ofFloat(offsetY, collapsedY);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float invoke = (Float) animation.getAnimatedValue();
                panel.animate().translationY(invoke).setDuration(0).start();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                offsetY = collapsedY;
            }
        });
        animator.start();
        showHead();

    }

    private void showHead() {
        head.animate().alpha(1).setDuration(200).start();
    }


    public boolean handleBack() {
        if (this.expanded) {
            collapse();
            return true;
        }
        return false;
    }

    public void collapse() {
        expanded = false;
        // Only expanded and the view's position change here; offsetY keeps its last value.
        panel.animate().translationY(Slots.slotB).setDuration(200).start();
        hideHead();
    }

    public void expand() {

        expanded = true;
        offsetY = expandedY;
        // The panel is placed at Slots.slotB with no duration, then a 200 ms move to expandedY is
        // requested, so it slides in from there.
        panel.animate().translationY(Slots.slotB).setDuration(0).start();
        panel.animate().translationY(offsetY).setDuration(200).start();
    }

    public void setTemplateListener(TemplateListener templateListener) {
        this.templateListener = templateListener;
    }
}
