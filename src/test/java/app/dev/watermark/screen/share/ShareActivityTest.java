/*
 * Checks that sharing a work from My works hands the file to the chosen app through a content Uri.
 * A receiver for image SEND intents is registered with the package manager, and a work file is
 * created through WorksFragmentTest's helper. The share screen is then launched with the intent
 * that opening the first work builds. The sent intent must target that package, grant read access,
 * and resolve to the whole file.
 */
package app.dev.watermark.screen.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import app.dev.watermark.screen.watermaker.works.WorksFragmentTest;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.InputStream;

/**
 * Share: opened from a work in My works, it sends the file to the chosen app through the
 * FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void sharesTheWorkThroughTheFileProvider() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        pm.addActivityIfNotPresent(whatsapp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        // The activity together with a DEFAULT-category filter for image SEND lets the package
        // manager resolve a share intent to this package.
        pm.addIntentFilterForActivity(whatsapp, filter);
        // As on a device, the public folders lie in the external storage (Robolectric keeps them apart).
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        File work = WorksFragmentTest.work("1700000000000.png");

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, WorksFragmentTest.openFirstWork(0)).setup().get();
        share.findViewById(R.id.ln_save_share_whatsapp).performClick();

        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // Without the read grant, the receiving app could not open the content Uri.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority must match the app's provider, and reading through the resolver proves
        // that the Uri maps back to the work file.
        assertEquals("com.TTT.watermark.addwatermark.watermarkphotos.provider", uri.getAuthority());
        try (InputStream in = share.getContentResolver().openInputStream(uri)) {
            // Only the byte count is compared, not the content.
            assertEquals(work.length(), in.readAllBytes().length);
        }
    }
}
