package dorlenex.htk.com.antbuddynhg.service;

import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sollario.client.SollaRioClient;

import java.util.Map;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.IncomingCallFromPush;
import dorlenex.htk.com.antbuddynhg.util.ABNotification;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

/**
 * Receives the app's pushes. Data key "type": "call" is the SIP server waking the app for an
 * incoming call; any push with a "message" (e.g. type "invite-room" with "room" and "roomKey", as
 * sent through POSTOfflineNotiication) becomes a chat notice.
 */
public class PushMessagingService extends FirebaseMessagingService {

    public static final String KEY_TYPE = "type";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_ROOM = "room";
    public static final String KEY_ROOM_KEY = "roomKey";
    public static final String TYPE_CALL = "call";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        LogHtk.i(LogHtk.SERVICE_TAG, "Push from " + remoteMessage.getFrom() + ": " + data);

        // A call push is never shown as a chat notice, even if it also carries a message.
        if (TYPE_CALL.equals(data.get(KEY_TYPE))) {
            // With SIP registered the call arrives through the running stack and its listeners;
            // otherwise the push screen starts SIP itself and waits for the call.
            if (!SollaRioClient.getInstance().isConnected()) {
                Intent intent = new Intent(getApplicationContext(), IncomingCallFromPush.class);
                // Started from a service, not an activity, so NEW_TASK is required or
                // startActivity fails.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else if (!TextUtils.isEmpty(data.get(KEY_MESSAGE))) {
            // The room name becomes the title; missing or empty falls back to the app name. The
            // roomKey is passed on as received, possibly null.
            String title = data.get(KEY_ROOM);
            new ABNotification(getApplicationContext()).showChatNotification(data.get(KEY_ROOM_KEY),
                    TextUtils.isEmpty(title) ? getString(R.string.app_name) : title, data.get(KEY_MESSAGE));
        }
    }
}
