/*
 * Reads the string extra "abc" from each received broadcast and logs it through LogHtk, and does
 * nothing else with it.
 */
package dorlenex.htk.com.antbuddynhg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dorlenex.htk.com.antbuddynhg.util.LogHtk;

public class PushReceiver extends BroadcastReceiver {
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// getStringExtra returns null when the extra is absent, so the logged text then ends with
		// "null".
		String abc =  intent.getStringExtra("abc");
		
		LogHtk.i(LogHtk.Test1, "Nhan duoc khong PushReceiver? " + abc);
	}
}
