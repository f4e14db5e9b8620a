// Stand-in for SClick (hk.ids.gws.android.sclick): drops repeated taps.
package hk.ids.gws.android.sclick;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class SClick {
    private static final long INTERVAL_MS = 500;
    private static final Map<String, Long> lastClicks = new HashMap<>();

    /**
     * True for a tap on tag that follows the previous accepted one by at least 500 ms.
     */
    public static synchronized boolean check(String tag) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(tag);
        if (last != null && now - last < INTERVAL_MS) {
            return false;
        }
        lastClicks.put(tag, now);
        return true;
    }
}
