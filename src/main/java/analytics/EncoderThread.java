/*
 * Runs a looper thread that drives an EncoderMuxer through messages. run prepares the looper, then
 * publishes an EncoderHandler and sets ready under lock, and notifies one waiter on lock. Other
 * threads call requestPosition to queue a drain at a position. They call requestShutdown to queue
 * a final drain and release, after which the looper quits. When the loop ends, ready and the
 * handler are cleared under the same lock.
 */
package analytics;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public class EncoderThread implements Runnable {
    public static final String TAG = EncoderThread.class.getSimpleName();
    public volatile EncoderHandler volatileHandler; // accessed from multiple threads (!)
    public EncoderMuxer handler;
    /**
     * Must be set before run, which synchronizes on it; requestPosition also synchronizes on it.
     */
    public Object lock;
    public boolean ready;

    private void release() {
        handler.drainEncoder(-1, true);
        handler.release();
    }

    public static class EncoderHandler extends Handler { // handles messages on the encoder thread

        /**
         * Held weakly so queued messages do not keep the EncoderThread reachable; if it is gone,
         * messages are dropped with a warning.
         */
        public WeakReference<EncoderThread> owner;

        public EncoderHandler(EncoderThread encoder) {
            owner = new WeakReference<>(encoder);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;
            EncoderThread encoder = owner.get();
            if (encoder == null) {
                Log.w(TAG, "EncoderHandler.handleMessage: encoder is null");
                return;
            }
            switch (what) {
                case 1:
                    // release drains with -1 and true before releasing the muxer; quitting the
                    // looper then lets run return from Looper.loop.
                    encoder.release();
                    Looper.myLooper().quit();
                    break;
                case 2:
                    long position = msg.getData().getLong("POSITION");
                    encoder.drainEncoder(position);
                    break;
                default:
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }

    public void run() {
        Looper.prepare();

        synchronized (lock) {
            volatileHandler = new EncoderHandler(this);
            ready = true;

            lock.notify();

        }

        Looper.loop();

        synchronized (lock) {
            ready = false;
            volatileHandler = null;
        }
    }

    private void drainEncoder(long position) {
        handler.drainEncoder(position, false);
    }

    public void requestShutdown() {
        // Not guarded by ready: it needs run to have published the handler already.
        volatileHandler.sendMessage(volatileHandler.obtainMessage(1));

    }

    public void requestPosition(long position) {
        EncoderHandler encoderHandler;
        synchronized (lock) {
            // Before run publishes the handler, or after the loop has ended, the position is
            // dropped silently.
            if (!ready) {
                return;
            }
            encoderHandler = volatileHandler;
        }

        Message msg = encoderHandler.obtainMessage(2);

        Bundle bundle = new Bundle();
        bundle.putLong("POSITION", position);
        msg.setData(bundle);

        encoderHandler.sendMessage(msg);
    }
}
