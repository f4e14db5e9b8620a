/*
 * Receives broadcasts without acting on them, because onReceive leaves every intent untouched.
 */
package dorlenex.htk.com.antbuddynhg.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CommonReceiver extends BroadcastReceiver  {
    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
