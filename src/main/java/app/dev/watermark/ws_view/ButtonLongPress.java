/*
 * Turns a press on this image button into a stream of repeat callbacks. ACTION_DOWN records the
 * time, posts pressRunnable and reports the start, and the runnable then reposts itself every 10
 * ms while pressed is true. ACTION_UP or ACTION_CANCEL clears pressed, which ends the loop at its
 * next run, and resets the timer and the first-tick flag for the next press.
 */
package app.dev.watermark.ws_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

public class ButtonLongPress extends AppCompatImageButton {
    boolean pressed = false;
    public long pressTime = 0L;
    boolean firstTick = true;

    LongPressListener listener;

    // While pressed: one tick right away, then a tick every 10 ms once the press lasts over 500 ms
    Runnable pressRunnable = new Runnable() {
        @Override
        public void run() {
            if (pressed) {
                // The first run comes 10 ms after ACTION_DOWN. For example, holding for 600 ms
                // gives one repeat at that point, none until 500 ms have passed, then about one
                // every 10 ms.
                if (firstTick) {
                    firstTick = false;
                    listener.onRepeat();
                }
                long now = System.currentTimeMillis();
                if (now - pressTime > 500) {
                    listener.onRepeat();
                }
                postDelayed(this, 10);
            }
        }
    };

    public ButtonLongPress(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLongPress() {
        postDelayed(pressRunnable, 10);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both branches call listener without a check, so setClickListener must be called before
        // the first touch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                pressTime = System.currentTimeMillis();
                startLongPress();
                listener.onPressStart();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                listener.onPressEnd();
                pressTime = 0L;
                firstTick = true;
                break;

        }
        // Other actions leave pressed true, so ticks keep coming until an ACTION_UP or
        // ACTION_CANCEL arrives.
        return super.onTouchEvent(event);
    }

    public void setClickListener(LongPressListener listener) {
        this.listener = listener;
    }

    public interface LongPressListener {
        void onPressStart();

        void onPressEnd();

        void onRepeat();
    }

}
