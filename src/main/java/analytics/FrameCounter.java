/*
 * Counts frames and reports the count to a listener about once per second.
 */
package analytics;

import java.util.concurrent.TimeUnit;

public class FrameCounter {
  public interface Listener {
    void onRecordCount(int recordCount);
  }

  public static final long FRAME_INTERVAL_NANOS = TimeUnit.SECONDS.toNanos(1);
  public int count = 0;
  public long lastTimeNanos;
  public Listener listener;

  public void onFrame() {
    count++;
    // With no listener set, neither the count nor the window resets, so the first report covers
    // every earlier frame.
    if ((System.nanoTime() - lastTimeNanos) >= FRAME_INTERVAL_NANOS) {
      if (listener != null) {
        listener.onRecordCount(count);
        count = 0;
        lastTimeNanos = System.nanoTime();
      }
    }
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }
}
