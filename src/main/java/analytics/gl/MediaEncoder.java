package analytics.gl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * An EGL window surface of an EglCore over a SurfaceTexture or Surface: the render target of a
 * render thread, or the input surface of an encoder.
 */
public final class MediaEncoder {
    private final EglCore eglCore;
    private EGLSurface eglSurface;

    public MediaEncoder(EglCore eglCore, Object surface) {
        this.eglCore = eglCore;
        this.eglSurface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface, eglSurface);
    }

    /**
     * Draws into this surface while reading from the given one (for glBlitFramebuffer).
     */
    public void makeCurrentReadFrom(MediaEncoder readSurface) {
        eglCore.makeCurrent(eglSurface, readSurface.eglSurface);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    public void setPresentationTime(long nsecs) {
        eglCore.setPresentationTime(eglSurface, nsecs);
    }

    public int getWidth() {
        return eglCore.querySurface(eglSurface, EGL14.EGL_WIDTH);
    }

    public int getHeight() {
        return eglCore.querySurface(eglSurface, EGL14.EGL_HEIGHT);
    }

    public void release() {
        if (eglSurface != null) {
            eglCore.releaseSurface(eglSurface);
            eglSurface = null;
        }
    }
}
