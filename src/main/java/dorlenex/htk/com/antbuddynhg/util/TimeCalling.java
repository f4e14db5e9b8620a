/*
 * Counts call time on the main looper. beginTimer records a start instant and schedules one
 * Runnable; every second it reports the elapsed minutes and seconds to the listener and reposts
 * itself, until cancel removes it.
 */
package dorlenex.htk.com.antbuddynhg.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Call-duration timer: once begun, tells its listener the elapsed minutes and seconds every
 * second, on the main looper, until cancelled.
 */
public class TimeCalling {

    public interface TimerCallingListener {
        void onCurrentTime(int minutes, int seconds);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimerCallingListener listener;
    private long startTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Elapsed time comes from the start instant, not from counting ticks, so late ticks
            // cause no drift: 125 s gives 2 and 5.
            long elapsedSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
            if (listener != null) {
                listener.onCurrentTime((int) (elapsedSeconds / 60), (int) (elapsedSeconds % 60));
            }
            handler.postDelayed(this, 1000);
        }
    };

    public void setTimerCallingListener(TimerCallingListener listener) {
        this.listener = listener;
    }

    /**
     * Starts counting from zero.
     */
    public void beginTimer() {
        // Clearing first keeps a repeat beginTimer from leaving two ticks queued.
        handler.removeCallbacks(tick);
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(tick, 1000);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }
}
