/*
 * Follows one notification from end to end. A share screen for a saved 8 by 8 PNG posts it, a
 * click on its content view yields the start intent, and that intent builds
 * OpenNotificatoinActivity. The test then checks that the notification is cleared and waits for
 * the logo to load. Finally it clicks the share row to get an ACTION_SEND intent with a content
 * URI for the file.
 */
package app.dev.watermark.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.dev.watermark.screen.share.ShareActivity;

@RunWith(RobolectricTestRunner.class)
public class OpenNotificatoinActivityTest {

    @Test
    public void notificationTapShowsTheLastSavedLogoClearsTheNotificationAndSharesTheLogo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File logo = new File(context.getFilesDir(), "last_logo.png");
        try (FileOutputStream out = new FileOutputStream(logo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The share screen of a saved photo posts the notification; a tap on it opens its activity.
        Robolectric.buildActivity(ShareActivity.class, new Intent(context, ShareActivity.class).putExtra("EXTRA_SAVED", logo.getPath())).setup();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Exactly one notification must come from the share screen.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The RemoteViews are inflated into a throwaway FrameLayout so the root's click fires its
        // pending intent, which Robolectric records as an activity started on the application.
        notification.contentView.apply(context, new FrameLayout(context)).findViewById(R.id.root).performClick();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("fromNotify", tap.getStringExtra("from"));
        OpenNotificatoinActivity activity = Robolectric.buildActivity(OpenNotificatoinActivity.class, tap).setup().get();
        // Opening the activity cancels the notification.
        assertEquals(0, shadowOf(manager).size());
        // The logo loads off the main thread; up to 200 polls at 25 ms give it about 5 s.
        for (int i = 0; i < 200 && activity.imgLogo.getDrawable() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(activity.imgLogo.getDrawable());

        activity.findViewById(R.id.ln_save_share_more).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // runs ButterKnife's posted re-enable of clicks
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The file goes to other apps as a content URI of the app's provider, not as a file path.
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.TTT.watermark.addwatermark.watermarkphotos.provider/files/last_logo.png",
                stream.toString());
    }
}
