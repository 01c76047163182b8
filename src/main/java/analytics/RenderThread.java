/*
 * Abstract base for a renderer that runs its own OpenGL loop on a dedicated thread. start spawns
 * the thread; run builds an EglCore and MediaEncoder, makes it current and calls the subclass's
 * setup, then reports onReady or onEglError. It then loops at about 16 ms per pass while ready
 * holds and any of started, renderRequested or stopRequested holds. Each pass runs one pending
 * task, and it draws or only swaps buffers when the subclass has a frame or a stop was asked.
 * After the loop, the subclass releases, GL is torn down and the release listener is called.
 */
package analytics;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.util.Log;

import analytics.gl.EglCore;
import analytics.gl.MediaEncoder;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class RenderThread implements Runnable, SurfaceTexture.OnFrameAvailableListener {

    public static final String TAG = RenderThread.class.getSimpleName();

    public interface InitCallback {
        void onReady();
        void onEglError(int errorCode);
    }

    public interface FrameListener {
        void onFrame();
    }

    public interface ReleaseListener {
        void onRelease();
    }

    public interface ErrorListener {
        void onError(Exception e);
    }

    public int width;
    public int height;

    public int textureWidth;
    public int textureHeight;

    public AtomicBoolean started = new AtomicBoolean(false);
    public boolean initialized = false;
    public boolean paused = false;
    public boolean ready = false;
    public volatile boolean stopRequested = false;
    public volatile boolean renderRequested;
    /**
     * Run once by the render thread at the start of the next pass, then cleared.
     */
    public Runnable pendingTask;

    public EglCore eglCore;
    public MediaEncoder textureRenderer;
    public InitCallback initCallback;
    public ReleaseListener releaseListener;
    public SurfaceTexture texture;
    public ErrorListener errorListener;

    public RenderThread(SurfaceTexture texture, int textureWidth, int textureHeight) {
        this.texture = texture;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    public void deinitGl() {
        String message = "OpenGL deinit started.. " + Thread.currentThread().getId();
        // The renderer, built with eglCore, is released before eglCore itself.
        if (textureRenderer != null) {
            textureRenderer.release();
        }
        if (eglCore != null) {
            eglCore.release();
        }
        String message1 = "OpenGL deinit finished.. " + Thread.currentThread().getId();
    }

    public boolean isActive() {
        return ready;
    }

    public InitCallback getCallback() {
        return initCallback;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void initGl() {
        eglCore = new EglCore(null, 3);

        String message = "initGL: texture:" + texture;

        textureRenderer = new MediaEncoder(eglCore, texture);
        textureRenderer.makeCurrent();

        // Clear color is opaque red; depth testing and face culling are switched off.
        GLES20.glClearColor(1.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);

        // Set only after every step above succeeds; the loop in run requires it.
        ready = true;
    }

    public abstract void setup();

    public void start() {
        // A call while started is already true starts no new thread.
        if (!started.get()) {
            started.set(true);

            Thread thread = new Thread(this);
            thread.start();

            String message = "new Thread is Started:" + thread.getId();
        }
    }

    public void requestStop() {
        stopRequested = true;
    }

    public void run() {
        try {
            initGl();
            setup();

        } catch (Exception  ex) {
            Log.e(TAG, String.valueOf(ex.getMessage()), ex);
            // Also covers a failure in setup after initGl had set ready. With ready false the loop
            // is skipped, but release, deinitGl and onRelease still run below.
            ready = false;
            if (initCallback == null) {
                // nobody to report the EGL error to - rethrow it
                throw ex;
            }
            int error = EGL14.eglGetError();
            initCallback.onEglError(error);

        }

        if (ready && initCallback != null) {
            initCallback.onReady();
        } else {
            Log.e(TAG, " Error during initialisation happens");
        }

        long startTime;

        while (ready && (started.get() || renderRequested || stopRequested)) {

            startTime = System.currentTimeMillis();

            if (pendingTask != null) {
                pendingTask.run();
                pendingTask = null;
            }

            if (hasPendingFrame() || stopRequested) {

                // A draw happens only when renderRequested is set; otherwise textureRenderer only
                // swaps buffers.
                if (renderRequested) {
                    long timestamp = System.nanoTime();

                    drawFrame(timestamp);
                } else {
                    textureRenderer.swapBuffers();
                }

                // On stop, draw or swap one last frame, handle the pause, then clear both flags so
                // the loop can end.
                if (stopRequested) {
                    handlePause();
                    renderRequested = false;
                    stopRequested = false;
                }

            }

            // should be around 60 fps -> 16 ms per frame
            long sleep = 16 - (System.currentTimeMillis() - startTime);
            // A pass that took 5 ms sleeps 11 ms; one that took 16 ms or more does not sleep. An
            // interrupt is printed and the loop goes on.
            if (sleep > 0) {
                try {
                    Thread.sleep(sleep);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Subclass cleanup runs while the GL objects still exist, before deinitGl releases them.
        release();

        deinitGl();

        ready = false;

        if (releaseListener != null) {
            releaseListener.onRelease();
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Size of the decoded video. Renderers that keep it apart from the view size override this.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        setSize(videoWidth, videoHeight);
    }

    /**
     * Called when the player asks again for a renderer that already exists: its geometry is set
     * up again for the current sizes.
     */
    public void reinitialize() {
        // Rewrites the same values so that an overriding setSize runs again.
        setSize(width, height);
    }

    public void setCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    public abstract void drawFrame(long nanoTime);
    public abstract void setFrameListener(FrameListener listener);

    public abstract double getFrameRate();
    public abstract SurfaceTexture getSurfaceTexture();
    public abstract int getFrameCount();

    /**
     * initGl reads this field once, when it builds textureRenderer, so a texture set after that is
     * not passed to the renderer's constructor.
     */
    public void setTexture(SurfaceTexture texture) {
        this.texture = texture;

        String message = "setTexture: texture:" + texture;
    }

    public void setTextureSize(int textureWidth, int textureHeight) {
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    public void onFormatChanged(int width, int height, MediaFormat format) {
        setSize(width, height);
    }

    public abstract boolean hasPendingFrame();
    public abstract void release();
    public abstract void handlePause();
    public abstract void handleResume();

    public void onPause() {
    }

    public void onResume() {
    }

    public void setReleaseListener(ReleaseListener listener) {
        this.releaseListener = listener;
        // Within this class this is the only place started becomes false. That lets run's loop end
        // once no render or stop is pending, and lets start spawn a new thread.
        started.set(false);
    }
}
