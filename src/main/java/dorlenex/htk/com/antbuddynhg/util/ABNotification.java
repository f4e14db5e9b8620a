package dorlenex.htk.com.antbuddynhg.util;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * Holds the notification manager looked up from the given context; the in-call builder field is
 * never assigned in this class, so it stays null.
 */
public class ABNotification {

    private final Context context;
    private final NotificationManager notificationManager;
    private NotificationCompat.Builder inCallNotification;

    public ABNotification(Context aContext) {
        context = aContext;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    }

}
