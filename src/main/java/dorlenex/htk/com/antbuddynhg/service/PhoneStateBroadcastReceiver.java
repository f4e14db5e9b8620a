/*
 * Tracks telephone call state. Each received broadcast registers a fresh CustomPhoneStateListener
 * with TelephonyManager for call-state events. Before that, it unregisters the listener kept in
 * the static sActiveListener, so only one stays registered across receiver instances. The listener
 * is an inner class, so it writes incoming_number and prev_state on the receiver instance that
 * created it. The broadcast's "incoming_number" extra is also read, and the context is stored.
 */
package dorlenex.htk.com.antbuddynhg.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneStateBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "PhoneStateBro";
    String incoming_number;
    Context mContext;
    private int prev_state;
    private final Handler handler;
    /**
     * This is static because a receiver declared in the manifest is created anew for each
     * broadcast, so only a shared field lets the next instance reach the previous listener.
     */
    private static PhoneStateListener sActiveListener;

    /** The platform creates the manifest's receiver through this constructor. */
    public PhoneStateBroadcastReceiver() {
        this(null);
    }

    public PhoneStateBroadcastReceiver(Handler handler){
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        TelephonyManager telephony =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // A new listener is registered on every broadcast, replacing the previously registered one.
        CustomPhoneStateListener customPhoneListener = new CustomPhoneStateListener();

        // LISTEN_NONE stops callbacks to the old listener; without it, each broadcast would leave
        // one more listener active.
        if (sActiveListener != null) {
            telephony.listen(sActiveListener, PhoneStateListener.LISTEN_NONE);
        }
        sActiveListener = customPhoneListener;
        telephony.listen(customPhoneListener,	PhoneStateListener.LISTEN_CALL_STATE);

        Bundle bundle = intent.getExtras();
        String phoneNr = bundle.getString("incoming_number");
        mContext = context;
    }

    /*****************************************************************
     * Subclasses the PhoneStateListener to be notified about incoming
     * phone-calls
     *****************************************************************/
    public class CustomPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // A null or empty number keeps the last non-empty one. For example, IDLE reported with
            // "" after a call from a known number leaves that number stored.
            if (incomingNumber != null && incomingNumber.length() > 0){
                incoming_number = incomingNumber;
            }

            switch (state){
                case TelephonyManager.CALL_STATE_RINGING:
                    prev_state = state;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    prev_state = state;
                    break;
                // prev_state always ends as IDLE here. It is set after OFFHOOK or RINGING, and
                // otherwise it already holds IDLE, which is 0, the field's default.
                case TelephonyManager.CALL_STATE_IDLE:
                    if ((prev_state == TelephonyManager.CALL_STATE_OFFHOOK)){
                        prev_state = state;
                    }
                    if ((prev_state == TelephonyManager.CALL_STATE_RINGING)){
                        prev_state = state;
                    }
                    break;
            }
        }
    }
}
