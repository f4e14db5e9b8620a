/*
 * Receives broadcasts and ignores them, since onReceive takes no action on any intent.
 */
package dorlenex.htk.com.antbuddynhg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CenterLoadingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
