/*
 * Fragment base with small threading and lifecycle helpers: background work starts on a new
 * thread, and results are posted back to the main thread. UI actions run only while the host
 * activity exists and is neither finishing nor destroyed; when that check fails, the action is
 * dropped without notice. A toast helper and a guarded callback for the home screen activity build
 * on the same check.
 */
package app.dev.watermark.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.dev.watermark.callback.ActivityListener;
import app.dev.watermark.callback.HomeActivityListener;
import app.dev.watermark.screen.watermaker.home.HomeWatermarkActivity;

public class BaseFragment extends Fragment {
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public Handler handler;

    public BaseFragment() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    public static void runInBackground(Runnable task) {
        // Starts a new thread on each call; nothing tracks or stops it.
        new Thread(task).start();
    }

    public static void runOnMainThread(Runnable task) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Always posted, so even a call made from the main thread runs the task later rather than
        // inline.
        mainHandler.post(task);
    }

    public void animateTranslationY(View view, int distance, long duration) {
        view.animate()
                .translationY(distance)
                .setDuration(duration)
                .start();
    }

    public static void runOnFragmentUi(Fragment fragment, Runnable action) {
        Activity activity = fragment.getActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            // runOnUiThread runs the action at once when already on the UI thread and otherwise
            // queues it.
            activity.runOnUiThread(action);
        }
    }

    public static void runIfActive(Fragment fragment, ActivityListener listener) {
        Activity activity = fragment.getActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            listener.onActivityReady(activity);
        }
    }

    public static void runOnActivityUi(Activity activity, Runnable action) {
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            activity.runOnUiThread(action);
        }
    }

    public void runIfHomeActivity(HomeActivityListener listener) {
        Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (activity instanceof HomeWatermarkActivity) {
                listener.onHomeActivityReady((HomeWatermarkActivity) activity);
            }
        }
    }

    private void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showToastOnUiThread(String message) {
        runOnFragmentUi(this, () -> showToast(message));
    }


}
