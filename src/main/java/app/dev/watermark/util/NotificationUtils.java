/*
 * Registers a high-importance notification channel on Android O and later so notifications posted
 * with that id can be shown; on older versions the call does nothing.
 */
package app.dev.watermark.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationUtils {

    /**
     * Registers the channel the notifications are posted on (from Android O; older versions have
     * no channels). The id doubles as the channel's name; creating an existing channel again
     * changes nothing.
     */
    public static void createChannel(Context context, String channelId) {
        // The version check keeps NotificationChannel, which exists only from API 26, from being
        // touched on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
    }
}
