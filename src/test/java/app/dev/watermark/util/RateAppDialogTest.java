/*
 * Shows the rate dialog on a bare activity, picks a face and taps feedback, then checks what
 * PrefsHelper stored and which activity was started.
 */
package app.dev.watermark.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.dev.watermark.screen.report.ReportActivity;

@RunWith(RobolectricTestRunner.class)
public class RateAppDialogTest {

    /**
     * Picks the face, submits with layout_feedback, checks the dialog closed and returns the
     * started intent. getNextStartedActivity consumes the intent, so the second call sees only its
     * own.
     */
    private Intent rate(Activity activity, int face) {
        RateAppDialog.showRateDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(face).performClick();
        dialog.findViewById(R.id.layout_feedback).performClick();
        assertFalse(dialog.isShowing());
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void excellentStoresTheAnswerAndOpensTheStore_badOpensTheReport() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrefsHelper prefs = PrefsHelper.getInstance(activity);

        Intent store = rate(activity, R.id.layout_excellent);
        // The default here is false, so reading true proves the answer was actually stored.
        assertTrue(prefs.getBoolean("RATE_GOOD_EXCELLENT", false));
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Opens the store's details page for this app's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                store.getDataString());

        Intent report = rate(activity, R.id.layout_bad);
        // The default here is true, so reading false proves the bad answer wrote false over the
        // earlier true.
        assertFalse(prefs.getBoolean("RATE_GOOD_EXCELLENT", true));
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
    }
}
