/*
 * Posts a custom-layout notification that opens OpenNotificatoinActivity, and can later clear it.
 * The notification is shown as a side effect of construction, and getInstance constructs only on
 * its first call, so the notification is posted once per process unless instance is reset.
 * cancelNotification uses the Context stored at that first call.
 */
package app.dev.watermark.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.dev.watermark.util.NotificationUtils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class NotificationHelper {
    Context context;
    NotificationCompat.Builder builder;
    /**
     * Static and public; the Context passed to getInstance on its first call stays in use for all
     * later calls.
     */
    public static NotificationHelper instance;

    private NotificationHelper(Context context) {
        this.context = context;
        showNotification();
    }

    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    private void showNotification() {
        // The channel must exist before posting, since the builder below names the same
        // "ttt_notify" id.
        NotificationUtils.createChannel(context, "ttt_notify");
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_layout);

        Intent intent = new Intent(context, OpenNotificatoinActivity.class);
        // OpenNotificatoinActivity checks this extra so it can cancel the notification when opened
        // from it.
        intent.putExtra("from", "fromNotify");
        // Fixed request code 323 keeps the pending intent identity stable across creations.
        // Immutable: with targetSdk 31 and up a PendingIntent must state its mutability.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 323, intent, PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.root, pendingIntent);

        builder = new NotificationCompat.Builder(context, "ttt_notify")
                .setDefaults(3)
                .setPriority(2)
                .setSmallIcon(R.drawable.ic_watermark)
                .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                .setAutoCancel(true)
                .setContent(contentView);
        // Posted under id 323.
        NotificationManagerCompat.from(context).notify(323, builder.build());
    }

    public void cancelNotification() {
        NotificationManagerCompat myNotificationManager = NotificationManagerCompat.from(context);
        // Removes every notification of the app, not only id 323.
        myNotificationManager.cancelAll();
    }
}
