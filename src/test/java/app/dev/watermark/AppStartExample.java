/*
 * Drives a full cold start inside Robolectric with native drawing. It resolves the launcher
 * activity from the package manager and builds it. From then on it alternates idle(), which lets
 * both background threads and the main looper advance, with screenshot(), which renders the decor
 * view to a PNG. After the optional language step it polls the splash for the intent it fired and
 * builds that activity by hand, because Robolectric records started activities instead of
 * launching them.
 */
package app.dev.watermark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part of the app's start: launches the manifest's launcher activity, answers the
 * first-run language list as a user would, lets the splash run to the next screen, starts it from
 * the intent it fired, and writes a screenshot of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStartExample {

    @Test
    public void startsTheAppFromTheLauncher() throws Exception {
        // Null if the manifest has no launcher activity, in which case getComponent() below
        // throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        idle();
        screenshot(splash, "1-splash");

        View languages = splash.findViewById(R.id.layout_language);
        // The language list only shows on a first run; when it is hidden the test goes straight to
        // waiting on the splash.
        if (languages.getVisibility() == View.VISIBLE) {
            RecyclerView list = splash.findViewById(R.id.rclLanguage);
            // Adapter position 1 is the second row; the preceding idle must have laid the list
            // out, or the holder is null and the click throws.
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            idle();
            screenshot(splash, "2-language");
            splash.findViewById(R.id.ivNext).performClick();
        }

        Intent next = null;
        // At most 200 rounds, each advancing the main looper 100 ms, so the splash gets 20 s of
        // looper time and at least 10 s of real time.
        for (int i = 0; i < 200 && next == null; i++) {
            idle();
            // A null name skips the capture, so only the first round is saved.
            screenshot(splash, i == 0 ? "3-splash-wait" : null);
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) throw new AssertionError("the splash started nothing");

        Activity home = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        idle();
        screenshot(home, "4-" + home.getClass().getSimpleName());
    }

    private static void idle() throws InterruptedException {
        // The real sleep gives worker threads time to post their results before the looper runs
        // whatever falls due in the next 100 ms.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        if (name == null) return;
        View root = activity.getWindow().getDecorView();
        // Sized from the decor view's layout; the qualifiers give 360 by 640 dp at three pixels
        // per dp, so 1080 by 1920 pixels, and a view never laid out has size zero, which
        // createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory of the test run.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
