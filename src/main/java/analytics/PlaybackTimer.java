/*
 * Accumulates playback milliseconds per VideoMode for whichever mode is current. start stamps the
 * start time and schedules tickTask on the Handler every interval. Each tick credits a whole
 * interval to the current mode, restamps it and reports total seconds to the listener. stop
 * credits the time since the last stamp and cancels the ticks. reset zeroes all totals after
 * stopping.
 */
package analytics;

import android.os.Handler;

import com.syvonex.player.sdk.VideoMode;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Utility for counting playback time for HD and Panoramic viewing mode.
 * You should call <code>start()</code> and <code>stop()</code> methods from
 * appropriate listener calls.
 */
public class PlaybackTimer {
    public interface TimeListener {
        void onTime(VideoMode streamMode, long seconds);
    }

    public HashMap<VideoMode, Long> totals = new HashMap<>();
    public HashMap<VideoMode, Long> lastStart = new HashMap<>();
    public final long intervalMillis;
    public boolean running;
    /**
     * Created without a Looper argument, so it binds to the constructing thread's looper. The
     * constructor must run on a thread that has one, and ticks run there too.
     */
    public final Handler handler;
    public Runnable tickTask;
    public VideoMode currentMode;
    public TimeListener listener;

    public PlaybackTimer(long intervalSeconds) {
        this.tickTask = new Runnable() {
            public void run() {
                // A tick that fires after running was cleared ends the chain by not reposting
                // itself.
                if (!PlaybackTimer.this.running) {
                    return;
                }
                long total = PlaybackTimer.this.totals.get(PlaybackTimer.this.currentMode)
                        .longValue();
                PlaybackTimer.this.totals.put(PlaybackTimer.this.currentMode,
                        Long.valueOf(total + PlaybackTimer.this.intervalMillis));
                PlaybackTimer.this.lastStart.put(PlaybackTimer.this.currentMode,
                        Long.valueOf(System.currentTimeMillis()));
                if (PlaybackTimer.this.listener != null) {
                    PlaybackTimer.this.listener.onTime(PlaybackTimer.this.currentMode,
                            getTotalSeconds(PlaybackTimer.this.currentMode));
                }
                PlaybackTimer.this.handler.postDelayed(this, PlaybackTimer.this.intervalMillis);
            }
        };
        this.handler = new Handler();
        this.intervalMillis = TimeUnit.SECONDS.toMillis(intervalSeconds);

        for (VideoMode mode : VideoMode.values()) {
            totals.put(mode, 0L);
            lastStart.put(mode, 0L);
        }
    }

    public void reset() {
        stop();
        for (VideoMode mode : VideoMode.values()) {
            totals.put(mode, 0L);
        }
    }

    public void stop() {
        if (running) {
           // lastStart is stamped at start and at every tick. With 5 s ticks, stopping at 12 s
           // gives 10000 from ticks plus 2000 here. Stopping at 3 s adds 3000 here.
           long startTime = lastStart.get(currentMode);
           long currentTime = System.currentTimeMillis();
           String message1 = "stop: lastTime:" + startTime + ". currentTime:" + currentTime;
            // A stamp of 0 means no start was recorded for this mode, so no time is added.
            if (startTime > 0) {
                long delta = currentTime - startTime;
                lastStart.put(currentMode, 0L);
                long value = totals.get(currentMode).longValue() + delta;
                String message = "SDK: stop: delta:" + delta + ". value:" + value;
                totals.put(currentMode, value);
            }
            handler.removeCallbacks(tickTask);
            running = false;
        }
    }

    public void setListener(TimeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns whole seconds, truncated, so 12999 ms gives 12. Every VideoMode is seeded in the
     * constructor, so -1 comes back only for a key outside them, such as null.
     */
    public long getTotalSeconds(VideoMode mode) {
        if (totals.containsKey(mode)) {
            return TimeUnit.MILLISECONDS.toSeconds(totals.get(mode));
        }
        return -1L;
    }

    public void start(VideoMode mode) {
        if (running) {
            // Banks the partial time of the previous mode before switching.
            stop();
        }
        running = true;
        long startTime = System.currentTimeMillis();
        String message = "start:" + mode + ". startTime:" + startTime;

        // Totals carry over from earlier starts until reset(); only the start stamps are cleared.
        for (VideoMode streamMode : VideoMode.values()) {
            lastStart.put(streamMode, 0L);
        }

        currentMode = mode;
        lastStart.put(mode, startTime);
        handler.postDelayed(tickTask, intervalMillis);
    }
}
