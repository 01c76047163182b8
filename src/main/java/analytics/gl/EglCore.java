/*
 * Sets up an EGL14 display, picks an RGBA8888 config and creates a GLES context for it, then
 * creates, binds, swaps and destroys window surfaces on that display. The constructor initializes
 * the display and, when FLAG_TRY_GLES3 is set, tries a version 3 config and context before falling
 * back to version 2. The chosen config is kept in a field and used by createContext and
 * createWindowSurface, so every surface matches the context. release unbinds and destroys the
 * context, terminates the display and resets the fields, so a second call leaves EGL alone.
 */
package analytics.gl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

/**
 * EGL display, config and context of a render thread. flags: FLAG_RECORDABLE asks for a config
 * that a MediaCodec input surface accepts, FLAG_TRY_GLES3 tries an ES 3 context first.
 */
public final class EglCore {
    public static final int FLAG_RECORDABLE = 1;
    public static final int FLAG_TRY_GLES3 = 2;
    /**
     * Attribute key that chooseConfig writes into the spare pair of its list when FLAG_RECORDABLE
     * is set.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLConfig config;

    public EglCore(EGLContext sharedContext, int flags) {
        if (sharedContext == null) {
            // A null shared context becomes EGL_NO_CONTEXT, which creates a context that shares no
            // objects.
            sharedContext = EGL14.EGL_NO_CONTEXT;
        }
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        // eglInitialize writes the major version into version[0] and the minor into version[1].
        int[] version = new int[2];
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }
        // A version 3 attempt that finds no config or no context leaves context at EGL_NO_CONTEXT,
        // which sends control to the version 2 path below.
        if ((flags & FLAG_TRY_GLES3) != 0) {
            config = chooseConfig(flags, 3);
            if (config != null) {
                context = createContext(sharedContext, 3);
            }
        }
        if (context == EGL14.EGL_NO_CONTEXT) {
            config = chooseConfig(flags, 2);
            if (config == null) {
                throw new RuntimeException("Unable to find a suitable EGLConfig");
            }
            context = createContext(sharedContext, 2);
        }
        // Reached only when the version 2 context fails too; eglGetError gives the thread's last
        // EGL error.
        if (context == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("eglCreateContext failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    private EGLConfig chooseConfig(int flags, int version) {
        int renderableType = version >= 3 ? EGLExt.EGL_OPENGL_ES3_BIT_KHR : EGL14.EGL_OPENGL_ES2_BIT;
        // The list ends with a spare EGL_NONE, 0 pair before the terminating EGL_NONE, so length -
        // 3 and length - 2 index that pair.
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, renderableType,
                EGL14.EGL_NONE, 0,
                EGL14.EGL_NONE
        };
        if ((flags & FLAG_RECORDABLE) != 0) {
            // Example: the list has 13 entries, so indices 10 and 11 become EGL_RECORDABLE_ANDROID
            // and 1, and index 12 stays EGL_NONE.
            attribs[attribs.length - 3] = EGL_RECORDABLE_ANDROID;
            attribs[attribs.length - 2] = 1;
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Only one config is asked for; a false return or a zero count gives null, which the
        // constructor treats as a fallback to version 2 or a fatal error.
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] == 0) {
            return null;
        }
        return configs[0];
    }

    private EGLContext createContext(EGLContext sharedContext, int version) {
        int[] attribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, version, EGL14.EGL_NONE};
        EGLContext created = EGL14.eglCreateContext(display, config, sharedContext, attribs, 0);
        // The error flag is read right after the call, so any failure maps to EGL_NO_CONTEXT, the
        // value the constructor tests.
        return EGL14.eglGetError() == EGL14.EGL_SUCCESS && created != null ? created : EGL14.EGL_NO_CONTEXT;
    }

    public EGLSurface createWindowSurface(Object surface) {
        int[] attribs = {EGL14.EGL_NONE};
        // Uses the config chosen in the constructor, so the surface format matches the context.
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, config, surface, attribs, 0);
        if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("eglCreateWindowSurface failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        return eglSurface;
    }

    /**
     * draw and read may be different surfaces, as MediaEncoder.makeCurrentReadFrom passes them.
     */
    public void makeCurrent(EGLSurface draw, EGLSurface read) {
        if (!EGL14.eglMakeCurrent(display, draw, read, context)) {
            throw new RuntimeException("eglMakeCurrent failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    public boolean swapBuffers(EGLSurface eglSurface) {
        return EGL14.eglSwapBuffers(display, eglSurface);
    }

    /**
     * The time in nanoseconds is attached to the next eglSwapBuffers of this surface.
     */
    public void setPresentationTime(EGLSurface eglSurface, long nsecs) {
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, nsecs);
    }

    public int querySurface(EGLSurface eglSurface, int what) {
        int[] value = new int[1];
        EGL14.eglQuerySurface(display, eglSurface, what, value, 0);
        return value[0];
    }

    public void releaseSurface(EGLSurface eglSurface) {
        EGL14.eglDestroySurface(display, eglSurface);
    }

    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            // The context is unbound before it is destroyed, and the thread's EGL state is
            // released before the display is terminated.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        // Fields are reset even when the display was never initialized, so later calls see an
        // empty core.
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        config = null;
    }
}
