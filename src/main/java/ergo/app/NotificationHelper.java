/*
 * Registers the notification channel for the work-healthy reminder, with its name and description
 * taken from string resources in the current default locale. It does this only on Android 8.0 (API
 * 26) and later, since earlier versions have no channels, and only when
 * Config.isWorkHealthyEnabled allows it.
 */
package ergo.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.zalnenia.app.R;

import java.util.Locale;

public final class NotificationHelper {

    public static final String CHANNEL_WORK_HEALTHY = "work_healthy";

    private NotificationHelper() {
    }

    public static void createNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Config.isWorkHealthyEnabled(context)) {
            Configuration configuration = context.getResources().getConfiguration();
            // Forces the default locale onto the configuration, then builds a context from a copy
            // of it, so the channel title and text are resolved in that locale.
            configuration.setLocale(Locale.getDefault());
            Context localizedContext = context.createConfigurationContext(new Configuration(configuration));
            String name = localizedContext.getString(R.string.fr_healthy_title);
            String description = localizedContext.getString(R.string.fr_healthy_text);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_WORK_HEALTHY, name, importance);
            channel.setDescription(description);
            channel.setLightColor(ContextCompat.getColor(localizedContext, R.color.red_dark));
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Calling createNotificationChannel again with an existing id updates the channel's
            // name and description, so running this after a locale change relabels the channel.
            NotificationManager notificationManager = (NotificationManager) localizedContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
