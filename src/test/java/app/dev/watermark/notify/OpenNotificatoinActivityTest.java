package app.dev.watermark.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.dev.watermark.util.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class OpenNotificatoinActivityTest {

    @Test
    public void notificationTapShowsTheLastSavedLogoClearsTheNotificationAndSharesTheLogo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File logo = new File(context.getFilesDir(), "last_logo.png");
        try (FileOutputStream out = new FileOutputStream(logo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PrefsHelper.getInstance(context).putString("KEY_SAVED_PATH_LOGO_NOTIFI", logo.getPath());
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("ttt_notify", "ttt", NotificationManager.IMPORTANCE_HIGH));
        manager.notify(1, new Notification.Builder(context, "ttt_notify").setSmallIcon(R.drawable.ic_watermark).build());

        Intent tap = new Intent(context, OpenNotificatoinActivity.class).putExtra("from", "fromNotify");
        OpenNotificatoinActivity activity = Robolectric.buildActivity(OpenNotificatoinActivity.class, tap).setup().get();
        assertEquals(0, shadowOf(manager).size());
        for (int i = 0; i < 200 && activity.imgLogo.getDrawable() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(activity.imgLogo.getDrawable());

        activity.findViewById(R.id.ln_save_share_more).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // runs ButterKnife's posted re-enable of clicks
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.TTT.watermark.addwatermark.watermarkphotos.provider/files/last_logo.png",
                stream.toString());
    }
}
