/*
 * Calls shareToAppByPrefix once with no matching app installed and once after registering one in
 * the shadow package manager, checking the started intent each time.
 */
package app.dev.watermark.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The invite goes, with the app's Play link, to the installed app whose package starts with
 * the chosen prefix; without one nothing starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAppDialogTest {

    @Test
    public void inviteGoesToTheMatchingAppWithThePlayLink() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        ShareAppDialog.shareToAppByPrefix(app, "com.whatsapp");
        // Nothing installed matches the prefix yet, so no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        ComponentName sender = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        // Registers an activity in the prefix's package with a default-category ACTION_SEND filter
        // for text/plain, so a package-manager query for plain-text share targets can find it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sender);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sender, filter);

        ShareAppDialog.shareToAppByPrefix(app, "com.whatsapp");
        Intent sent = shadowOf(app).getNextStartedActivity();
        // The started intent is addressed to the matched package.
        assertEquals("com.whatsapp", sent.getPackage());
        // Only the start of the text is compared, so more text may follow the link.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "Recommended apps: https://play.google.com/store/apps/details?id=com.TTT.watermark.addwatermark.watermarkphotos"));
    }
}
