package dorlenex.htk.com.antbuddynhg.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;

/**
 * Holds the notification manager looked up from the given context and posts the chat notices of
 * pushes; the in-call builder field is never assigned in this class, so it stays null.
 */
public class ABNotification {

    private static final String CHAT_CHANNEL_ID = "chat";

    private final Context context;
    private final NotificationManager notificationManager;
    private NotificationCompat.Builder inCallNotification;

    public ABNotification(Context aContext) {
        context = aContext;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    }

    /**
     * One notice per room (a newer one replaces it); tapping it starts the app with the extra
     * "roomKey", which the start screen hands on to CenterActivity.
     */
    public void showChatNotification(String roomKey, String title, String message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && notificationManager.getNotificationChannel(CHAT_CHANNEL_ID) == null) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHAT_CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent(context, CenterActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (roomKey != null) {
            intent.putExtra("roomKey", roomKey);
        }
        int id = roomKey == null ? 0 : roomKey.hashCode();
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHAT_CHANNEL_ID)
                .setSmallIcon(R.drawable.ab_logonotification)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        notificationManager.notify(id, builder.build());
    }

}
