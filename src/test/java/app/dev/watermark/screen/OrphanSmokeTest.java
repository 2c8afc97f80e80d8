package app.dev.watermark.screen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrphanSmokeTest {
    private void run(Class<? extends Activity> c, Intent i) {
        try {
            if (i == null) i = new Intent(RuntimeEnvironment.getApplication(), c);
            Robolectric.buildActivity(c, i).setup();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("SMOKE OK " + c.getSimpleName());
        } catch (Throwable t) {
            System.out.println("SMOKE FAIL " + c.getSimpleName());
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void all() {
        run(app.dev.watermark.screen.main.MainActivity.class, null);
        run(app.dev.watermark.screen.template.TemplateLogosActivity.class, null);
        run(app.dev.watermark.screen.my_project.MyProjectActivity.class, null);
        run(app.dev.watermark.screen.save.SavedActivity.class, null);
        run(app.dev.watermark.notify.OpenNotificatoinActivity.class, null);
        run(app.dev.watermark.screen.freetrial.BillingModelWeekly.class, null);
        run(app.dev.watermark.screen.watermaker.home.bannerpro.JoinWatermarkProActivity.class, null);
        run(app.dev.watermark.screen.watermaker.preview.WatermarkActivity.class, null);
    }
}
