package analytics.gl;

import android.opengl.GLES20;
import android.util.Log;

/**
 * GL error check used around the renderers' blit calls.
 */
public final class GlDebug {
    private static final String TAG = "GlDebug";

    private GlDebug() {
    }

    /**
     * Throws when the GL error flag is set after the given operation.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            Log.e(TAG, msg);
            throw new RuntimeException(msg);
        }
    }
}
